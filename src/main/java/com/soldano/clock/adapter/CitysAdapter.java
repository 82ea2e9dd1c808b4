/*
 * Feeds a city list in which each row shows a name, a dial set to that city's current time, and
 * hour and day differences from the device's default time zone, worked out through the
 * TimeFragmentMgr passed in. The caller pushes data with updataDataChang, getView binds the rows,
 * and taps and delete taps go out through ItemCallback. One shared index, mDeletItem, marks the
 * row in delete mode, with -1 for none. A long-press sets it, a tap or a delete clears it, and a
 * refresh then lets every visible row redraw its differ or delete view.
 */
package com.soldano.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.bean.SortModel;
import com.soldano.clock.fragment.TimeFragmentMgr;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.LiTimeUtils;
import com.soldano.clock.view.CircularSeekBar;

import java.util.List;
import java.util.TimeZone;

public class CitysAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<SortModel> mDateList;
	private TimeFragmentMgr mMgr;
	private ItemCallback callback;
	/**
	 * Position of the row showing its delete button; any negative value means no row is in delete
	 * mode.
	 */
	private int mDeletItem = -1;

	public CitysAdapter() {

	}
	public CitysAdapter(Context context,TimeFragmentMgr mgr) {
		mContext = context;
		mMgr = mgr ;
		mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * 更新数据变化
	 */
	public void updataDataChang(List<SortModel> date){
		// Keeps the caller's list by reference, so later edits to that list appear on the next
		// refresh.
		mDateList = date ;
		notifyDataSetChanged();
	}
	
	/**
	 * 监听item数据变化的回调
	 * @param back
	 */
	public void setItemCallBack(ItemCallback back){
		// Setting the same callback again does nothing; null is stored and silences every callback
		// check below.
		if (back == callback) {
			return;
		}
		callback = back;
	}
	
	/**
	 * 设置是否长按item删除状态
	 * @param item
	 */
	public void setDeletItme(int item){
		mDeletItem = item;
	}
	
	/**
	 * 判断是否长按item删除状态
	 */
	public boolean isDeletItem(){
		if (mDeletItem < 0) {
			return false;
		}
		return true;
	}
	
	@Override
	public int getCount() {
		if (mDateList == null ) {
			return 0;
		}
		return mDateList.size();
	}

	@Override
	public Object getItem(int position) {
		if (mDateList == null) {
			return null;
		}else{
			return mDateList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// No null check is needed here, since getCount returns 0 without a list and getView is
		// then not called.
		final SortModel data = mDateList.get(position);
		ViewHolder viewHolder = null;
		// A row view is inflated and its children cached in a ViewHolder tag only once; recycled
		// views just fetch the tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_citys_time, null);
			viewHolder.item_ly = (RelativeLayout) convertView.findViewById(R.id.city_item);
			viewHolder.cityName = (TextView) convertView.findViewById(R.id.city_name);
			viewHolder.dayDiffer = (TextView)convertView.findViewById(R.id.day_differ);
			viewHolder.hourDiffer = (TextView) convertView.findViewById(R.id.hour_differ);
			viewHolder.clock = (CircularSeekBar) convertView.findViewById(R.id.clock_seekbar);
			// The dial spans 720 steps (360 * 2), matching the % 720 wrap applied in setClockInfo.
			viewHolder.clock.setMaxProgress(360 * 2);
			viewHolder.clock.hideSeekBar();
			viewHolder.differ_Ly = (LinearLayout) convertView.findViewById(R.id.differ_ly);
			viewHolder.delet_img = (ImageView) convertView.findViewById(R.id.delet_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(mDeletItem == position){
			viewHolder.differ_Ly.setVisibility(View.GONE);
			viewHolder.delet_img.setVisibility(View.VISIBLE);
		}else{
			viewHolder.differ_Ly.setVisibility(View.VISIBLE);
			viewHolder.delet_img.setVisibility(View.GONE);
		}
		// Row 0 is the home entry: it shows the fixed china_time label instead of its model name
		// and never enters delete mode.
		if(position==0){
			viewHolder.cityName.setText(mContext.getString(R.string.china_time));
		}else{
			viewHolder.cityName.setText(data.name);
		}
		setClockInfo(viewHolder.clock, viewHolder.cityName, viewHolder.dayDiffer, viewHolder.hourDiffer, data);
		// Listeners are reassigned on every bind, because a recycled view would otherwise keep the
		// handlers and captured position of the row it showed before.
		viewHolder.delet_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaves delete mode before reporting; no refresh happens here, so the list
				// redraws only when the caller pushes new data.
				setDeletItme(-1);
				if(callback != null){
					callback.deletItem(position);
				}
			}
			
		});
		viewHolder.item_ly.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// While any row is in delete mode, a tap only cancels that mode; otherwise it
				// reports the chosen city.
				if(mDeletItem >= 0){
					mDeletItem = -1;
				}else{
					if(callback != null){
						callback.chooseItemCallback(data);
					}
				}
				notifyDataSetChanged();
			}
			
		});
		if(position != 0){
			viewHolder.item_ly.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View v) {
					setDeletItme(position);
					notifyDataSetChanged();
					return true;
				}
				
			});
		}else{
			// Cleared explicitly because a recycled view may still carry the long-press handler
			// set for another row.
			viewHolder.item_ly.setOnLongClickListener(null);
		}
		return convertView;
	}
	
	
	private class ViewHolder{
		public RelativeLayout item_ly ;
		public TextView cityName;
		public TextView dayDiffer;
		public TextView hourDiffer;
		public CircularSeekBar clock;
		public LinearLayout differ_Ly;
		public ImageView delet_img;
	}
	
	/**
	 * 设置时钟相关信息
	 * @param clock  时钟指针
	 * @param locationCity	本地城市名称
	 * @param hour 本地与此时区的小时差
	 * @param day 本地与此时区的天数差
	 * @param data 此对象中包含了此城市的时区
	 */
	private void setClockInfo(CircularSeekBar clock,TextView locationCity
			,TextView day,TextView hour,SortModel data){
		// Both zone values from turnHour2Int are treated as whole hours: with 9 and 8, mTime is
		// now plus 1 * 3,600,000 ms, and the hour and day texts compare these readings.
		int changeHour = ClockTimeUtil.turnHour2Int(data.zongTime);
		int localTime = ClockTimeUtil.turnHour2Int(TimeZone.getDefault());
		long now = System.currentTimeMillis();
		long mTime =  now + (changeHour - localTime) * 60 * 60 * 1000;
		
		hour.setText(mMgr.getHourDiffer(changeHour,localTime));
		day.setText(mMgr.getDayDiffer(now, mTime));
		// The target time is taken as 24-hour and turned into dial progress; the modulo folds it
		// onto the 720-step face, so 800 becomes 80.
		int progress = ClockTimeUtil.getProgress(
				LiTimeUtils.formateTo24Hour(mTime));
		if (clock != null) {
			progress = progress % 720;
			clock.setProgress(progress);
			clock.setCenterText(ClockTimeUtil.getTimeString(mContext, LiTimeUtils.getAmOrPmInt(mTime), progress));
		}
	}
	
	/**
	 * 回调用于监听城市item的长按点击删除和点击事件
	 */
	public interface ItemCallback{
		/**
		 * Receives the tapped row's model; deletItem gets the row position captured at bind time.
		 */
		public void chooseItemCallback(SortModel sortModel);
		public void deletItem(int position);
	}

}
