/*
 * Two file helpers: one writes a string into a new file and reports the outcome as a
 * FileHandlerListener code, the other reads a text file back into one string. Neither throws on an
 * I/O error.
 */
package com.dalnelor.ultrakool.utils;

import com.dalnelor.ultrakool.technical.interf.FileHandlerListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    /**
     * Writes content to dir/name unless that file exists, and tells the listener which happened.
     */
    public static void createFile(String name, String dir, String content, FileHandlerListener listener) {
        File file = new File(dir, name);
        if (file.exists()) {
            listener.onFileCreated(file.getPath(), FileHandlerListener.FILE_AREADY_EXISTS);
            return;
        }
        // Creates any missing parent directories first; without this step, FileWriter throws an
        // IOException when dir does not exist yet.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
            listener.onFileCreated(file.getPath(), FileHandlerListener.OTHER_ERROR);
            return;
        }
        listener.onFileCreated(file.getPath(), FileHandlerListener.FILE_CREATED);
    }

    public static String getStringFromFile(String path) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            // readLine strips line endings and nothing is put between lines, so a file holding
            // "a\nb" comes back as "ab". On a read error the text gathered so far is returned,
            // which is empty if the file never opened.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }
}
