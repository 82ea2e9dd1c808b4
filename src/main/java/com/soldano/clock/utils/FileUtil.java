/*
 * Decides whether an audio source still exists on disk. It accepts either a raw "/storage" path or
 * a content Uri resolved through MediaStore's DATA column. The two overloads differ only in where
 * the ContentResolver comes from.
 */
package com.soldano.clock.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class FileUtil {
	
	/**
	 * A string starting with "/storage" is checked as a plain file path. Otherwise the audio DATA
	 * column is queried, and the result is true if any returned path exists. A failed query, a
	 * null cursor, no rows or no DATA column give false. The cursor is closed on every return.
	 */
	public static boolean checkFileIsExist(Context context, Uri uri) {
		if(uri.toString().startsWith("/storage")) {
			return new File(uri.toString()).exists();
		}
		
		String[] column = { MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,column,null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null){
        	return false;
        }else if(!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Audio.Media.DATA) < 0) {
            cursor.close();
            return false;
        }
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        // do-while because moveToFirst already placed the cursor on the first row.
        do {
        	String filePaht = cursor.getString(columnIndex);
            File mediaFile = filePaht == null ? null : new File(filePaht);
            if(mediaFile != null && mediaFile.exists()) {
            	cursor.close();
                return true;
            }
        } while (cursor.moveToNext());
        cursor.close();
        return false;
	}

	/**
	 * Same checks as the Context overload, using the given resolver; an exception while closing
	 * after an unmatched scan is caught and false is still returned.
	 */
	public static boolean checkFileIsExist(ContentResolver resolver, Uri uri) {
		if(uri.toString().startsWith("/storage")) {
			return new File(uri.toString()).exists();
		}
		
		String[] column = { MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri,column,null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null){
        	return false;
        }else if(!cursor.moveToFirst() || cursor.getColumnIndex(MediaStore.Audio.Media.DATA) < 0) {
            cursor.close();
            return false;
        }
        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        do {
        	String filePaht = cursor.getString(columnIndex);
            File mediaFile = filePaht == null ? null : new File(filePaht);
            if(mediaFile != null && mediaFile.exists()) {
            	cursor.close();
                return true;
            }
        } while (cursor.moveToNext());
        try {
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
	}
}
