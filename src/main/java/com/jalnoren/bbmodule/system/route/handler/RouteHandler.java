/*
 * Serves as the base for route handlers: it holds the current request, reads typed parameters from
 * its JSON params and writes results back onto it. handle drops a null request and passes the rest
 * to dispatch. Subclasses override dispatch but must call through to it first so the request field
 * is set, since every getter and responder reads that field. A response is either a status object
 * set through setResponse or text set through setRawResponse, and the respondWith helpers run
 * values through Gson before the latter.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.bbmodule.system.route.BBRouteResponse;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.google.gson.Gson;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 路由处理基类，读取请求参数并写入响应
 */
public class RouteHandler {

    /**
     * Replaced on every dispatch, so one handler instance only ever works on the latest request.
     */
    protected RouteRequest request;

    public String routeName;

    public RouteHandler(String routeName) {
        this.routeName = routeName;
    }

    /**
     * A null request returns without dispatching or setting any response.
     */
    public void handle(RouteRequest routeRequest) {
        if (routeRequest == null) {
            return;
        }
        dispatch(routeRequest);
    }

    protected void dispatch(RouteRequest routeRequest) {
        this.request = routeRequest;
    }

    /**
     * Writes the request body, not its response.
     */
    protected void sendString(String string) {
        request.setBody(string);
    }

    protected String getCallbackName() {
        return request.callbackName;
    }

    protected void setResponse(BBRouteResponse response) {
        request.response = response;
    }

    protected void respondWithMap(Map map) {
        setRawResponse(new Gson().toJson(map));
    }

    protected void respondWithList(Collection list) {
        setRawResponse(new Gson().toJson(list));
    }

    /**
     * Gson turns the value into JSON text, so abc becomes "abc" with quotes. setRawResponse alone
     * skips this step.
     */
    protected void respondWithString(String value) {
        setRawResponse(new Gson().toJson(value));
    }

    protected void respondWithBoolean(Boolean value) {
        setRawResponse(new Gson().toJson(value));
    }

    protected void respondWithInt(Integer value) {
        setRawResponse(new Gson().toJson(value));
    }

    protected void respondWithDouble(Double value) {
        setRawResponse(new Gson().toJson(value));
    }

    protected void respondWithLong(Long value) {
        setRawResponse(new Gson().toJson(value));
    }

    /**
     * Wraps the text in a new BBRouteResponse, replacing any status set earlier on the same
     * request.
     */
    protected void setRawResponse(String value) {
        request.response = new BBRouteResponse(value);
    }


    protected String getString(String key) {
        return getStringOr(key, "");
    }

    /**
     * Falls back to defaultValue when the key is empty, params is null or the key is absent;
     * present values are read with optString.
     */
    protected String getStringOr(String key, String defaultValue) {
        if (!TextUtils.isEmpty(key) && request.params != null) {
            return request.params.optString(key, defaultValue);
        }
        return defaultValue;
    }

    protected Integer getInt(String key) {
        return getIntOr(key, 0);
    }

    /**
     * optInt coerces numbers and numeric strings, so "7" gives 7, while non-numeric text gives
     * defaultValue.
     */
    protected Integer getIntOr(String key, int defaultValue) {
        if (!TextUtils.isEmpty(key) && request.params != null) {
            return request.params.optInt(key, defaultValue);
        }
        return defaultValue;
    }

    protected Boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    protected Boolean getBooleanOr(String key, boolean defaultValue) {
        if (!TextUtils.isEmpty(key) && request.params != null) {
            return request.params.optBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    protected Double getDouble(String key) {
        return getDoubleOr(key, 0);
    }

    protected Double getDoubleOr(String key, double defaultValue) {
        if (!TextUtils.isEmpty(key) && request.params != null) {
            return request.params.optDouble(key, defaultValue);
        }
        return defaultValue;
    }

    protected Long getLong(String key) {
        return getLongOr(key, 0L);
    }

    protected Long getLongOr(String key, long defaultValue) {
        if (!TextUtils.isEmpty(key) && request.params != null) {
            return request.params.optLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A missing key or a non-array value throws inside the try, is printed, and leaves an empty
     * list. Elements are added exactly as JSONArray returns them, without conversion.
     */
    protected List getList(String key) {
        List list = new LinkedList<>();
        if (!TextUtils.isEmpty(key) && request.params != null) {
            try {
                JSONArray array = request.params.getJSONArray(key);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.get(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        }
        return list;
    }

    protected String getByteValue() {
        return request.byteValue;
    }
}
