/*
 * Robolectric tests of the verify dialog, which is opened through the platform route "showVerify"
 * with a kind and a place. The helpers read the Answer tag on each option view to find the right
 * answers and tap them. The tests cover the domestic check with two questions, the international
 * check with one fixed question, the lock after repeated wrong taps, a startup ad that launches
 * only after the check passes, and a title served by the server. Every test resets the
 * VerifyManager singleton's private lockTime to 0 and registers "JalnorenAd", whose getADData
 * answer decides where questions come from. Whether the app is international is set per test
 * through the INTERNATIONAL metadata flag.
 */
package com.jalnoren.plugin.googleverify;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.bbmodule.system.route.RouteRequest;
import com.jalnoren.bbmodule.system.route.handler.PlatformRouteHandler;
import com.jalnoren.plugin.googleverify.bean.Answer;
import com.jalnoren.plugin.googleverify.bean.QuestionBean;
import com.jalnoren.plugin.googleverify.bean.QuestionList;
import com.jalnoren.plugin.googleverify.manager.VerifyManager;
import com.jalnoren.plugin.startupview.StartupViewPlugin;
import com.jalnoren.stubs.server.StubServer;
import com.jalnoren.utils.PluginUtil;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoogleVerifyPluginTest {

    /** The domestic ad system without a local ad package. */
    public static class NoAds {
        public String getADData(String kind) {
            // With empty ad data the questions come from the bundled bank that bank() parses.
            return "";
        }
    }

    /** A local ad package with a folder but no question in its bank. */
    public static class AdsWithoutQuestions {
        public String getADData(String kind) {
            // A folder is given but the "qbank" array is empty.
            return "{\"folderPath\":\"ads\",\"qbank\":[]}";
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        // Any data source gets an empty media info, so sounds the dialog plays don't fail in
        // Robolectric's shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // Registered again in every test to undo AdsWithoutQuestions from another test.
        PluginUtil.INSTANCE.register("JalnorenAd", new NoAds());
        // Clears a lock left by the wrong-tap test.
        lockTime(0);
        // Dialogs need a live activity to attach to.
        Robolectric.buildActivity(Activity.class).setup();
    }

    /**
     * lockTime is in seconds; 0 means no lock is in force.
     */
    private static void lockTime(long seconds) throws Exception {
        Field field = VerifyManager.class.getDeclaredField("lockTime");
        field.setAccessible(true);
        field.set(VerifyManager.getInstance(), seconds);
    }

    /**
     * Sends {"kind":kind,"place":"shop"} and idles the looper so the dialog is shown. When no new
     * dialog appears, the latest dialog is an earlier one, which the lock test relies on.
     */
    private static Dialog verify(int kind) throws Exception {
        JSONObject params = new JSONObject().put("kind", kind).put("place", "shop");
        new PlatformRouteHandler("platform").handle(new RouteRequest("showVerify", params));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static Set<Integer> rightIndexes(Dialog dialog) {
        Set<Integer> right = new HashSet<>();
        // Each option view carries its Answer as the tag, and the index of every right one is
        // collected.
        for (int id : AnswerImages.optionIds) {
            Answer answer = (Answer) dialog.findViewById(id).getTag();
            if (answer.isRight()) {
                right.add(answer.getIndex());
            }
        }
        return right;
    }

    /** Taps every right answer, or the first wrong one. */
    private static void tap(Dialog dialog, boolean right) {
        for (int id : AnswerImages.optionIds) {
            if (((Answer) dialog.findViewById(id).getTag()).isRight() == right) {
                dialog.findViewById(id).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // When tapping wrong answers, only the first one is tapped, so each call makes
                // exactly one mistake.
                if (!right) {
                    return;
                }
            }
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The picture index of a question's right answer ("a13" is picture 13, index 12). */
    private static int index(QuestionBean question) {
        return Integer.parseInt(question.getRightAnswer().substring(1)) - 1;
    }

    private static List<QuestionBean> bank() {
        // Gson parses the raw resource into a QuestionList and returns its qbank.
        return new Gson().fromJson(VerifyManager.getInstance().loadRawResource(R.raw.data), QuestionList.class).getQbank();
    }

    @Test
    public void domesticCheckMarksBothQuestionsAnswersAndPassesWhenAllAreTapped() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        Dialog dialog = verify(1);
        // The status view is shown in the domestic check.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.verify_status).getVisibility());
        Set<Integer> expected = new HashSet<>();
        for (QuestionBean question : bank()) {
            // A bank question counts as asked when its text appears in the title; the right
            // indexes of those questions make up the expected set.
            if (text(dialog, R.id.verify_title).contains(question.getQuestionText())) {
                expected.add(index(question));
            }
        }
        // Exactly two questions appear, and the options marked right are exactly their answers.
        assertEquals(2, expected.size());
        assertEquals(expected, rightIndexes(dialog));

        // Tapping every right answer passes the check and closes the dialog.
        tap(dialog, true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adPackageWithoutQuestionsAsksTwoRandomQuestions() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        // Replaces NoAds for this test only, since setUp registers NoAds again.
        PluginUtil.INSTANCE.register("JalnorenAd", new AdsWithoutQuestions());
        Dialog dialog = verify(1);
        // Even with an empty ad bank, two right answers are marked.
        assertEquals(2, rightIndexes(dialog).size());
        tap(dialog, true);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startupAdTapOpensItsAppOnlyOnceTheCheckIsPassed() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", true);
        ((StartupViewPlugin) PluginUtil.INSTANCE.getPlugin("StartupView")).showStartupView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No activity is started while the check is open.
        assertNull(shadowOf(App.get()).getNextStartedActivity());
        tap(dialog, true);
        assertFalse(dialog.isShowing());
        // Passing the check lets the ad's activity start.
        assertNotNull(shadowOf(App.get()).getNextStartedActivity());
    }

    @Test
    public void domesticWrongTapsRefreshThreeTimesThenCloseAndLockForAMinute() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", false);
        Dialog dialog = verify(2);
        String title = text(dialog, R.id.verify_title);
        // The refresh button swaps the question.
        dialog.findViewById(R.id.verify_refresh).performClick();
        assertNotEquals(title, text(dialog, R.id.verify_title));
        // The first three wrong taps keep the dialog open and each one changes the question.
        for (int i = 0; i < 3; i++) {
            title = text(dialog, R.id.verify_title);
            tap(dialog, false);
            assertTrue(dialog.isShowing());
            assertNotEquals(title, text(dialog, R.id.verify_title));
        }
        // The fourth wrong tap closes the dialog and shows the lock toast.
        tap(dialog, false);
        assertFalse(dialog.isShowing());
        assertEquals(App.get().getString(R.string.verify_fail_lock_tip), ShadowToast.getTextOfLatestToast());
        // While locked, showVerify opens nothing new, so the latest dialog is still the closed
        // one.
        assertSame(dialog, verify(2));

        // Stamping the lock 60 s in the past, for example 1_000_000 s now giving 999_940, ends it,
        // and a new dialog opens.
        lockTime(System.currentTimeMillis() / 1000 - 60);
        assertNotSame(dialog, verify(2));
    }

    @Test
    public void internationalCheckAsksTheFixedQuestionAndClosesOnOneWrongTapWithoutLock() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", true);
        Dialog dialog = verify(3);
        // The international check shows the title tip and the captcha.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.verify_title_tip).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.verify_captcha).getVisibility());
        // Its single right answer is that of bank entry 10, the eleventh question.
        assertEquals(Collections.singleton(index(bank().get(10))), rightIndexes(dialog));

        // One wrong tap closes the dialog, and the next call shows a dialog at once, so no lock
        // was set.
        tap(dialog, false);
        assertFalse(dialog.isShowing());
        assertTrue(verify(3).isShowing());
    }

    @Test
    public void typeSevenShowsTheServersTitle() throws Exception {
        App.get().METADATA.putBoolean("INTERNATIONAL", true);
        // Waits up to 10 s for the title to arrive. Running out of time does not fail here; the
        // header assertion below fails instead.
        for (long end = System.currentTimeMillis() + 10000; VerifyManager.getInstance().getTitle() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        Dialog dialog = verify(7);
        // The header shows the title exactly as received.
        assertEquals("请爸爸妈妈来解锁", text(dialog, R.id.verify_header));
        tap(dialog, true);
        assertFalse(dialog.isShowing());
    }
}
