/*
 * Tests the ad token exchange. A domestic round fetches a public key and a token, stores both, and
 * answers later rounds from storage. A failed round starts again on the next request. The
 * international flavour answers a fixed plain key without the server. Fresh managers come from the
 * private constructor because the shared one sends its public key request only once. waitFor is
 * reused by AdManagerTest to poll for background results.
 */
package com.jalnoren.plugin.admanager;

import android.os.Looper;

import com.jalnoren.app.App;
import com.jalnoren.dl.BaseManager;
import com.jalnoren.plugin.admanager.callback.TokenCallback;
import com.jalnoren.plugin.admanager.token.AdLoader;
import com.jalnoren.plugin.admanager.token.TokenManager;
import com.jalnoren.stubs.server.AdEndpoints;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.SpUtil;
import com.jalnoren.utils.downloadutils.ApiManager;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenExchangeTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * Polls up to 100 times, each time draining the main looper and then sleeping 100 ms, about 10
     * s in all; it fails with "timed out" if the condition still does not hold.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            // Draining first lets callbacks posted to the main thread run before the condition is
            // checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** key, sign and data of the round, or "FAIL ..." as key. */
    private static String[] request(TokenManager tokens, String adType) {
        // onSuccess fills the key at index 0 last, so a caller waiting for result[0] finds the
        // sign and data already set.
        final String[] result = new String[3];
        tokens.requestToken(new TokenCallback() {
            @Override
            public void onSuccess(String key, String sign, String data) {
                result[1] = sign;
                result[2] = data;
                result[0] = key;
            }

            @Override
            public void onFail(String error) {
                result[0] = "FAIL " + error;
            }
        }, adType);
        // The array may still be empty here when the round runs in the background; the
        // international round fills it before returning, which is why that test does not wait.
        return result;
    }

    /** A fresh manager: the process-wide one sends its public key request only once. */
    private static TokenManager freshManager() throws Exception {
        Constructor<TokenManager> constructor = TokenManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void domesticExchangeKeepsItsKeysAndTheNextRequestUsesThemWithoutTheServer() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        TokenManager tokens = freshManager();

        final String[] first = request(tokens, "0");
        waitFor(() -> first[0] != null);
        String pubKey = SpUtil.getString("pubKey20169", "");
        String enToken = SpUtil.getString("enToken20169", "");
        // The stored public key is non-empty and holds no PEM header text.
        assertFalse(pubKey.isEmpty() || pubKey.contains("PUBLIC KEY"));
        // The key handed to the callback is the stored encrypted token.
        assertEquals(enToken, first[0]);
        assertTrue(tokens.decryptData(first[2]).startsWith("{\"list\":\"com.jalnoren.app|2|google|"));

        // The key and token request count is taken before the second round; it is unchanged after
        // it, and the second round filled its result without waiting.
        int served = AdEndpoints.requests(AdEndpoints.PUBLIC_KEY_PATH) + AdEndpoints.requests(AdEndpoints.TOKEN_PATH);
        String[] second = request(tokens, "4");
        assertEquals(enToken, second[0]);
        assertEquals(served, AdEndpoints.requests(AdEndpoints.PUBLIC_KEY_PATH) + AdEndpoints.requests(AdEndpoints.TOKEN_PATH));

        // The server knows the stored token and answers the ad list encrypted with the round's key.
        JsonObject answer = BaseManager.get().getAdList(AdLoader.getAdListUrl(), second[0], second[1], second[2]).execute().body();
        assertEquals("1", answer.get("status").getAsString());
        assertTrue(tokens.decryptData(answer.get("data").getAsString()).contains("\"17\""));
    }

    @Test
    public void aFailedExchangeStartsAgainOnTheNextRequest() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        TokenManager tokens = freshManager();
        Dispatcher calls = ApiManager.get().getClient().dispatcher();
        // Other calls must end first so that none of them picks up the broken server address.
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        // the server is out of reach (a closed port) for the first request only
        String server = System.getProperty(StubServer.SETTING);
        // Binding port 0 gets a free port and closing it leaves nothing listening there; that port
        // replaces the trailing digits of the server setting.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty(StubServer.SETTING, server.replaceAll("\\d+$", "" + closed.getLocalPort()));
        String[] first = request(tokens, "0");
        try {
            waitFor(() -> first[0] != null);
        } finally {
            // Restored in finally so later requests and tests reach the server even if the wait
            // times out.
            System.setProperty(StubServer.SETTING, server);
        }
        assertEquals("FAIL getPubKey fail", first[0]);

        // The same manager starts a new round after the failure and ends with the stored token as
        // its key.
        String[] second = request(tokens, "0");
        waitFor(() -> second[0] != null);
        assertEquals(SpUtil.getString("enToken20169", ""), second[0]);
    }

    @Test
    public void internationalTokenIsThePlainKeyJalnoren() {
        // The shared manager in the app's default flavour answers at once: key "jalnoren", an
        // empty sign, and data naming the requested type.
        String[] result = request(TokenManager.getInstance(), "19");
        assertEquals("jalnoren", result[0]);
        assertEquals("", result[1]);
        assertEquals("{\"list\":\"19\"}", result[2]);
    }
}
