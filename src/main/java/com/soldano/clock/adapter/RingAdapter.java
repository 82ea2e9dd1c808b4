/*
 * Lists ring choices and remembers the chosen ring by uri and album id. A tap updates that choice,
 * redraws the check marks, passes the name and the list's kind to the callback, and previews the
 * ring through one RingPlayer created on first use. The preview stops only when MSG_STOP_PREVIEW
 * is posted to getHandler(), which runs on the main looper. The caller reads the final choice
 * through getRingtoneUri and getRingtoneALbumId.
 */
package com.soldano.clock.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.soldano.clock.R;
import com.soldano.clock.bean.RingBean;
import com.soldano.clock.worker.RingPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The ring list of the alarm editor, system or local rings, with the chosen ring checked. Tapping
 * a ring chooses it, tells the OnItemChooseCallback and plays it as a preview; message 0 to
 * getHandler() stops the preview.
 */
public class RingAdapter extends BaseAdapter {
    /**
     * The only message code the handler acts on; other codes are ignored.
     */
    public static final int MSG_STOP_PREVIEW = 0;

    private final Context mContext;
    private List<RingBean> mList = new ArrayList<RingBean>();
    /**
     * The kind of the current list, passed to the callback with each choice; it starts as system.
     */
    private boolean mIsSystem = true;
    /**
     * Uri of the chosen ring, initially the one passed in; getView checks rows against it.
     */
    private String mRingtoneUri;
    private long mAlbumId;
    /**
     * Created on the first tap on a ring with a uri, then reused for later previews.
     */
    private RingPlayer mPlayer;
    private OnItemChooseCallback mCallback;

    /**
     * Bound to the main looper, so a stop posted from any thread runs on the thread where taps
     * start the preview.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Before any preview there is no player, so a stop does nothing.
            if (msg.what == MSG_STOP_PREVIEW && mPlayer != null) {
                mPlayer.stopPlayer();
            }
        }
    };

    public RingAdapter(Context context, String curRingUri, long albumId) {
        mContext = context;
        mRingtoneUri = curRingUri;
        mAlbumId = albumId;
    }

    public void setOnItemChooseCallback(OnItemChooseCallback callback) {
        mCallback = callback;
    }

    /** The uri of the chosen ring. */
    public String getRingtoneUri() {
        return mRingtoneUri;
    }

    /** The album id of the chosen ring. */
    public long getRingtoneALbumId() {
        return mAlbumId;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /** Shows another list; isSystem tells whether it holds system rings or local audio. */
    public void updataListChange(List<RingBean> list, boolean isSystem) {
        // A null list is shown as empty instead of failing in getCount.
        mList = list == null ? new ArrayList<RingBean>() : list;
        // The chosen uri is kept, so the check mark stays on the same ring if it also appears in
        // the new list.
        mIsSystem = isSystem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public RingBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ring, parent, false);
        }
        final RingBean bean = mList.get(position);
        CheckedTextView nameTxt = (CheckedTextView) convertView.findViewById(R.id.ring_name_txt);
        nameTxt.setText(bean.name);
        // The stored uri is matched as a suffix, as AddClockActivity names the current ring.
        nameTxt.setChecked(bean.uri != null && mRingtoneUri != null && bean.uri.endsWith(mRingtoneUri));
        // A new listener on each bind, so a recycled row chooses its current bean.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseRing(bean);
            }
        });
        return convertView;
    }

    private void chooseRing(RingBean bean) {
        // The choice is stored before the redraw so the check mark moves to this row, and the
        // album id is taken from the same ring.
        mRingtoneUri = bean.uri;
        mAlbumId = bean.album_id;
        notifyDataSetChanged();
        // The callback receives the name and the list kind, not the uri.
        if (mCallback != null) {
            mCallback.itemChoose(bean.name, mIsSystem);
        }
        // A row without a uri still becomes the choice but plays nothing.
        if (bean.uri != null) {
            if (mPlayer == null) {
                mPlayer = new RingPlayer(mContext);
            }
            // Each tap starts a new preview through the same player.
            mPlayer.startPaly(Uri.parse(bean.uri));
        }
    }

    public interface OnItemChooseCallback {
        void itemChoose(String name, boolean isSystemRing);
    }
}
