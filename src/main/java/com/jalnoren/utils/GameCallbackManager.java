package com.jalnoren.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands messages to the game. There is no game engine in this shell, so each message is logged
 * and kept (the latest MAX_KEPT) for whoever plays the game's part to read.
 */
public class GameCallbackManager {

    /** The message that tells a cocos2d game to exit. */
    public static final String COCOS2D_EXIT_GAME = "EXIT_GAME";
    private static final int MAX_KEPT = 100;
    private static final List<String> callbacks = new ArrayList<>();

    /** Sends a message (e.g. "END_SPLASH") to the game. */
    public static void gameCallback(String msg) {
        LogUtil.i("GameCallback", String.valueOf(msg));
        synchronized (callbacks) {
            callbacks.add(msg);
            if (callbacks.size() > MAX_KEPT) {
                callbacks.remove(0);
            }
        }
    }

    /** Tells a cocos2d game to exit. */
    public static void cocos2dExitGame() {
        gameCallback(COCOS2D_EXIT_GAME);
    }

    /** The messages sent so far, oldest first. */
    public static List<String> getCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    public static void clearCallbacks() {
        synchronized (callbacks) {
            callbacks.clear();
        }
    }
}
