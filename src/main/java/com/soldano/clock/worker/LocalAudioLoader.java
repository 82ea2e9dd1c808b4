/*
 * Scans the device's external audio library through MediaStore and turns each row into two
 * records. The private constructor runs the query, walks every row, always adds a MusicInfo, and
 * adds a RingBean only when FileUtil reports that the row's file exists. The static instance
 * method caches the first loader, so every later caller shares the lists from that one scan.
 * getMusicUrlList exposes the ring list, and MusicInfo can cross process or component boundaries
 * as a Parcelable.
 */
package com.soldano.clock.worker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Audio.Media;

import com.soldano.clock.bean.RingBean;
import com.soldano.clock.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

public final class LocalAudioLoader {
    private ContentResolver resolver;
    /**
     * Gets one entry per cursor row, including rows whose file check failed or threw.
     */
    private List<MusicInfo> musicInfos = new ArrayList<>();
    /**
     * Holds only rows whose file passed the existence check; getMusicUrlList hands this same list
     * to callers.
     */
    private List<RingBean> ringBeans = new ArrayList<>();
    
    private Uri contentUri = Media.EXTERNAL_CONTENT_URI;
    private String[] projection = {
            Media._ID,
            Media.DISPLAY_NAME,
            Media.DATA,
            Media.ALBUM,
            Media.ALBUM_ID,
            Media.ARTIST,
            Media.DURATION,
            Media.SIZE
    };
    
    /**
     * Sorting on the file path column makes both lists come out in path order.
     */
    private String sortOrder = Media.DATA;
    
    private LocalAudioLoader(ContentResolver resolver) {
        this.resolver = resolver;
        // Null selection and arguments ask for every external audio row; a null cursor returns
        // early and leaves both lists empty.
        Cursor cursor = this.resolver.query(contentUri, projection, null, null, sortOrder);
        if (cursor == null) {
            return;
        }
        // An empty result makes moveToFirst false, so the loop is skipped and the cursor is still
        // closed below.
        if (cursor.moveToFirst()) {
            // Column positions are looked up once here because they are the same for every row of
            // this cursor.
            int displayNameIndex = cursor.getColumnIndex(Media.DISPLAY_NAME);
            int albumIndex = cursor.getColumnIndex(Media.ALBUM);
            int albumIDIndex = cursor.getColumnIndex(Media.ALBUM_ID);
            int idIndex = cursor.getColumnIndex(Media._ID);
            int durationIndex = cursor.getColumnIndex(Media.DURATION);
            int sizeIndex = cursor.getColumnIndex(Media.SIZE);
            int artistIndex = cursor.getColumnIndex(Media.ARTIST);
            int pathIndex = cursor.getColumnIndex(Media.DATA);
            
            do {
                String displayName = cursor.getString(displayNameIndex);
                String albumName = cursor.getString(albumIndex);
                long albumID = cursor.getInt(albumIDIndex);
                long id = cursor.getLong(idIndex);
                int duration = cursor.getInt(durationIndex);
                long size = cursor.getLong(sizeIndex);
                String artist = cursor.getString(artistIndex);
                String path = cursor.getString(pathIndex);
                
                MusicInfo music = new MusicInfo(id, displayName);
                music.setAlbum(albumName);
                music.setDuration(duration);
                music.setSize(size);
                music.setArtist(artist);
                music.setPath(path);
                musicInfos.add(music);
                
                RingBean ring = new RingBean();
                ring.name = displayName;
                // The ring's uri field gets the raw file path from the DATA column.
                ring.uri = path;
                ring.album_id = albumID;
                boolean exists;
                try {
                    // The path string is parsed as a Uri for the check, and the ring is added only
                    // on a true result.
                    exists = FileUtil.checkFileIsExist(this.resolver, Uri.parse(path));    // 判断是否存在
                    if (exists)
                        ringBeans.add(ring);
                } catch (Exception e) {
                    // A failure on one row is printed and the loop moves to the next row; that
                    // row's MusicInfo has already been added.
                    e.printStackTrace();
                }
                
            } while (cursor.moveToNext());
        }
        cursor.close();
    }
    
    private static LocalAudioLoader instance;
    
    /**
     * Lazy cache: the resolver is used only on the first call, and later calls return the same
     * loader without rescanning, even if they pass a different resolver.
     */
    public static LocalAudioLoader instance(ContentResolver resolver) {
        if (instance == null)
            instance = new LocalAudioLoader(resolver);
        return instance;
    }


    /**
     * Plain holder for one audio row's metadata, filled through setters during the scan or rebuilt
     * from a Parcel.
     */
    static class MusicInfo implements Parcelable {
        private long id;
        private String name;
        private String album;
        private String artist;
        private String path;
        private int duration;
        private long size;
        
        public void setArtist(String artist) {
            this.artist = artist;
        }
        
        public void setSize(long size) {
            this.size = size;
        }
        
        public void setId(long id) {
            this.id = id;
        }
        
        public void setName(String name) {
            this.name = name;
        }
        
        public void setAlbum(String album) {
            this.album = album;
        }
        
        public void setDuration(int duration) {
            this.duration = duration;
        }
        
        public void setPath(String path) {
            this.path = path;
        }
        
        public MusicInfo() {
        }
        
        public MusicInfo(long id, String name) {
            this.id = id;
            this.name = name;
        }
        
        
        @Override
        public int describeContents() {
            return 0;
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A Parcel stores values without names, so this write sequence is the format; changing
            // it without changing createFromParcel the same way shifts every field read back.
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(album);
            dest.writeString(artist);
            dest.writeString(path);
            dest.writeInt(duration);
            dest.writeLong(size);
        }
        
        public static final Parcelable.Creator<MusicInfo> CREATOR = new Parcelable.Creator<MusicInfo>() {
            @Override
            public MusicInfo createFromParcel(Parcel source) {
                // Read back in writeToParcel's order.
                MusicInfo music = new MusicInfo(source.readLong(), source.readString());
                music.setAlbum(source.readString());
                music.setArtist(source.readString());
                music.setPath(source.readString());
                music.setDuration(source.readInt());
                music.setSize(source.readLong());
                return music;
            }

            @Override
            public MusicInfo[] newArray(int size) {
                // Lets the Parcel machinery build typed arrays of this class.
                return new MusicInfo[size];
            }
        };
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by a caller are seen by every
     * other holder of this instance.
     */
    public List<RingBean> getMusicUrlList() {
        return ringBeans;
    }
}
