/*
 * Points the shared BASE_PATH at a DtClock folder in the root of external storage and creates the
 * folder if it is absent.
 */
package com.soldano.clock.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class BaseDirManager {
    /**
     * Null until initBaseDir runs, and checkAndCreatDirFile needs it set first.
     */
    public static String BASE_PATH;

    public static boolean initBaseDir(Context context){
        BASE_PATH = Environment.getExternalStorageDirectory()+File.separator+"DtClock";
        checkAndCreatDirFile();
        return false;
    }

    public static void checkAndCreatDirFile(){
        File file = new File(BASE_PATH);
        if(!file.exists()){
            file.mkdirs();
        }
    }

}
