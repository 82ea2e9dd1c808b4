/*
 * Backs the alarm screen with list bookkeeping and system scheduling: it picks the lowest free
 * name number, deletes entries and saves the list back to the JSON store, and builds new alarms
 * from a stored default template. Each alarm is scheduled as a daily repeating AlarmManager
 * wake-up that starts ClockService, with the PendingIntent keyed by clockId, so cancelling
 * rebuilds the same intent and request code. Saving, scheduling and building new beans all use the
 * context given to the constructor.
 */
package com.soldano.clock.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.service.ClockService;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.LiTimeUtils;
import com.soldano.clock.utils.SharedPreferenceJson;
import com.soldano.clock.utils.filelog.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

public class ClockFragmentMgr {

	private Context mCxt;

	/**
	 * Leaves the context null, so the methods that save, schedule or read strings cannot be used
	 * on such an instance.
	 */
	public ClockFragmentMgr() {
	}

	public ClockFragmentMgr(Context cxt) {
		mCxt = cxt;
	}

	public int calcNameId(ArrayList<ClockBean> beans) {
		// Sorts a copy so the caller's list order is left unchanged.
		ArrayList<ClockBean> clockBeans = new ArrayList<ClockBean>();
		clockBeans.addAll(beans);
		Collections.sort(clockBeans);
		int preNameID = 0;
		int nextNameID = 0;
		// Skips nameIDs of 0 or below and returns the first gap, assuming the sort puts positive
		// nameIDs in ascending order: 2, 3 gives 1; 1, 2, 4 gives 3; 1, 1, 2 gives 3; no positive
		// ids give 1.
		for (int i = 0; i < clockBeans.size(); i++) {
			if (clockBeans.get(i).nameID > 0) {
				preNameID = clockBeans.get(i).nameID;
				if (preNameID > 1 && nextNameID == 0)
					return 1;

				if (preNameID - nextNameID > 1) {
					return nextNameID + 1;
				} else {
					nextNameID = preNameID;
				}
			}
		}
		return nextNameID + 1;

	}

	public ClockBean deletClockItem(ArrayList<ClockBean> mClockList, ClockBean clockBean) {

		// Removal uses ClockBean's equals, and the list is saved whether or not anything was
		// removed.
		mClockList.remove(clockBean);
		// 删除后，保存数据和更新数据源
		SharedPreferenceJson.saveJsonArray(mCxt, mClockList);
		int curClockDataCount = 0;
		// The system alarm is cancelled only when no remaining open entry shares this clockId,
		// since such entries share one PendingIntent.
		for (int i = 0; i < mClockList.size(); i++) {
			if (mClockList.get(i).clockId == clockBean.clockId && !mClockList.get(i).isClose)
				curClockDataCount++;
		}
		if (curClockDataCount == 0) {
			sendCancelClockIntent(clockBean);
		}
		return clockBean;
	}

	public ClockBean deletClockItem(ArrayList<ClockBean> mClockList, int position) {
		// Throws IndexOutOfBoundsException for a position outside the list, before anything is
		// saved.
		ClockBean deletBean = mClockList.remove(position);
		// 删除后，保存数据和更新数据源
		SharedPreferenceJson.saveJsonArray(mCxt, mClockList);
		int curClockDataCount = 0;
		for (int i = 0; i < mClockList.size(); i++) {
			if (mClockList.get(i).clockId == deletBean.clockId && !mClockList.get(i).isClose)
				curClockDataCount++;
		}
		if (curClockDataCount == 0) {
			sendCancelClockIntent(deletBean);
		}
		return deletBean;
	}

	public void resetCurClockId(ArrayList<ClockBean> dataList, int deletItem, int curID) {
		ClockBean bean = dataList.get(deletItem);
	}

	public void sendCancelClockIntent(ClockBean bean) {
		// Matches the start intent by component and request code; extras and flags are ignored
		// when PendingIntents are compared, so this finds the scheduled one.
		Intent intent = new Intent(mCxt, ClockService.class);
		intent.putExtra("id", bean.clockId);
		PendingIntent pendingIntent = PendingIntent.getService(mCxt.getApplicationContext(), bean.clockId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mCxt.getSystemService(Context.ALARM_SERVICE);
		// 取消正在执行的服务
		am.cancel(pendingIntent);
	}

	public void sendStartClockIntent(ClockBean clockBean) {
		long start = ClockTimeUtil.getTimeInMillis(clockBean.getSetHour(), clockBean.getSetMin());
		Intent intent = new Intent(mCxt.getApplicationContext(), ClockService.class);
		intent.putExtra("id", clockBean.clockId);
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
			intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		PendingIntent pendingIntent = PendingIntent.getService(mCxt.getApplicationContext(), clockBean.clockId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmma = (AlarmManager) mCxt.getSystemService(Context.ALARM_SERVICE);
		// Rolls a past time forward one day at a time until it is not earlier than now; a start
		// two hours in the past gets one day added.
		while (start - System.currentTimeMillis() < 0)
			start += AlarmManager.INTERVAL_DAY;
		// Writes the first fire time back into the caller's bean.
		clockBean.setTime = start;
		LogUtil.saveLog("手动注册一个闹钟："
						+ new SimpleDateFormat("yyyy-MM-dd HH:mm")
								.format(new Date(clockBean.setTime)));
		alarmma.setRepeating(AlarmManager.RTC_WAKEUP, clockBean.setTime, AlarmManager.INTERVAL_DAY, pendingIntent);
		ToastTime(clockBean, clockBean.setTime);

	}

	private void ToastTime(ClockBean bean, long setime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(setime);
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		// 8 means no weekday is selected, since any real offset lies between 0 and 6.
		int temp = 8;
		for (int i = 0; i < bean.period.length; i++) {
			if (bean.period[i])
				temp = Math.min(((i - (week + 5) % 7) + 7) % 7, temp);
		}
		calendar.setTimeInMillis(setime - System.currentTimeMillis());
		// temp 计算出天数 设置成功后，生产吐司，没有天计算小时数和分钟数，没有小时和天，只显示分钟数
		int h = LiTimeUtils.getHour((int) (setime - System.currentTimeMillis()));
		int m = LiTimeUtils.getMin((int) (setime - System.currentTimeMillis()));

		String toaseText = "";
		// An offset of 0, or no selected day, falls back to the hour-and-minute or minute-only
		// text.
		if (temp != 8 && temp != 0) {
			toaseText = mCxt.getString(R.string.alarm_latter_d, temp, h, m);
		} else if (h <= 0) {
			toaseText = mCxt.getString(R.string.alarm_latter_m, m);
		} else {
			toaseText = mCxt.getString(R.string.alarm_latter_h, h, m);
		}
		Toast.makeText(mCxt, toaseText, Toast.LENGTH_SHORT).show();
	}

	// 获取新的序列化对象
	public ClockBean getNewClockBean(ArrayList<ClockBean> mDataList) {
		ClockBean newBean = SharedPreferenceJson.parseJsonBean(mCxt);
		if (null == newBean) {
			newBean = new ClockBean();
			newBean.interval = 10;
			newBean.isVibrate = true;
			newBean.voice = 50;
			newBean.isEnhance = true;
			newBean.ringUri = "android.resource://" + mCxt.getPackageName() + "/" + R.raw.fallbackring;
		}
		// The fields below are overwritten on every call, so only template settings such as ring,
		// volume and interval carry over.
		newBean.curWarmCount = 0;
		newBean.id = UUID.randomUUID().toString();
		newBean.clockId = ClockTimeUtil.getDefultClockId();
		newBean.isClose = false;
		newBean.setTime = ClockTimeUtil.getDefultClockTime();
		newBean.AMorPm = ClockTimeUtil.getDefultAmOrPm();
		newBean.warmCount = 2;
		newBean.nameID = calcNameId(mDataList);
		// For example nameID 3 appends 3 to the new-alarm string.
		newBean.clockName = mCxt.getString(R.string.new_clock) + newBean.nameID;
		return newBean;
	}

	/** 保存下一次进入设置界面的默认配置文件 **/
	public void saveNextDefultBean(int intervalIndex, int voiceProgress, boolean isVibrate, boolean isEnhance,
			String mRingUri, long ringAlbum) {
		// Only the preference fields are stored; getNewClockBean fills in id, time and name each
		// time it reads this template.
		ClockBean newBean = new ClockBean();
		newBean.interval = intervalIndex;
		newBean.isVibrate = isVibrate;
		newBean.voice = voiceProgress;
		newBean.isEnhance = isEnhance;
		newBean.ringUri = mRingUri;
		newBean.ringAlbum_id = ringAlbum;
		SharedPreferenceJson.saveJsonBean(mCxt, newBean);
	}

}
