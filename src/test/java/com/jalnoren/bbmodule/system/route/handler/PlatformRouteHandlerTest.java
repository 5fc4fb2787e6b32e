package com.jalnoren.bbmodule.system.route.handler;

import static com.jalnoren.bbmodule.system.route.handler.Routes.*;
import static org.junit.Assert.*;

import com.jalnoren.app.App;
import com.jalnoren.utils.*;

import com.jalnoren.stubs.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlatformRouteHandlerTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }
    private final PlatformRouteHandler h = new PlatformRouteHandler("platform");

    @Before
    public void recordPlugins() {
        Recorder.CALLS.clear();
        // Registering under these names replaces whatever the app registered, so the handler's
        // plugin lookups reach Recorders and each call is noted.
        for (String name : new String[]{"GoogleVerify", "Rest", "ParentCenter", "Box", "AdManager", "GoogleAd", "JalnorenAd",
                "GoogleDownloadSound"}) {
            PluginUtil.INSTANCE.register(name, new Recorder(name));
        }
    }

    @Test
    public void missingParamsAnswerInvalidParam() {
        // Missing "kind" or missing "place" each answer INVALID on their own; the other four
        // actions answer INVALID on an empty object.
        assertEquals(INVALID, call(h, "showVerify", "{place:'shop'}"));
        assertEquals(INVALID, call(h, "showVerify", "{kind:2}"));
        for (String action : new String[]{"requestAdList", "getADData", "handleLocalData", "getDefaultData"}) {
            assertEquals(action, INVALID, call(h, action, "{}"));
        }
        // A rejected request never reaches a plugin, so nothing was noted.
        assertTrue(Recorder.CALLS.isEmpty());
    }

    @Test
    public void actionsReachTheirPlugins() {
        assertEquals(OK, call(h, "showVerify", "{kind:'3',place:'shop'}"));
        assertEquals(OK, call(h, "showRest", "{}"));
        assertEquals(OK, call(h, "showParentCenter", "{}"));
        assertEquals(OK, call(h, "openLocalBox", "{}"));
        // The Recorder's isOpenLocalBox always returns true, and the handler answers the boolean
        // as the bare text "true".
        assertEquals("true", call(h, "isOpenLocalBox", "{}"));
        // The expected note "Box.openWebNavigator  0" has nothing between its two spaces, so the
        // plugin received an empty url and type 0.
        assertEquals(OK, call(h, "openWebNavigator", "{url:'http://x'}"));
        assertEquals(OK, call(h, "requestAdList", "{type:'19'}"));
        assertEquals(OK, call(h, "handleLocalData", "{type:'4'}"));
        assertEquals(Arrays.asList("GoogleVerify.showVerify 3 shop", "Rest.showRest", "ParentCenter.showParentCenter",
                "Box.openLocalBox", "Box.isOpenLocalBox", "Box.openWebNavigator  0", "AdManager.requestAdList 19",
                "JalnorenAd.handleLocalData 4"), Recorder.CALLS);
    }

    @Test
    public void adDataByFlavour() {
        assertEquals(json("GoogleAd.getADData 1"), call(h, "getADData", "{kind:'1'}"));
        // The first request reaches GoogleAd under the app's default metadata; with INTERNATIONAL
        // false the same action reaches JalnorenAd, and a numeric kind (4) is accepted like a
        // quoted one.
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        assertEquals(json("JalnorenAd.getADData 4"), call(h, "getADData", "{kind:4}"));
        // default data is handed on as it is, not JSON-encoded again
        assertEquals("[\"AdManager.default 19\"]", call(h, "getDefaultData", "{kind:'19'}"));
    }

    @Test
    public void userLanguageAndSwitches() {
        // Language group and age come back as JSON strings; the age reads "0" until one is stored.
        assertEquals("\"3\"", call(h, "getLangGroup", "{}"));
        assertEquals("\"0\"", call(h, "getAppAge", "{}"));
        // Storing the user age under UserUtil.KEY_USER_AGE changes both getAge4Umeng and getAppAge
        // to "4".
        SpUtil.putInt(UserUtil.KEY_USER_AGE, 4);
        assertEquals("\"4\"", call(h, "getAge4Umeng", "{}"));
        assertEquals("\"4\"", call(h, "getAppAge", "{}"));
        assertEquals("true", call(h, "isInspireOpen", "{}"));
        assertEquals(json("GoogleDownloadSound.gameGetSoundPath"), call(h, "getSoundPath", "{}"));
        // An unknown action leaves the response unset, so call returns null rather than a status.
        assertNull(call(h, "noSuchAction", "{}"));
    }
}
