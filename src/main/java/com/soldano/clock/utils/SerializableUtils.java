/*
 * Stores and restores whole objects as single files with ObjectOutputStream and ObjectInputStream;
 * the Context overloads resolve names against getFilesDir. Failures are printed and swallowed:
 * reads give null and writes just stop, so callers must handle null and cannot tell a missing file
 * from an unreadable one.
 */
package com.soldano.clock.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Saves and loads objects with Java serialization, in the app's files folder.
 */
public class SerializableUtils {

    /** Reads dirPath/fileName; null when the file is missing or unreadable. */
    public static Object readSerializableFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        if (!file.exists())
            return null;
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            // The caller casts the result; a changed class or corrupt file throws here and ends in
            // null.
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // in stays null when the stream fails to open, so only an opened stream is closed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Reads fileName from the files folder; null when missing or unreadable. */
    public static Object readSerializableFile(String fileName, Context context) {
        return readSerializableFile(context.getFilesDir().toString(), fileName);
    }

    /** Writes obj to fileName in the files folder, replacing the old content. */
    public static void inputSerializableFile(Object obj, String fileName, Context context) {
        ObjectOutputStream out = null;
        try {
            // Opening truncates any old file before writeObject runs.
            out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), fileName)));
            out.writeObject(obj);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
