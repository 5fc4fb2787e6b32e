package com.jalnoren.utils.downloadutils;

import java.io.File;

/**
 * One download: where from, where to, and how it went. DownloadManager fills state, sizes and
 * errors as it runs and hands the info to its listener.
 */
public class DownloadInfo {

    /** Not started yet. */
    public static final int STATE_NONE = 0;
    /** Download failed: errorCode and errorInfo tell why. */
    public static final int STATE_FAILED = 4;
    /** Download done: the file lies at getFilePath(). */
    public static final int STATE_DONE = 5;
    /** Download started. */
    public static final int STATE_STARTED = 7;

    public String url;
    /** Folder the file is written to. */
    public String folder;
    /** File name inside the folder, suffix included. */
    public String fileName;
    public volatile int state = STATE_NONE;
    /** HTTP status of a failed answer, or -1 for a failure without one. */
    public int errorCode;
    public String errorInfo;

    public String getFilePath() {
        return new File(folder, fileName).getPath();
    }

    @Override
    public String toString() {
        return "DownloadInfo{url=" + url + ", file=" + getFilePath() + ", state=" + state
                + ", errorCode=" + errorCode + ", errorInfo=" + errorInfo + "}";
    }
}
