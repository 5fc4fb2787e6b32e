package com.jalnoren.utils.downloadutils;

import android.text.TextUtils;

import com.jalnoren.utils.LogUtil;
import com.jalnoren.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files with OkHttp (through ApiManager's client, so the "jalnoren.server" setting
 * applies) on background threads. The listener hears state 7 when a download starts, then 5 when
 * the file is in place or 4 with errorCode and errorInfo when it failed; it is called on the
 * download thread.
 */
public class DownloadManager {

    public interface DownloadListener {
        void doDownload(DownloadInfo downloadInfo);
    }

    private static final int POOL_SIZE = 3;
    private static volatile DownloadManager instance;

    /** One download after the other (sound packs and other single files). */
    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor(threads("download-single"));
    /** Media resources (ad images), several at a time. */
    private final ExecutorService poolExecutor = Executors.newFixedThreadPool(POOL_SIZE, threads("download-pool"));

    private DownloadManager() {
    }

    public static DownloadManager get() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    private static ThreadFactory threads(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name);
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    /**
     * Describes a download of url into folder.
     *
     * @param suffix   appended to the file name (e.g. ".zip"); null or "" for none
     * @param fileName the file name; null or "" to take the last path part of the url
     * @param folder   the target folder, created when missing
     */
    public DownloadInfo getDownloadInfo(String url, String suffix, String fileName, String folder) {
        DownloadInfo info = new DownloadInfo();
        info.url = url;
        info.folder = folder;
        String name = TextUtils.isEmpty(fileName) ? StringUtil.getFileName(url) : fileName;
        if (!TextUtils.isEmpty(suffix)) {
            name = name + suffix;
        }
        info.fileName = name;
        return info;
    }

    /** Downloads on the single download thread. */
    public void singleDownload(DownloadInfo info, DownloadListener listener) {
        submit(singleExecutor, info, listener);
    }

    /** Downloads a media resource on the download pool. */
    public void dlMediaResourceWithPool(DownloadInfo info, DownloadListener listener) {
        submit(poolExecutor, info, listener);
    }

    private void submit(ExecutorService executor, final DownloadInfo info, final DownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(info, listener);
            }
        });
    }

    /** Runs the download on the calling thread. */
    void download(DownloadInfo info, DownloadListener listener) {
        info.state = DownloadInfo.STATE_STARTED;
        info.errorCode = 0;
        info.errorInfo = null;
        notify(listener, info);
        try {
            fetch(info);
            info.state = DownloadInfo.STATE_DONE;
        } catch (HttpError e) {
            info.state = DownloadInfo.STATE_FAILED;
            info.errorCode = e.code;
            info.errorInfo = e.getMessage();
        } catch (Exception e) {
            info.state = DownloadInfo.STATE_FAILED;
            info.errorCode = -1;
            info.errorInfo = e.getClass().getSimpleName() + ": " + e.getMessage();
        }
        if (info.state == DownloadInfo.STATE_FAILED) {
            LogUtil.e("download failed: " + info);
        }
        notify(listener, info);
    }

    private void fetch(DownloadInfo info) throws IOException {
        if (TextUtils.isEmpty(info.url) || TextUtils.isEmpty(info.folder) || TextUtils.isEmpty(info.fileName)) {
            throw new IOException("incomplete download info");
        }
        File folder = new File(info.folder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File target = new File(folder, info.fileName);
        // Written to a temporary file first, so a broken download never looks complete.
        File temp = new File(folder, info.fileName + ".tmp");
        Request request = new Request.Builder().url(info.url).build();
        Call call = ApiManager.get().getClient().newCall(request);
        Response response = call.execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new HttpError(response.code(), response.message());
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        if (target.exists() && !target.delete()) {
            temp.delete();
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot move the download to " + target);
        }
    }

    private static void notify(DownloadListener listener, DownloadInfo info) {
        if (listener == null) {
            return;
        }
        try {
            listener.doDownload(info);
        } catch (Exception e) {
            LogUtil.e("download listener: " + e);
        }
    }

    private static class HttpError extends IOException {
        final int code;

        HttpError(int code, String message) {
            super(message == null || message.isEmpty() ? "http " + code : message);
            this.code = code;
        }
    }
}
