/*
 * Serves system route actions from several sources: device and app facts from PlatformSystem, an
 * id from AiolosAnalytics, and stored values through SpUtil and PlatformSystem's key chain. It
 * also serves manifest-style metadata from App and the game patch path from HotFixPao. dispatch
 * stores the request through the base class and switches on the action. Queries reply with
 * JSON-encoded values, while commands and key checks reply with a success or fail status. On
 * non-u3d builds the patch path request also records the game version and, the first time, starts
 * a hot-fix info request.
 */
package com.jalnoren.bbmodule.system.route.handler;

import android.text.TextUtils;

import com.jalnoren.analytics.AiolosAnalytics;
import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.jni.PlatformSystem;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.RouteStatus;
import com.jalnoren.plugins.pao.HotFixPao;
import com.jalnoren.utils.SpUtil;

/**
 * 系统路由,对应system的PlatformSystem的JNI接口
 */
public class SystemRouteHandler extends RouteHandler {

    public SystemRouteHandler(String routeName) {
        super(routeName);
    }

    @Override
    public void dispatch(RouteRequest request) {
        // Stores the request first, since every handler below reads it.
        super.dispatch(request);
        // getOldDeviceId maps to PlatformSystem.getDeviceId and getNewDeviceId to
        // AiolosAnalytics.getAndroidId, separate from getAndroidId, which asks PlatformSystem.
        switch (request.action) {
            case "exit":
                handleExit();
                break;
            case "getMetaData":
                handleMetaData();
                break;
            case "getDebug":
                handleDebug();
                break;
            case "getLanguage":
                handleLanguage();
                break;
            case "getDeviceInfo":
                handleDeviceInfo();
                break;
            case "getVersionName":
                handleVersionName();
                break;
            case "getPackageName":
                handlePackageName();
                break;
            case "getCountry":
                handleCountry();
                break;
            case "getLocalMacAddress":
                handleLocalMacAddress();
                break;
            case "isTablet":
                handleIsTablet();
                break;
            case "getDeviceModel":
                handleDeviceModel();
                break;
            case "getCarrier":
                handleCarrier();
                break;
            case "getAndroidId":
                handleAndroidId();
                break;
            case "getOldDeviceId":
                handleDeviceId();
                break;
            case "getNewDeviceId":
                handleAiolosAndroidId();
                break;
            case "getSDTotalSize":
                handleSdTotalSize();
                break;
            case "getSDCardAvailaleSize":
                handleSdAvailableSize();
                break;
            case "getSDCardPath":
                handleSdCardPath();
                break;
            case "getStringForKey":
                handleStringForKey();
                break;
            case "setKeyChain":
                handleSetKeyChain();
                break;
            case "getKeyChain":
                handleGetKeyChain();
                break;
            case "deleteKeyChain":
                handleDeleteKeyChain();
                break;
            case "getGUID":
                handleGuid();
                break;
            case "getGamePatchPath":
                handleGamePatchPath();
                break;
        }
    }


    /**
     * On u3d builds the version parameter is ignored and the patch path is returned directly.
     * Otherwise an empty version answers an empty string without touching storage, and a non-empty
     * one is saved under game2dversion.
     */
    private void handleGamePatchPath() {
        String gameVersion = getStringOr("version", "");
        if (!App.get().u3d) {
            if (TextUtils.isEmpty(gameVersion)) {
                respondWithString("");
                return;
            }

            // Only the first stored version starts startRequestServiceHotFixInfo; later calls just
            // overwrite it. For example, sending "1.0" and then "1.1" starts one request and
            // leaves "1.1" stored.
            if (TextUtils.isEmpty(SpUtil.getString("game2dversion", ""))) {
                //本地尚未记录GameVersion时，记录版本并请求热更新信息
                SpUtil.putString("game2dversion", gameVersion);
                HotFixPao.startRequestServiceHotFixInfo();
            } else {
                SpUtil.putString("game2dversion", gameVersion);
            }
        }
        // Reached on both build types, except after the empty-version early return.
        respondWithString(HotFixPao.getGamePatchPath());
    }

    private void handleAiolosAndroidId() {
        // Passes the application object from App.get() to AiolosAnalytics, which produces this id
        // instead of PlatformSystem.
        respondWithString(AiolosAnalytics.get().getAndroidId(App.get()));
    }

    /**
     * Sizes arrive from PlatformSystem as strings and are answered as JSON strings, not numbers.
     */
    private void handleSdTotalSize() {
        respondWithString(PlatformSystem.getSDTotalSize());
    }

    private void handleSdAvailableSize() {
        respondWithString(PlatformSystem.getSDAvailableSize());
    }

    private void handleSdCardPath() {
        respondWithString(PlatformSystem.getSDCardPath());
    }

    private void handleStringForKey() {
        String key = getStringOr("key", "");
        String parmType = getStringOr("parmType", "string");
        // parmType defaults to "string" but is only consulted once a non-empty key is present; an
        // empty key fails first.
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteStatus.fail());
            return;
        }
        // Lower-casing lets "INT" match "int"; any type outside these five sets no response at
        // all.
        switch (parmType.toLowerCase()) {
            case "string":
                respondWithString(SpUtil.getString(key, ""));
                break;
            case "int":
                respondWithInt(SpUtil.getInt(key, 0));
                break;
            case "long":
                respondWithLong(SpUtil.getLong(key, 0L));
                break;
            case "double":
                // The value is stored as a float and widened to double, so 0.1f is answered as
                // 0.10000000149011612.
                respondWithDouble((double) SpUtil.getFloat(key, 0f));
                break;
            case "boolean":
                respondWithBoolean(SpUtil.getBoolean(key, false));
                break;
        }
    }

    private void handleSetKeyChain() {
        String key = getStringOr("key", "");
        String value = getStringOr("value", "");
        // Both key and value must be non-empty, so an empty value cannot be written through this
        // route.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            setResponse(RouteStatus.fail());
            return;
        }
        PlatformSystem.setKeyChain(key, value);
        setResponse(RouteStatus.success());
    }

    /**
     * A missing key fails with a status, whereas any lookup result, even an empty one, is answered
     * as a JSON string.
     */
    private void handleGetKeyChain() {
        String key = getStringOr("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteStatus.fail());
            return;
        }
        respondWithString(PlatformSystem.getKeyChain(key));
    }

    private void handleDeleteKeyChain() {
        String key = getStringOr("key", "");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteStatus.fail());
            return;
        }
        PlatformSystem.deleteKeyChain(key);
        setResponse(RouteStatus.success());
    }

    private void handleGuid() {
        respondWithString(PlatformSystem.getGUID());
    }

    private void handleDeviceId() {
        respondWithString(PlatformSystem.getDeviceId());
    }

    private void handleAndroidId() {
        respondWithString(PlatformSystem.getAndroidId());
    }

    private void handleCarrier() {
        respondWithString(PlatformSystem.getCarrier());
    }

    private void handleDeviceModel() {
        respondWithString(PlatformSystem.getDeviceModel());
    }

    private void handleIsTablet() {
        respondWithBoolean(PlatformSystem.isTablet());
    }

    private void handleCountry() {
        respondWithString(PlatformSystem.getCountry());
    }

    private void handleLocalMacAddress() {
        respondWithString(PlatformSystem.getLocalMacAddress());
    }

    private void handlePackageName() {
        respondWithString(PlatformSystem.getPackageName());
    }

    private void handleVersionName() {
        respondWithString(PlatformSystem.getVersionName());
    }

    private void handleDeviceInfo() {
        respondWithString(PlatformSystem.getDeviceInfo());
    }

    private void handleLanguage() {
        respondWithString(PlatformSystem.getLanguage());
    }

    private void handleDebug() {
        respondWithBoolean(PlatformSystem.getDebug());
    }

    private void handleExit() {
        // Success is set as soon as the dialog call returns.
        PlatformSystem.showExitGameDialog();
        setResponse(RouteStatus.success());
    }

    /**
     * Uses the same parmType scheme as handleStringForKey but reads from App.get().METADATA, where
     * double is read directly rather than widened from a float.
     */
    private void handleMetaData() {
        String key = getString("key");
        if (TextUtils.isEmpty(key)) {
            setResponse(RouteStatus.fail());
            return;
        }
        // Read only after the key check, so a missing key fails whatever type is requested; an
        // unknown type again sets no response.
        String parmType = getStringOr("parmType", "string");
        switch (parmType.toLowerCase()) {
            case "string":
                respondWithString(App.get().METADATA.getString(key, ""));
                break;
            case "int":
                respondWithInt(App.get().METADATA.getInt(key, 0));
                break;
            case "long":
                respondWithLong(App.get().METADATA.getLong(key, 0L));
                break;
            case "double":
                respondWithDouble(App.get().METADATA.getDouble(key, 0.0));
                break;
            case "boolean":
                respondWithBoolean(App.get().METADATA.getBoolean(key, false));
                break;
        }
    }
}
