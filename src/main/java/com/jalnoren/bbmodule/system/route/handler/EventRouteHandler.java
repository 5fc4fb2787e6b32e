/*
 * Turns analytics route requests into calls on AiolosAnalytics, UmPao, UmengAnalytics and the
 * Aiolos A/B test API. dispatch first lets the base class store the request and then switches on
 * its action. Each branch reads its own parameter keys through the base getters, which yield an
 * empty string for absent keys. It then calls the tracker and writes a success or fail status onto
 * the request. The A/B branch instead answers with a JSON string and keeps resolved values in a
 * per-instance cache, and an action with no matching case leaves the request's response untouched.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.aiolos.Aiolos;
import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteStatus;
import com.jalnoren.plugins.pao.UmPao;
import com.jalnoren.umeng.UmengAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 打点路由,对应Aiolos，Umeng和Aiolos自定义打点
 */
public class EventRouteHandler extends RouteHandler {

    /**
     * Resolved A/B values keyed as testKey + "-" + testVar, for example "home-color". The cache
     * lives as long as this handler instance and only ever receives non-empty values.
     */
    private Map<String, String> abTestCache = new HashMap<>();

    public EventRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void dispatch(RouteRequest request) {
        // Must run before the switch, because it stores the request that getString, getInt and
        // setResponse read and write.
        super.dispatch(request);
        // Action names are matched exactly and case-sensitively; an unknown action sets no
        // response here.
        switch (request.action) {
            case "aiolosRecordEvent":
                recordAiolosEvent();
                break;
            case "aiolosStartEvent":
                startAiolosEvent();
                break;
            case "aiolosEndEvent":
                endAiolosEvent();
                break;
            case "umengSendEvent":
                sendUmengEvent();
                break;
            case "umengSendEventWithMap":
                sendUmengEventWithMap();
                break;
            case "umengBeginPage":
                beginUmengPage();
                break;
            case "umengEndPage":
                endUmengPage();
                break;
            case "umengOnEventBegin":
                onUmengEventBegin();
                break;
            case "umengOnEventEnd":
                onUmengEventEnd();
                break;
            case "umengEventValue":
                sendUmengEventValue();
                break;
            case "umengEventValueWithMap":
                sendUmengEventValueWithMap();
                break;
            case "umengEventValueWithAge":
                sendUmengEventValueWithAge();
                break;
            case "umengEventValueWithJson":
                sendUmengEventValueWithJson();
                break;
            case "viewActivating":
                activateView();
                break;
            case "caughtLuaError":
                reportLuaError();
                break;
            case "getAbTestType":
                resolveAbTest();
                break;
            case "caughtu3dError":
                reportU3dError();
                break;
            case "cppCrashPath":
                reportCppCrash();
                break;
        }
    }

    /**
     * Calls the recordEvent overload for the longest run of non-empty parameters starting at var1,
     * and a gap cuts the run. With var1="a", var2="" and var3="c", only "a" is recorded and var3
     * is dropped. The route fails only when var1 is empty.
     */
    private void recordAiolosEvent() {
        String eventId = getString("var1");
        String var2 = getString("var2");
        String var3 = getString("var3");
        if (!TextUtils.isEmpty(eventId)
                && !TextUtils.isEmpty(var2)
                && !TextUtils.isEmpty(var3)) {
            AiolosAnalytics.get().recordEvent(eventId, var2, var3);
            setResponse(RouteStatus.success());
        } else if (!TextUtils.isEmpty(eventId) && !TextUtils.isEmpty(var2)) {
            AiolosAnalytics.get().recordEvent(eventId, var2);
            setResponse(RouteStatus.success());
        } else if (!TextUtils.isEmpty(eventId)) {
            AiolosAnalytics.get().recordEvent(eventId);
            setResponse(RouteStatus.success());
        } else {
            setResponse(RouteStatus.fail());
        }
    }

    /**
     * Applies the same selection rule as recordAiolosEvent, but to startEvent; endAiolosEvent
     * closes it by the same var1 id.
     */
    private void startAiolosEvent() {
        String eventId = getString("var1");
        String var2 = getString("var2");
        String var3 = getString("var3");
        if (!TextUtils.isEmpty(eventId)
                && !TextUtils.isEmpty(var2)
                && !TextUtils.isEmpty(var3)) {
            AiolosAnalytics.get().startEvent(eventId, var2, var3);
            setResponse(RouteStatus.success());
        } else if (!TextUtils.isEmpty(eventId)
                && !TextUtils.isEmpty(var2)) {
            AiolosAnalytics.get().startEvent(eventId, var2);
            setResponse(RouteStatus.success());
        } else if (!TextUtils.isEmpty(eventId)) {
            AiolosAnalytics.get().startEvent(eventId);
            setResponse(RouteStatus.success());
        } else {
            setResponse(RouteStatus.fail());
        }
    }

    /**
     * Ends an event by id alone; var2 and var3 are not read even if the request carries them.
     */
    private void endAiolosEvent() {
        String eventId = getString("var1");
        if (TextUtils.isEmpty(eventId)) {
            setResponse(RouteStatus.fail());
            return;
        }
        AiolosAnalytics.get().endEvent(eventId);
        setResponse(RouteStatus.success());
    }

    /**
     * desc is optional: an empty desc picks the one-argument sendEvent instead of passing an empty
     * label, while an empty eventName fails before any call.
     */
    private void sendUmengEvent() {
        String eventId = getString("eventName");
        String label = getString("desc");
        if (TextUtils.isEmpty(eventId)) {
            setResponse(RouteStatus.fail());
            return;
        }
        if (TextUtils.isEmpty(label)) {
            UmPao.sendEvent(eventId);
        } else {
            UmPao.sendEvent(eventId, label);
        }
        setResponse(RouteStatus.success());
    }

    /**
     * All of eventName, key and value are required, and the single pair is handed to
     * sendEventWithMap as separate strings rather than as a map.
     */
    private void sendUmengEventWithMap() {
        String eventId = getString("eventName");
        String mapKey = getString("key");
        String mapValue = getString("value");
        if (TextUtils.isEmpty(eventId)
                || TextUtils.isEmpty(mapKey)
                || TextUtils.isEmpty(mapValue)) {
            setResponse(RouteStatus.fail());
            return;
        }
        UmPao.sendEventWithMap(eventId, mapKey, mapValue);
        setResponse(RouteStatus.success());
    }

    /**
     * Reads the pageName key, the same key endUmengPage reads, so a begin and its end are matched
     * by the same string.
     */
    private void beginUmengPage() {
        String title = getString("pageName");
        if (TextUtils.isEmpty(title)) {
            setResponse(RouteStatus.fail());
            return;
        }
        UmPao.beginPage(title);
        setResponse(RouteStatus.success());
    }

    private void endUmengPage() {
        String title = getString("pageName");
        if (TextUtils.isEmpty(title)) {
            setResponse(RouteStatus.fail());
            return;
        }
        UmPao.endPage(title);
        setResponse(RouteStatus.success());
    }

    /**
     * Requires eventName, key and value, like onUmengEventEnd, which differs only in also passing
     * the application object from App.get().
     */
    private void onUmengEventBegin() {
        String eventId = getString("eventName");
        String key = getString("key");
        String value = getString("value");
        if (TextUtils.isEmpty(eventId)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            setResponse(RouteStatus.fail());
            return;
        }
        UmPao.onEventBegin(eventId, key, value);
        setResponse(RouteStatus.success());
    }

    private void onUmengEventEnd() {
        String eventId = getString("eventName");
        String key = getString("key");
        String value = getString("value");
        if (TextUtils.isEmpty(eventId)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            setResponse(RouteStatus.fail());
            return;
        }
        UmPao.onEventEnd(App.get(), eventId, key, value);
        setResponse(RouteStatus.success());
    }

    /**
     * Only an empty id fails. The duration comes from du through getInt, so a missing or
     * non-numeric du is sent as 0 rather than rejected.
     */
    private void sendUmengEventValue() {
        String eventName = getString("id");
        if (TextUtils.isEmpty(eventName)) {
            setResponse(RouteStatus.fail());
            return;
        }
        int value = getInt("du");
        UmengAnalytics.get().sendEventValue(eventName, value);
        setResponse(RouteStatus.success());
    }

    private void sendUmengEventValueWithMap() {
        String eventName = getString("id");
        String key = getString("key");
        String value = getString("value");
        if (TextUtils.isEmpty(eventName)
                || TextUtils.isEmpty(key)
                || TextUtils.isEmpty(value)) {
            setResponse(RouteStatus.fail());
            return;
        }
        // du is read only after the string checks pass, and it again defaults to 0 when absent.
        int du = getInt("du");
        UmengAnalytics.get().sendEventValueWithMap(eventName, key, value, du);

        setResponse(RouteStatus.success());
    }

    /**
     * The age is taken from the value key, not from a key named age, and both it and id must be
     * non-empty.
     */
    private void sendUmengEventValueWithAge() {
        String eventName = getString("id");
        String age = getString("value");
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(age)) {
            setResponse(RouteStatus.fail());
            return;
        }
        int du = getInt("du");
        UmengAnalytics.get().sendEventValueWithAge(eventName, age, du);
        setResponse(RouteStatus.success());
    }

    /**
     * The json parameter is passed on as a plain string; nothing here parses or checks it.
     */
    private void sendUmengEventValueWithJson() {
        String eventName = getString("id");
        String jsonMsg = getString("json");
        if (TextUtils.isEmpty(eventName) || TextUtils.isEmpty(jsonMsg)) {
            setResponse(RouteStatus.fail());
            return;
        }
        UmengAnalytics.get().onEventObject(eventName, jsonMsg);
        setResponse(RouteStatus.success());
    }

    /**
     * screenName is required and spriteName is optional, so a spriteName without a screenName
     * still fails.
     */
    private void activateView() {
        String screenName = getString("screenName");
        String spriteName = getString("spriteName");
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(spriteName)) {
            AiolosAnalytics.get().viewActivating(screenName, spriteName);
            setResponse(RouteStatus.success());
        } else if (!TextUtils.isEmpty(screenName)) {
            AiolosAnalytics.get().viewActivating(screenName);
            setResponse(RouteStatus.success());
        } else {
            setResponse(RouteStatus.fail());
        }
    }

    /**
     * Besides reporting the error text, this records a companion event under a fixed event id with
     * the label "lua"; reportU3dError records under the same id with "u3d".
     */
    private void reportLuaError() {
        String strException = getString("error");
        if (!TextUtils.isEmpty(strException)) {
            AiolosAnalytics.get().caughtLuaError(strException);
            AiolosAnalytics.get().recordEvent("e52c02c2-72f4-46dc-b697-1fa72cbd3445", "lua");
            setResponse(RouteStatus.success());
        } else {
            setResponse(RouteStatus.fail());
        }
    }

    /**
     * Mirrors reportLuaError; only the report call and the label differ.
     */
    private void reportU3dError() {
        String strException = getString("error");
        if (!TextUtils.isEmpty(strException)) {
            AiolosAnalytics.get().caughtU3dError(strException);
            AiolosAnalytics.get().recordEvent("e52c02c2-72f4-46dc-b697-1fa72cbd3445", "u3d");
            setResponse(RouteStatus.success());
        } else {
            setResponse(RouteStatus.fail());
        }
    }

    /**
     * Every path answers with a JSON string instead of a status: empty when either parameter is
     * missing, the cached value on a hit, otherwise the value fetched from Aiolos.
     */
    private void resolveAbTest() {
        String abTestId = getString("testKey");
        String abTestType = getString("testVar");
        if (TextUtils.isEmpty(abTestId) || TextUtils.isEmpty(abTestType)) {
            //没有传递AB测试的ID或者AB测试Type
            respondWithString("");
            return;
        }
        // A cache hit skips both the remote lookup and the setCS call, so the tag for a given key
        // is written at most once per handler instance.
        String typeFromCache = abTestCache.get(abTestId + "-" + abTestType);
        if (!TextUtils.isEmpty(typeFromCache)) {
            respondWithString(typeFromCache);
            return;
        }
        String strAbType = Aiolos.getInstance().getABTest(abTestId).request(abTestType).getValue();
        // An empty result is answered but neither tagged nor cached, so the next request for the
        // same key queries Aiolos again.
        if (!TextUtils.isEmpty(strAbType)) {
            //获取到当前AB测试Type时，向Aiolos CS数据接口注入字段信息
            Aiolos.getInstance().setCS("tag", abTestId + "-" + abTestType + "-" + strAbType);
            //将当前AB值进行缓存，缓存的Key为TestId-TestType
            abTestCache.put(abTestId + "-" + abTestType, strAbType);
        }
        respondWithString(strAbType);
    }

    /**
     * Follows the same shape as activateView: screenName is required, spriteName is optional, and
     * both are forwarded to cppCrashPath.
     */
    private void reportCppCrash() {
        String screenName = getString("screenName");
        String spriteName = getString("spriteName");
        if (!TextUtils.isEmpty(screenName) && !TextUtils.isEmpty(spriteName)) {
            AiolosAnalytics.get().cppCrashPath(screenName, spriteName);
            setResponse(RouteStatus.success());
        } else if (!TextUtils.isEmpty(screenName)) {
            AiolosAnalytics.get().cppCrashPath(screenName);
            setResponse(RouteStatus.success());
        } else {
            setResponse(RouteStatus.fail());
        }
    }
}
