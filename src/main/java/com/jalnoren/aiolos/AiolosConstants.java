package com.jalnoren.aiolos;

/**
 * Values shared by the trackers, filled by {@link Aiolos#init} (and the session id by
 * EventLogUploader).
 */
public class AiolosConstants {

    /** Channel of the records made by code calls (events and timed events). */
    public static final String EVENT_CHANNEL = "code";

    /** The log server's base url (the server setting). */
    public static String baseUrl = "";
    /** The app's channel, as the trackers send it ("spv" and the event source). */
    public static String CHANNEL_ID = "";
    /** The app's channel, as the session records carry it. */
    public static String channelCode = "";
    /** The device id kept by the SDK. */
    public static String DEVICE_ID = "";
    /** The device model, sent as "dvt". */
    public static String DEVICE_TYPE = "";
    /** "2": Android app; "3": game platform (sends "gid" and uses the long session gap). */
    public static String platformType = "2";
    /** Game id, sent on platform "3" only. */
    public static String gameId = "";
    /** Whether the app may read the phone's identifiers (READ_PHONE_STATE granted). */
    public static boolean permissionGranted;
    /** Id of the running session. */
    public static String currentSessionId;

    private AiolosConstants() {
    }
}
