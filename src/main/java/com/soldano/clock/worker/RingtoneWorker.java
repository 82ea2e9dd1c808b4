/*
 * Wraps RingtoneManager and MediaStore queries to list and look up the device's ringtones by type.
 * Each list method builds a fresh RingtoneManager, sets the type and walks its cursor. The results
 * are Ringtone objects, titles, or RingBean pairs of URI and title. Every method uses the context
 * passed to the constructor; with the no-argument constructor that context is null.
 */
package com.soldano.clock.worker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.soldano.clock.bean.RingBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 处理和获取系统铃声文件列表的工具类
 */
public class RingtoneWorker {
    private Context mContext;

    public RingtoneWorker(Context context) {
        this.mContext = context;
    }

    public RingtoneWorker() {

    }

    /**
     * 获取某个类型的默认的铃声
     *
     * @param type {@link RingtoneManager#TYPE_ALL}
     */
    public Ringtone getDefaultRingtone(int type) {
        return RingtoneManager.getRingtone(mContext, RingtoneManager.getActualDefaultRingtoneUri(mContext, type));
    }

    /**
     * 获取默认铃声的URI对象
     *
     * @param type {@link RingtoneManager#TYPE_ALL}
     */
    public Uri getDefaultRingtoneUri(int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(mContext, type);
    }

    /**
     * 获取设备内某种类型的铃声的列表
     *
     * @param type {@link RingtoneManager#TYPE_ALL}
     */
    public List<Ringtone> getRingtoneList(int type) {
        List<Ringtone> data = new ArrayList<Ringtone>();
        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(type);
        Cursor cursor = ringtoneManager.getCursor();
        // Positions run from 0 to count minus 1, and getRingtone(i) moves the same cursor to each
        // row in turn.
        int maxIndex = cursor.getCount();
        for (int i = 0; i < maxIndex; i++) {
            data.add(ringtoneManager.getRingtone(i));
        }
        return data;
    }

    /**
     * 根据铃声类型和position获取对应的铃声
     *
     * @param type     {@link RingtoneManager#TYPE_ALL}
     */
    public Ringtone getRingtone(int type, int position) {
        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(type);
        // position is a row index in this type's cursor, in the same order getRingtoneList and
        // getRingtoneTitleList use.
        return ringtoneManager.getRingtone(position);
    }

    /**
     * 获取设备内铃声的title列表
     */
    public List<String> getRingtoneTitleList(int type) {
        List<String> data = new ArrayList<String>();
        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(type);
        Cursor cursor = ringtoneManager.getCursor();
        // moveToFirst is false on an empty cursor, so an empty list is returned; otherwise the
        // do-while reads every row once.
        if (cursor.moveToFirst()) {
            do {
                data.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
            } while (cursor.moveToNext());
        }
        return data;
    }

    /**
     * 获取铃声的uri地址和名称集合
     */
    public List<RingBean> getRingBeanList(int type) {
        List<RingBean> data = new ArrayList<>();
        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(type);
        Cursor cursor = null;
        // A failure from getCursor is printed and leaves cursor null, which yields an empty list
        // just below.
        try {
            cursor = ringtoneManager.getCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor == null) {
            return data;
        }
        cursor.getCount();
        if (cursor.moveToFirst()) {
            do {
                RingBean bean = new RingBean();
                StringBuffer sb = new StringBuffer();
                // The row id is appended after a separator to the URI column value to form one URI
                // per row. For id 12 the result is that value followed by /12, which
                // getRingtoneByUriPath can take back.
                sb.append(cursor.getString(
                        RingtoneManager.URI_COLUMN_INDEX));
                sb.append(File.separator)
                        .append(cursor.getString(RingtoneManager.ID_COLUMN_INDEX));
                bean.uri = sb.toString();
                bean.name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                data.add(bean);
            } while (cursor.moveToNext());
        }
        return data;
    }

    /**
     * 根据某个类型和系统路径的字符串获取对应的Ringtone
     */
    public Ringtone getRingtoneByUriPath(int type, String uriPath) {
        RingtoneManager ringtoneManager = new RingtoneManager(mContext);
        ringtoneManager.setType(type);
        Uri uri = Uri.parse(uriPath);

        // The Ringtone is built from the parsed uriPath alone.
        return RingtoneManager.getRingtone(mContext, uri);
    }

    /**
     * 获取内部存储中第一个音频文件的_id
     */
    public List<String> getRingtoneUri() {
        List<String> data = new ArrayList<>();

        ContentResolver contentResolver = mContext.getContentResolver();
        String[] projection = {MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        Uri uri = Uri.parse("content://media/internal/audio/media/");
        // Queries all internal audio rows, but only the first row's id is kept, so the list holds
        // at most one element. It is empty when the query returns null or no rows.
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            if (cursor.getCount() > 0) {
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                data.add(id);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return data;
    }
}
