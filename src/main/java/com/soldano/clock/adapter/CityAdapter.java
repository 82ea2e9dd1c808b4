/*
 * Backs the city ListView with SortModel items that are already sorted by letter.
 * getPositionForSection finds where a letter begins, and getView uses it to show a letter header
 * only on that first row. Taps go out as messages to the handler the activity supplies, so a
 * choice is handled on that handler's thread.
 */
package com.soldano.clock.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.bean.SortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The city picker's list, sorted by letter, with the letter shown over the first city of each
 * letter. A tapped city goes to the handler as message MSG_CHOOSE_CITY with the SortModel as obj.
 */
public class CityAdapter extends BaseAdapter {
    /**
     * CityHandler checks for this value alongside its own -1.
     */
    public static final int MSG_CHOOSE_CITY = 0;

    private final Context mContext;
    private final Handler mHandler;
    /**
     * updateListView replaces this list rather than copying it. It starts empty, so the count is 0
     * before data arrives.
     */
    private List<SortModel> mList = new ArrayList<SortModel>();

    public CityAdapter(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void updateListView(List<SortModel> list) {
        // The caller's list is kept by reference, so later changes the caller makes to it show up
        // on the next redraw.
        mList = list;
        notifyDataSetChanged();
    }

    /** Position of the first city under the letter, or -1 when there is none. */
    public int getPositionForSection(String letter) {
        // A linear scan from the top: for a list lettered A, A, B, "B" gives 2 and "C" gives -1.
        for (int i = 0; i < mList.size(); i++) {
            if (letter.equals(mList.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SortModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
        }
        final SortModel model = mList.get(position);
        TextView letterTxt = (TextView) convertView.findViewById(R.id.city_letter_txt);
        TextView nameTxt = (TextView) convertView.findViewById(R.id.city_item_name_txt);
        // A row shows the letter header only when it is the first row of its letter; in A, A, B,
        // rows 0 and 2 show headers. Each call rescans the list from the top.
        if (position == getPositionForSection(model.getSortLetters())) {
            letterTxt.setVisibility(View.VISIBLE);
            letterTxt.setText(model.getSortLetters());
        } else {
            // Hidden explicitly because a recycled view may still be showing a header.
            letterTxt.setVisibility(View.GONE);
        }
        nameTxt.setText(model.getName());
        // A new listener on each bind captures this row's model, so a recycled view never sends
        // the wrong city.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SortModel itself travels as obj, and CityHandler casts it back.
                mHandler.obtainMessage(MSG_CHOOSE_CITY, model).sendToTarget();
            }
        });
        return convertView;
    }
}
