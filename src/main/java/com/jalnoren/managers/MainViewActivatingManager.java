package com.jalnoren.managers;

import com.jalnoren.analytics.AiolosAnalytics;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Keeps the scene the user is in (a native scene such as the exit dialog shown over the game)
 * and reports each change of view to Aiolos.
 */
public class MainViewActivatingManager {

    /** The scenes entered, the current one on top. */
    private static final Deque<String> SCENES = new ArrayDeque<>();

    /** Enters a scene over the current one and reports it as the active view. */
    public static synchronized void intoOtherScene(String sceneName) {
        SCENES.push(sceneName);
        AiolosAnalytics.get().viewActivating(sceneName);
    }

    /**
     * Leaves the current scene; the scene under it, if any, is reported active again. Nothing
     * happens when no scene was entered.
     */
    public static synchronized void exitCurrentScene() {
        if (SCENES.isEmpty()) {
            return;
        }
        SCENES.pop();
        String previous = SCENES.peek();
        if (previous != null) {
            AiolosAnalytics.get().viewActivating(previous);
        }
    }
}
