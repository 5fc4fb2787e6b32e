/*
 * Checks under Robolectric that App starts from its manifest with the expected package, channel,
 * meta-data and international flags, and that it registers every plugin named in App.PLUGINS. It
 * also checks that SPao calls reach a registered plugin by name.
 */
package com.jalnoren.app;

import com.jalnoren.plugins.SPao;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.ApkUtil;
import com.jalnoren.utils.PluginUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void bootsFromItsManifestAndRegistersEveryPlugin() {
        App app = App.get();
        assertEquals("com.jalnoren.app", app.packName);
        assertEquals("google", app.channel);
        assertEquals(1000, App.getMetaData().getInt("audio_version"));
        assertTrue(ApkUtil.isInternationalApp());
        assertFalse(ApkUtil.isDomesticChannelInternationalApp());
        // plugin[0] is the registered name; passing it as the message makes a failure name the
        // missing plugin.
        for (String[] plugin : App.PLUGINS) {
            assertNotNull(plugin[0], PluginUtil.INSTANCE.getPlugin(plugin[0]));
        }
    }

    /** Stands in for a plugin reached by name; keeps the last animation asked for. */
    public static class Friends {
        String animation;

        public void gotoLittleFriendsAnimation(int type, String action) {
            animation = type + ":" + action;
        }
    }

    @Test
    public void spaoReachesARegisteredPluginAndGivesNullForAMissingOne() {
        Friends plugin = new Friends();
        PluginUtil.INSTANCE.register("Friends", plugin);
        // setParam's values must fit the method's parameters: int 2 and a String reach it, while a
        // String "2" finds no match and gives null, as an unknown plugin name does.
        SPao.get().setPluginName("Friends").setMethod("gotoLittleFriendsAnimation").setParam(2, "showTreasureBox").call();
        assertEquals("2:showTreasureBox", plugin.animation);
        assertEquals(Boolean.FALSE, SPao.get().setPluginName("Account").setMethod("isPaid").setParam().call());
        assertNull(SPao.get().setPluginName("Friends").setMethod("gotoLittleFriendsAnimation").setParam("2").call());
        assertNull(SPao.get().setPluginName("NoSuchPlugin").setMethod("isPaid").setParam().call());
    }
}
