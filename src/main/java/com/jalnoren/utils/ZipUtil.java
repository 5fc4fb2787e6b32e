/*
 * Extracts a zip archive in two passes over its entries. The first pass only resolves every entry
 * name against the canonical target folder, so a bad name aborts before any file is written. The
 * second creates folders and copies each file's bytes through one shared 8 KB buffer.
 */
package com.jalnoren.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip extraction.
 */
public class ZipUtil {

    /**
     * Extracts the archive into the folder (created when missing). Every entry is checked first:
     * if any would land outside the folder (e.g. "../x"), an IOException is thrown and nothing is
     * extracted.
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        // The canonical form lets the prefix check in resolve compare resolved paths rather than
        // paths holding ".." segments or symlinks.
        File base = new File(targetDir).getCanonicalFile();
        ZipFile zip = new ZipFile(zipPath);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                resolve(base, entries.nextElement().getName());
            }
            // The folder is created only after every name passed, so a rejected archive leaves no
            // new folder behind.
            if (!base.isDirectory() && !base.mkdirs()) {
                throw new IOException("cannot create " + base);
            }
            entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = resolve(base, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.isDirectory()) {
                    parent.mkdirs();
                }
                InputStream in = zip.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                } finally {
                    // Each entry's streams are closed before the next entry is opened; the ZipFile
                    // itself is closed in the outer finally even when an entry fails.
                    IOUtil.close(os);
                    IOUtil.close(in);
                }
            }
        } finally {
            zip.close();
        }
    }

    /** The entry's file under base; throws when the entry escapes base. */
    private static File resolve(File base, String name) throws IOException {
        File file = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        // The separator is appended so a sibling such as "/data/out2" does not pass as inside
        // "/data/out".
        if (!file.getPath().equals(basePath) && !file.getPath().startsWith(basePath + File.separator)) {
            throw new IOException("zip entry outside the target folder: " + name);
        }
        return file;
    }
}
