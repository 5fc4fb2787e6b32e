package com.jalnoren.utils;

import com.jalnoren.app.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The key chain: key=value pairs kept in a file on the app's external files storage (the app's
 * files dir when there is none), so keys live apart from the preferences.
 */
public class KeyChainUtil {

    public static final String FILE_NAME = "jalnoren.keychain";
    private static final KeyChainUtil INSTANCE = new KeyChainUtil();

    private KeyChainUtil() {
    }

    public static KeyChainUtil get() {
        return INSTANCE;
    }

    public File getFile() {
        File dir = null;
        try {
            dir = App.get().getExternalFilesDir(null);
        } catch (Exception e) {
            LogUtil.e("keychain: no external storage: " + e);
        }
        if (dir == null) {
            dir = App.get().getFilesDir();
        }
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, FILE_NAME);
    }

    /** The value stored for the key, "" when there is none. */
    public synchronized String getKeyChain(String key) {
        if (key == null) {
            return "";
        }
        return load().getProperty(key, "");
    }

    /** Stores the value for the key; an empty or null value removes the key. */
    public synchronized void setKeyChain(String key, String value) {
        if (key == null) {
            return;
        }
        Properties props = load();
        if (value == null || value.isEmpty()) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
        save(props);
    }

    private Properties load() {
        Properties props = new Properties();
        File file = getFile();
        if (file.isFile()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                props.load(in);
            } catch (IOException e) {
                LogUtil.e("keychain read: " + e);
            } finally {
                IOUtil.close(in);
            }
        }
        return props;
    }

    private void save(Properties props) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(getFile());
            props.store(out, null);
        } catch (IOException e) {
            LogUtil.e("keychain write: " + e);
        } finally {
            IOUtil.close(out);
        }
    }
}
