/*
 * Forwards platform route actions to static PlatformSystem methods, with AdManagerPao and
 * GoogleDownloadSoundPao serving two of the queries. dispatch stores the request through the base
 * class and switches on the action. Queries wrap their result as JSON through the respondWith
 * helpers, while commands answer with a success status. Commands that need a parameter reply
 * invalidParam when it is missing, where EventRouteHandler uses fail.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteStatus;
import com.jalnoren.plugins.pao.AdManagerPao;
import com.jalnoren.plugins.pao.GoogleDownloadSoundPao;

/**
 * 平台路由,对应Platform的JNI接口
 */
public class PlatformRouteHandler extends RouteHandler {

    public PlatformRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void dispatch(RouteRequest request) {
        // Stores the request before any handler reads parameters or sets the response.
        super.dispatch(request);
        switch (request.action) {
            case "isOpenLocalBox":
                handleIsOpenLocalBox();
                break;
            case "openLocalBox":
                handleOpenLocalBox();
                break;
            case "openWebNavigator":
                handleOpenWebNavigator();
                break;
            case "showRest":
                handleShowRest();
                break;
            case "showVerify":
                handleShowVerify();
                break;
            case "showParentCenter":
                handleShowParentCenter();
                break;
            case "getAge4Umeng":
                handleAge4Umeng();
                break;
            case "getAppAge":
                handleAppAge();
                break;
            case "getLangGroup":
                handleLangGroup();
                break;
            case "requestAdList":
                handleRequestAdList();
                break;
            case "getADData":
                handleAdData();
                break;
            case "handleLocalData":
                handleLocalData();
                break;
            case "getDefaultData":
                handleDefaultData();
                break;
            case "getSoundPath":
                handleSoundPath();
                break;
            case "isInspireOpen":
                handleInspireOpen();
                break;
        }
    }

    private void handleIsOpenLocalBox() {
        respondWithBoolean(PlatformSystem.isOpenLocalBox());
    }

    private void handleOpenLocalBox() {
        PlatformSystem.openLocalBox();
        setResponse(RouteStatus.success());
    }

    private void handleOpenWebNavigator() {
        // Always opens with an empty target and 0; no request parameters are read for this action.
        PlatformSystem.openWebNavigator("", 0);
        setResponse(RouteStatus.success());
    }

    private void handleShowRest() {
        PlatformSystem.showRest();
        setResponse(RouteStatus.success());
    }

    private void handleShowVerify() {
        // -1 marks a missing or non-integer kind, so an explicit kind of -1 is rejected too. For
        // example, {"kind":2,"place":"home"} passes, while {"place":"home"} yields invalidParam.
        int verifyKind = getIntOr("kind", -1);
        String nextPage = getString("place");
        if (verifyKind == -1 || TextUtils.isEmpty(nextPage)) {
            setResponse(RouteStatus.invalidParam());
            return;
        }
        PlatformSystem.showVerify(verifyKind, nextPage);
        setResponse(RouteStatus.success());
    }

    private void handleShowParentCenter() {
        PlatformSystem.showParentCenter();
        setResponse(RouteStatus.success());
    }

    private void handleAge4Umeng() {
        respondWithString(PlatformSystem.getAge4Umeng());
    }

    private void handleAppAge() {
        respondWithString(PlatformSystem.getAppAge());
    }

    private void handleLangGroup() {
        respondWithString(PlatformSystem.getLangGroup());
    }

    /**
     * Only starts the request and reports success; the ad list itself is not returned on this
     * route.
     */
    private void handleRequestAdList() {
        String adType = getString("type");
        if (TextUtils.isEmpty(adType)) {
            setResponse(RouteStatus.invalidParam());
            return;
        }
        PlatformSystem.requestAdList(adType);
        setResponse(RouteStatus.success());
    }

    private void handleAdData() {
        String adKind = getString("kind");
        if (TextUtils.isEmpty(adKind)) {
            setResponse(RouteStatus.invalidParam());
            return;
        }
        // The native result is JSON-encoded as a string, unlike getDefaultData, which is passed
        // through raw.
        respondWithString(PlatformSystem.getADData(adKind));
    }

    private void handleLocalData() {
        String operationType = getString("type");
        if (TextUtils.isEmpty(operationType)) {
            setResponse(RouteStatus.invalidParam());
            return;
        }
        PlatformSystem.handleLocalData(operationType);
        setResponse(RouteStatus.success());
    }

    private void handleDefaultData() {
        String advKind = getString("kind");
        if (TextUtils.isEmpty(advKind)) {
            setResponse(RouteStatus.invalidParam());
            return;
        }
        // Passed through setRawResponse without Gson encoding, so the native result becomes the
        // exact response text; respondWithString would quote and escape it instead.
        setRawResponse(PlatformSystem.getDefaultData(advKind));
    }

    private void handleInspireOpen() {
        // Answers from AdManagerPao rather than PlatformSystem, with the Boolean encoded as JSON
        // true or false.
        respondWithBoolean(AdManagerPao.isInspireOpen());
    }

    private void handleSoundPath() {
        respondWithString(GoogleDownloadSoundPao.gameGetSoundPath());
    }
}
