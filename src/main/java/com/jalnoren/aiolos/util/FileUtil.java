package com.jalnoren.aiolos.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Line files of the SDK's caches in the app's files directory.
 */
public class FileUtil {

    private FileUtil() {
    }

    /** The named file in the app's files directory, created when missing; null if it can't be. */
    public static File getFile(Context context, String name) {
        File file = new File(context.getFilesDir(), name);
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Writes the content as one line, appended or replacing the file. */
    public static void writeFile(File file, String content, boolean append) {
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(content);
            writer.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's non-empty lines; null when the file is missing or unreadable. */
    public static ArrayList<String> readLines(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    lines.add(line);
                }
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Empties the file, keeping it for later appends. */
    public static void clearFile(File file) {
        if (file == null) {
            return;
        }
        try (FileWriter writer = new FileWriter(file, false)) {
            writer.write("");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
