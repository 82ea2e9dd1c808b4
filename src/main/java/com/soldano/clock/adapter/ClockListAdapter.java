/*
 * Feeds the alarm list, where each row shows an alarm's name, its repeat days or a closed label, a
 * dial at its set time and an on/off toggle. One index, deletItem, picks the row in edit mode,
 * which swaps the toggle area for edit and delete buttons; a long-press sets it and taps clear it.
 * Toggling flips the bean's isClose flag, asks ClockFragmentMgr to start or cancel the alarm, and
 * writes the whole list through SharedPreferenceJson before redrawing. Edit, delete and row taps
 * go to ItemModifyCallBack with the row position.
 */
package com.soldano.clock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldano.clock.R;
import com.soldano.clock.alarm_dialog.AlarmRingMgr;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.fragment.ClockFragmentMgr;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.utils.WeekUtils;
import com.soldano.clock.view.CircularSeekBar;

import java.util.List;

public class ClockListAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private Context mContext;
	private List<ClockBean> mDateList;
	private ItemModifyCallBack callback ;
	private ClockFragmentMgr mMgr ;
	/**
	 * Row position in edit mode; exactly -1 means none, which is the value isDelet tests.
	 */
	private int deletItem = -1;

	public ClockListAdapter(Context context,ClockFragmentMgr mgr) {
		mContext = context;
		mMgr = mgr ;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 数据刷新
	 * @param data
	 */
	public void updataDataChang(List<ClockBean> data){
		mDateList = data;
		notifyDataSetChanged();
	}
	
	/**
	 * 修改item监听
	 * @param call
	 */
	public void setItemModifyCallBack(ItemModifyCallBack call){
		if (call == callback) {
			return;
		}
		callback = call ;
	}
	
	/**
	 * 返回是否存在删除状态
	 * @return
	 */
	public boolean isDelet(){
		if (deletItem == -1) {
			return false;
		}
		return true;
	}
	
	/**
	 * 切换删除状态
	 * @param item
	 */
	public void setIsDelet(int item){
		// Refreshes at once, so both the previously selected row and the newly selected row
		// redraw.
		deletItem = item;
		notifyDataSetChanged();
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
		final ClockBean dataBean = mDateList.get(position);
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_clocks_list, null);
			viewHolder.nameText = (TextView) convertView.findViewById(R.id.clock_name);
			viewHolder.weekText =(TextView) convertView.findViewById(R.id.week);
			viewHolder.clockBar = (CircularSeekBar) convertView.findViewById(R.id.clock_seekbar);
			// 720 steps give a 12-hour face at one step per minute, matching the hour % 12 * 60 +
			// minute values set below.
			viewHolder.clockBar.setMaxProgress(720);
			viewHolder.clockBar.hideSeekBar();
			viewHolder.modification_img = (ImageView) convertView.findViewById(R.id.modification_img);
			viewHolder.delet_img = (ImageView) convertView.findViewById(R.id.delet_img);
			viewHolder.toggle_btn = (ToggleButton) convertView.findViewById(R.id.toggle_btn);
			viewHolder.toggle_ry = (RelativeLayout) convertView.findViewById(R.id.toggle_ry);
			viewHolder.item_ly = (RelativeLayout) convertView.findViewById(R.id.item_ly);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Edit mode hides the toggle area, so the alarm cannot be flipped while the edit and
		// delete buttons show.
		if(deletItem == position){
			viewHolder.modification_img.setVisibility(View.VISIBLE);
			viewHolder.delet_img.setVisibility(View.VISIBLE);
			viewHolder.toggle_ry.setVisibility(View.GONE);
		}else{
			viewHolder.modification_img.setVisibility(View.GONE);
			viewHolder.delet_img.setVisibility(View.GONE);
			viewHolder.toggle_ry.setVisibility(View.VISIBLE);
		}
		viewHolder.nameText.setText(dataBean.clockName);
		// The hour folds onto 12 hours, so 14:30 gives 2 * 60 + 30 = 150; the AM/PM flag passed
		// with the centre text tells the two halves apart.
		viewHolder.clockBar.setProgress(
				(dataBean.getSetHour() % 12) * 60 + dataBean.getSetMin());
		if(dataBean.isClose){
			viewHolder.weekText.setText(mContext.getString(R.string.clock_closed));
		}else{
			viewHolder.weekText.setText(
					WeekUtils.getWeekDescribe(mContext,dataBean.period, new StringBuffer()));
		}
		viewHolder.clockBar.setCenterText(
				ClockTimeUtil.getTimeString(mContext,dataBean.AMorPm,
						(dataBean.getSetHour() % 12) * 60 
						+ dataBean.getSetMin()));
		viewHolder.modification_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Clears edit mode before handing the row to the callback; no redraw is triggered
				// here.
				deletItem = -1;
				if (callback != null) {
					callback.modifyItem(position);
				}
			}
			
		});
		viewHolder.delet_img.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				deletItem = -1;
				callback.deletItem(position);
				notifyDataSetChanged();
			}
			
		});
		// Set before the listeners are attached; setChecked does not fire a click listener, so
		// binding a row never flips its alarm.
		viewHolder.toggle_btn.setChecked( ! dataBean.isClose);
		viewHolder.toggle_ry.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The bean is changed in place, so the list held from updataDataChang already has
				// the new state when it is saved below.
				dataBean.isClose = !dataBean.isClose ;
				if(dataBean.isClose){//传递开启或关闭闹钟广播
					// Counts entries sharing this clockId that are still on, which excludes the
					// just-closed bean; the alarm is cancelled only when the count is 0, so it
					// stays scheduled while another entry with that id is on.
					int time = 0;
					for (int i = 0; i < mDateList.size(); i++) {
						if((mDateList.get(i).clockId == dataBean.clockId) && !(mDateList.get(i).isClose)){
							time ++ ;
						}
					}
					if (time == 0) {
						mMgr.sendCancelClockIntent(dataBean);
					}
				}else{
					// Turning an alarm on stamps addedTime with the current time, then computes
					// the next ring time before asking the manager to schedule it.
					dataBean.addedTime = System.currentTimeMillis();
					dataBean.mNextRingTime = AlarmRingMgr.getNextRingTime(dataBean, false);
					mMgr.sendStartClockIntent(dataBean);
				}
				// The full list is saved after every flip, whichever branch ran.
				SharedPreferenceJson.saveJsonArray(mContext,mDateList);
				notifyDataSetChanged();
			}
		});
		viewHolder.item_ly.setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long-press, so the row's click handler does not also
				// fire.
				deletItem = position;
				notifyDataSetChanged();
				return true;
			}
			
		});
		viewHolder.toggle_btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same flow as the toggle area's handler, except addedTime is left unchanged.
				dataBean.isClose = !dataBean.isClose ;
				if(dataBean.isClose){
					int time = 0;
					for (int i = 0; i < mDateList.size(); i++) {
						if((mDateList.get(i).clockId == dataBean.clockId) && !(mDateList.get(i).isClose)){
							time ++ ;
						}
					}
					if (time == 0) {
						mMgr.sendCancelClockIntent(dataBean);
					}
				}else{
					dataBean.mNextRingTime = AlarmRingMgr.getNextRingTime(dataBean, false);
					mMgr.sendStartClockIntent(dataBean);
				}
				SharedPreferenceJson.saveJsonArray(mContext,mDateList);
				notifyDataSetChanged();
			}
			
		});
		viewHolder.item_ly.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tapping the row that is in edit mode only leaves that mode; any other row opens
				// for editing through the callback.
				if(deletItem == position){
					setIsDelet(-1);
				}else{
					if(callback != null){
						callback.modifyItem(position);
					}
				}
			}
			
		});
		return convertView;
	}
	
	private class ViewHolder{
		public RelativeLayout item_ly;
		public TextView nameText;
		public TextView weekText;
		public CircularSeekBar clockBar;
		public ImageView modification_img;
		public ImageView delet_img;
		public ToggleButton toggle_btn;
		public RelativeLayout toggle_ry;
	}
	
	public interface ItemModifyCallBack{
		public void modifyItem(int position);
		public void deletItem(int position);
		public void chooseItemCallback(ClockBean clock);
	}

}
