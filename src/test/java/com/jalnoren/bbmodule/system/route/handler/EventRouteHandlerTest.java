/*
 * Feeds EventRouteHandler actions with JSON text through call from Routes and compares the answers
 * with OK and FAIL. One test covers AB test answers and their cache plus the Aiolos actions, and
 * ends when the stub server has decrypted an upload holding route-e1. The other covers the umeng
 * actions, read back from the MobclickAgent log that ShadowLog keeps. Both check that actions
 * missing their required field answer FAIL.
 */
package com.jalnoren.bbmodule.system.route.handler;

import static com.jalnoren.bbmodule.system.route.handler.Routes.*;
import static org.junit.Assert.*;

import com.jalnoren.aiolos.tracking.ConfigChecker;
import com.jalnoren.aiolos.tracking.EventLogUploader;
import com.jalnoren.stubs.server.AiolosEndpoints;
import com.jalnoren.stubs.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class EventRouteHandlerTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * JUnit makes a new test instance for each method, so each test starts with its own handler
     * and an empty abTestCache.
     */
    private final EventRouteHandler h = new EventRouteHandler("event");

    /**
     * Checks first, then polls every 50 ms, and fails with "timed out" after 10 s.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    @Test
    public void abTestCachedAndAiolosActionsReachLogServer() throws Exception {
        // Without testVar, the answer is an empty string in JSON quotes.
        assertEquals("\"\"", call(h, "getAbTestType", "{testKey:'home_layout'}"));
        // the groups come with the server's config, asked for when App starts; Aiolos is one per
        // process and keeps an earlier test's groups, so wait for this start's config itself
        waitFor(() -> ConfigChecker.getInstance().isReady());
        // Polled, because "B" arrives only once this start's config holds the groups.
        waitFor(() -> "\"B\"".equals(call(h, "getAbTestType", "{testKey:'home_layout',testVar:'icon'}")));
        assertEquals("\"\"", call(h, "getAbTestType", "{testKey:'home_layout',testVar:'size'}"));
        // Only the hit is cached, keyed testKey-testVar; the miss for size leaves no entry.
        Field cache = EventRouteHandler.class.getDeclaredField("abTestCache");
        cache.setAccessible(true);
        assertEquals(Collections.singletonMap("home_layout-icon", "B"), cache.get(h));

        assertEquals(OK, call(h, "aiolosRecordEvent", "{var1:'route-e1',var2:'a',var3:'b'}"));
        assertEquals(OK, call(h, "aiolosStartEvent", "{var1:'route-t1',var2:'a'}"));
        assertEquals(OK, call(h, "aiolosEndEvent", "{var1:'route-t1'}"));
        assertEquals(OK, call(h, "viewActivating", "{screenName:'home',spriteName:'s'}"));
        assertEquals(OK, call(h, "caughtLuaError", "{error:'boom'}"));
        assertEquals(OK, call(h, "caughtu3dError", "{error:'boom'}"));
        assertEquals(OK, call(h, "cppCrashPath", "{screenName:'home'}"));
        for (String action : new String[]{"aiolosRecordEvent", "aiolosStartEvent", "aiolosEndEvent",
                "viewActivating", "caughtLuaError", "caughtu3dError", "cppCrashPath"}) {
            // The parameters given lack var1, screenName and error, so every action must answer
            // FAIL; the action name serves as the assertion message.
            assertEquals(action, FAIL, call(h, action, "{var2:'a',var3:'b',spriteName:'s'}"));
        }
        EventLogUploader.getInstance().upload(2);
        // Polls the whole server list for route-e1, not only this test's share of it.
        waitFor(() -> AiolosEndpoints.received().toString().contains("route-e1"));
    }

    @Test
    public void umengActions() {
        assertEquals(OK, call(h, "umengSendEvent", "{eventName:'u1'}"));
        assertEquals(OK, call(h, "umengSendEvent", "{eventName:'u2',desc:'d'}"));
        assertEquals(OK, call(h, "umengSendEventWithMap", "{eventName:'u3',key:'k',value:'v'}"));
        assertEquals(OK, call(h, "umengBeginPage", "{pageName:'p'}"));
        assertEquals(OK, call(h, "umengEndPage", "{pageName:'p'}"));
        assertEquals(OK, call(h, "umengOnEventBegin", "{eventName:'u4',key:'k',value:'v'}"));
        assertEquals(OK, call(h, "umengOnEventEnd", "{eventName:'u4',key:'k',value:'v'}"));
        assertEquals(OK, call(h, "umengEventValue", "{id:'u5',du:'7'}"));
        assertEquals(OK, call(h, "umengEventValueWithMap", "{id:'u6',key:'k',value:'v',du:2}"));
        assertEquals(OK, call(h, "umengEventValueWithAge", "{id:'u7',value:'3'}"));
        assertEquals(OK, call(h, "umengEventValueWithJson", "{id:'u8',json:'{\"a\":1}'}"));
        List<String> events = routeEvents();
        // The regex drops each " value=<number>" before comparing. The begin and end of u4 leave a
        // single line between them, and entries 6 and 7 (u5 and u6) are checked to end with the du
        // values 7 and 2.
        assertEquals("[event u1, event u2 label=d, object u3 map={k=v}, pageStart p, pageEnd p, value u4 map={k=v},"
                + " value u5 map={}, value u6 map={k=v}, value u7 map={age=3}, object u8 map={a=1}]",
                events.toString().replaceAll(" value=\\d+", ""));
        assertTrue(events.get(6).endsWith(" value=7"));
        assertTrue(events.get(7).endsWith(" value=2"));
        for (String action : new String[]{"umengSendEvent", "umengSendEventWithMap", "umengBeginPage", "umengEndPage",
                "umengOnEventBegin", "umengOnEventEnd", "umengEventValue", "umengEventValueWithMap",
                "umengEventValueWithAge", "umengEventValueWithJson"}) {
            // None of these calls carries eventName, pageName or id, so each must answer FAIL; the
            // count of 10 below shows that no failed call logged anything.
            assertEquals(action, FAIL, call(h, action, "{key:'k',value:'v',desc:'d',json:'{}'}"));
        }
        assertEquals(10, routeEvents().size());
    }

    /**
     * The Umeng events these routes sent (u1 to u8 and page p), as the Umeng stand-in logged them;
     * plugins at work send their own meanwhile.
     */
    private static List<String> routeEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
            // Keeps messages whose second word is u followed by one digit, or p; for example,
            // "value u5 map={} value=7" gives u5. A one-word message would throw
            // ArrayIndexOutOfBoundsException.
            if (item.msg.split(" ")[1].matches("u\\d|p")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
