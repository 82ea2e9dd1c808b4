/*
 * Shows a list of timed laps, one MeterBean per row with its time and interval text, numbered in
 * reverse so the first entry carries the highest count.
 */
package com.soldano.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.bean.MeterBean;

import java.util.ArrayList;

public class MeterAdapter extends BaseAdapter {

	private ArrayList<MeterBean> mDataList ;
	private LayoutInflater mInflater ;
	private Context mContext ;
	public MeterAdapter(Context context) {
		super();
		mContext = context ;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * 刷新数据
	 * @param data
	 */
	public void updataChanged(ArrayList<MeterBean> data){
		// A null list is ignored, so the rows already shown stay rather than being cleared.
		if(data == null){
			return ;
		}
		// Keeps the caller's list by reference; later edits to it show on the next refresh.
		mDataList = data ;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if(mDataList == null){
			return 0 ;
		}
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		if(mDataList == null){
			return null ;
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MeterBean data = mDataList.get(position);
		ViewHolder viewHolder = null ;
		// Inflated once per recycled row without attaching it to a parent, with the text views
		// cached in the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_meter_layout, null,false);
			viewHolder.num = (TextView) convertView.findViewById(R.id.item_num);
			viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
			viewHolder.timeInterval =(TextView) convertView.findViewById(R.id.item_time_interval);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Numbers run downward: with 5 entries, position 0 is labelled count 5 and the last row
		// count 1.
		viewHolder.num.setText(mContext.getString(R.string.count) + (mDataList.size()-position));
		viewHolder.time.setText(data.timeStr);
		
		viewHolder.timeInterval.setText(data.intervalStr);
		return convertView;
	}
	
	private class ViewHolder{
		public TextView num ;
		public TextView time ;
		public TextView timeInterval;
	}
}
