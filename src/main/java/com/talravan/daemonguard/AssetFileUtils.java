/*
 * Copies an app asset into the app's private files directory, keeping the same file name.
 */
package com.talravan.daemonguard;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFileUtils {

    /**
     * Copies the named asset into the app's files folder under the same name.
     */
    public static void copyAssetFileToFiles(Context context, String assetName) throws IOException {
        // Overwrites any file that already has this name. Parent folders are not created, so an
        // asset name that includes a folder needs that folder to exist already.
        File file = new File(context.getFilesDir(), assetName);
        InputStream in = context.getAssets().open(assetName);
        // The nested finally blocks close the output and then the input even when reading or
        // writing throws; the IOException still reaches the caller.
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
