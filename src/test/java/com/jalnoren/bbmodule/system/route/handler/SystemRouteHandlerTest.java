/*
 * Checks the system route handler's answers. It covers typed reads of stored preferences and app
 * metadata, the key chain set/get/delete cycle with the GUID, and the version kept by the game
 * patch path. It also covers device, locale and storage facts, and the exit action that reaches
 * the "Shutdown" plugin. Values are seeded through SpUtil, SharedPreferences, Settings and
 * Robolectric shadows before each request. Responses are read through Routes.call.
 */
package com.jalnoren.bbmodule.system.route.handler;

import static com.jalnoren.bbmodule.system.route.handler.Routes.*;
import static org.junit.Assert.*;

import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.format.Formatter;

import com.jalnoren.app.App;
import com.jalnoren.utils.*;

import com.jalnoren.stubs.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SystemRouteHandlerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }
    private final SystemRouteHandler h = new SystemRouteHandler("system");

    @Test
    public void storedValuesAndMetaDataByType() {
        SpUtil.putString("s", "ab");
        SpUtil.putInt("i", 7);
        SpUtil.putLong("l", 8L);
        // SpUtil puts are used only for string, int and long here; the float and boolean go
        // straight into the same preference file, SpUtil.FILE_NAME, so the handler reads them from
        // there.
        App.get().getSharedPreferences(SpUtil.FILE_NAME, 0).edit().putFloat("d", 0.5f).putBoolean("b", true).commit();
        assertEquals("\"ab\"", call(h, "getStringForKey", "{key:'s'}"));
        // The type name is matched without regard to case ("INT" and "int"), and a stored float
        // 0.5 read as "double" answers "0.5".
        assertEquals("7", call(h, "getStringForKey", "{key:'i',parmType:'INT'}"));
        assertEquals("8", call(h, "getStringForKey", "{key:'l',parmType:'long'}"));
        assertEquals("0.5", call(h, "getStringForKey", "{key:'d',parmType:'double'}"));
        assertEquals("true", call(h, "getStringForKey", "{key:'b',parmType:'boolean'}"));
        // An unknown type name leaves the response unset, while a missing key answers FAIL.
        assertNull(call(h, "getStringForKey", "{key:'s',parmType:'char'}"));
        assertEquals(FAIL, call(h, "getStringForKey", "{parmType:'int'}"));
        // Metadata reads follow the same typing: the text CHANNEL is quoted, while the boolean and
        // int come back bare.
        assertEquals("\"google\"", call(h, "getMetaData", "{key:'CHANNEL'}"));
        assertEquals("true", call(h, "getMetaData", "{key:'INTERNATIONAL',parmType:'boolean'}"));
        assertEquals("1000", call(h, "getMetaData", "{key:'audio_version',parmType:'int'}"));
        assertEquals(FAIL, call(h, "getMetaData", "{parmType:'int'}"));
    }

    @Test
    public void keyChainRoundTripAndGuid() {
        assertEquals(OK, call(h, "setKeyChain", "{key:'k',value:'v1'}"));
        assertEquals("\"v1\"", call(h, "getKeyChain", "{key:'k'}"));
        assertEquals(OK, call(h, "deleteKeyChain", "{key:'k'}"));
        // After a delete, reading the key answers an empty string, not FAIL; FAIL comes only from
        // a missing key or value.
        assertEquals("\"\"", call(h, "getKeyChain", "{key:'k'}"));
        assertEquals(FAIL, call(h, "setKeyChain", "{key:'k'}"));
        assertEquals(FAIL, call(h, "getKeyChain", "{}"));
        assertEquals(FAIL, call(h, "deleteKeyChain", "{}"));
        String guid = call(h, "getGUID", "{}");
        // 38 characters include the two JSON quotes, leaving 36 for the GUID; the second call
        // returns the same value.
        assertEquals(38, guid.length());
        assertEquals(guid, call(h, "getGUID", "{}"));
    }

    @Test
    public void gamePatchPathStoresVersion() {
        // Without a version the path is empty and nothing is stored under game2dversion.
        assertEquals("\"\"", call(h, "getGamePatchPath", "{}"));
        assertEquals("", SpUtil.getString("game2dversion", ""));
        String path = call(h, "getGamePatchPath", "{version:'1.2'}");
        assertEquals("1.2", SpUtil.getString("game2dversion", ""));
        // The path does not depend on the version, while each request overwrites the stored
        // version (1.2, then 1.3).
        assertEquals(path, call(h, "getGamePatchPath", "{version:'1.3'}"));
        assertEquals("1.3", SpUtil.getString("game2dversion", ""));
        // With u3d set, a request without a version still answers the same path.
        App.get().u3d = true;
        assertEquals(path, call(h, "getGamePatchPath", "{}"));
    }

    @Test
    public void deviceAndAppFacts() {
        // All three device-id actions answer this ANDROID_ID.
        Settings.Secure.putString(App.get().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        assertEquals("\"a1b2\"", call(h, "getAndroidId", "{}"));
        assertEquals("\"a1b2\"", call(h, "getOldDeviceId", "{}"));
        assertEquals("\"a1b2\"", call(h, "getNewDeviceId", "{}"));
        assertEquals("\"com.jalnoren.app\"", call(h, "getPackageName", "{}"));
        assertEquals("\"1.0\"", call(h, "getVersionName", "{}"));
        assertEquals("false", call(h, "getDebug", "{}"));
        assertEquals("\"en\"", call(h, "getLanguage", "{}"));
        assertEquals("\"US\"", call(h, "getCountry", "{}"));
        assertEquals(json(Build.MODEL), call(h, "getDeviceModel", "{}"));
        assertEquals("false", call(h, "isTablet", "{}"));
        assertTrue(call(h, "getDeviceInfo", "{}").contains("model"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 100 total, 50 free and 25 available blocks; the total size uses 100 blocks,
        // and the available size uses 25 rather than the free 50, each formatted as blocks ×
        // BLOCK_SIZE.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 25);
        assertEquals(json(Formatter.formatFileSize(App.get(), 100L * ShadowStatFs.BLOCK_SIZE)),
                call(h, "getSDTotalSize", "{}"));
        assertEquals(json(Formatter.formatFileSize(App.get(), 25L * ShadowStatFs.BLOCK_SIZE)),
                call(h, "getSDCardAvailaleSize", "{}"));
        assertEquals(json(Environment.getExternalStorageDirectory().getAbsolutePath()), call(h, "getSDCardPath", "{}"));
        // The Recorder list is shared with the platform tests and this class has no @Before, so it
        // is cleared here.
        Recorder.CALLS.clear();
        PluginUtil.INSTANCE.register("Shutdown", new Recorder("Shutdown"));
        // exit answers OK, and the only call noted is the exit dialog on the "Shutdown" plugin.
        assertEquals(OK, call(h, "exit", "{}"));
        assertEquals(Collections.singletonList("Shutdown.showExitGameDialog"), Recorder.CALLS);
        assertNull(call(h, "noSuchAction", "{}"));
    }
}
