/*
 * Runs the alarm screen. At creation it loads the stored alarm list, picks the alarm last shown by
 * its saved id, and switches between a list layout and a single-alarm layout whose choice is
 * written back to preferences. The list is reloaded from the JSON store on resume, on return from
 * the add/edit screen, on a close-alarm broadcast and on a ClockChangeEvent from the bus. The bus
 * subscription is active only between onResume and onPause. Row taps, edits and deletions come
 * back through ClockItemModifyCallBack, and saving and scheduling are handed to ClockFragmentMgr.
 */
package com.soldano.clock.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.rxbus.RxBus;
import com.zenvivel.umlibrary.UMPostUtils;
import com.google.gson.reflect.TypeToken;
import com.soldano.clock.Manager.ClockReceiverManager;
import com.soldano.clock.R;
import com.soldano.clock.activity.AddClockActivity;
import com.soldano.clock.activity.HoneyRemind;
import com.soldano.clock.activity.MainActivity;
import com.soldano.clock.adapter.ClockListAdapter;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.blankj.BusProvider;
import com.soldano.clock.blankj.ClockChangeEvent;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.SharedPreferenceJson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

@SuppressLint("CutPasteId")
public class ClockFragment extends Fragment implements View.OnClickListener {
	private RelativeLayout mMaximZHRy, mMaximENRy;
	private TextView mBottomAddTxt, mToolBoxText;
	private LinearLayout mBottomAddLy, mToolboxLy, mClockLy, mListLy;
	private ImageView mToolBoxImg, mMoreImg;

	private View footerView;
	private ListView mClockList;// 闹钟列表

	/**
	 * True selects the list layout and false the single-alarm layout; initData recomputes it from
	 * whether any alarm exists, and setPageShow persists it.
	 */
	private boolean isCurListState;
	boolean isHomePressed = false;

	/**
	 * Id of the alarm last shown, read from preferences; 0 means none has been saved, since
	 * saveCurBeanId never stores 0.
	 */
	private int curShowClockID;
	private TextView mNoClock;

	/**
	 * Must be non-null before setPageShow runs, because setPageShow reads its period.
	 */
	private ClockBean curShowClockBean;
	private ArrayList<ClockBean> mDataList;
	private ClockListAdapter mClockListAdapter;

	private Context mContext;
	private ClockFragmentMgr mgr;

	private TimeFragment.MenuCallback mCallback;

	/**
	 * Tapping this view leaves the adapter's delete mode while the list is shown.
	 */
	private View lv_bottom_filter_v;

	public boolean isShowModifyIndicate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mgr = new ClockFragmentMgr(mContext);
		initData();
		IntentFilter filter = new IntentFilter("action_close_clock");
		ClockReceiverManager.registerCloseClockBroadcast(mContext, mCloseClockReceiver, filter);

		//闹钟creat成功后埋点事件统计
		analyticsAlarmCount();
	}

	/**
	 * Reloads the stored list on a close-alarm broadcast and pushes it into the adapter once the
	 * view exists; unlike initData it neither sorts the list nor changes the current alarm.
	 */
	private BroadcastReceiver mCloseClockReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			mDataList = (ArrayList<ClockBean>) SharedPreferenceJson.parseJsonArray(mContext,
					new TypeToken<List<ClockBean>>() {
					}.getType());
			if (null != mClockListAdapter) {
				mClockListAdapter.updataDataChang(mDataList);
			}
		}
	};

	/**
	 * Each event reloads the data and replaces the adapter with a new one, so any state held by
	 * the old adapter is dropped; onPause unregisters this and onResume subscribes again.
	 */
	private void initEvent() {
		BusProvider.getBus().subscribe(this, new RxBus.Callback<ClockChangeEvent>() {
			@Override
			public void onEvent(ClockChangeEvent clockChangeEvent) {
				initData();
				mClockListAdapter = new ClockListAdapter(getActivity(), mgr);
				mClockListAdapter.updataDataChang(mDataList);
				mClockListAdapter.setItemModifyCallBack(new ClockItemModifyCallBack());
				mClockList.setAdapter(mClockListAdapter);
				mClockListAdapter.notifyDataSetChanged();
				setPageShow(isCurListState);
			}
		});
	}

	/**
	 * Runs again on every resume and activity result, so it must stay repeatable: it overwrites
	 * mDataList and isCurListState but keeps the previous curShowClockBean when no stored alarm
	 * matches the saved id.
	 */
	private void initData() {
		curShowClockID = SharedPreferenceCfg.getShowClockId(mContext);

		// The stored flag read here is replaced a few lines below by whether the list has any
		// alarm.
		isCurListState = SharedPreferenceCfg.getClockIsShowList(mContext);

		mDataList = (ArrayList<ClockBean>) SharedPreferenceJson.parseJsonArray(mContext,
				new TypeToken<List<ClockBean>>() {
				}.getType());
		// A null result from the store becomes an empty list, so the size checks below and in
		// setPageShow do not fail.
		if (mDataList == null) {
			mDataList = new ArrayList<>();
			Log.e("joker", "mDataList: null");
		}
		// Sorts by clockId ascending with explicit comparisons rather than subtraction, which
		// could overflow for far-apart ids.
		Collections.sort(mDataList, new Comparator<ClockBean>() {
			@Override
			public int compare(ClockBean o1, ClockBean o2) {
				if (o1.clockId > o2.clockId) {
					return 1;
				} else if (o1.clockId == o2.clockId) {
					return 0;
				} else {
					return -1;
				}
			}
		});
		// The loop does not stop at the first match, so if two beans share the saved id the later
		// one in sorted order becomes current.
		for (int i = 0; i < mDataList.size(); i++) {
			ClockBean bean = mDataList.get(i);
			// 得到上次显示的数据，后台调用
			if (curShowClockID == bean.clockId)
				curShowClockBean = bean;
		}
		if (mDataList.size() > 0)
			isCurListState = true;
		else
			isCurListState = false;

		// Only with no saved id and no alarms is a blank bean created, giving setPageShow a
		// non-null bean to read.
		if (curShowClockID == 0 && mDataList.size() == 0 && null == curShowClockBean) {
			curShowClockBean = new ClockBean();
		}
	}

	/**
	 * 埋点事件：统计闹钟数量
	 */
	private void analyticsAlarmCount() {
		HashMap<String, String> map = new HashMap<>();
		// Buckets the count: 0 to 4 alarms send "A0" to "A4", while for example 7 alarms send
		// "A4+".
		if (mDataList.size() > 4) {
			map.put("number", "A4+");
		} else {
			map.put("number", "A" + mDataList.size());
		}
		UMPostUtils.INSTANCE.onEventMap(getActivity(), "alarmView_count", map);
	}

	@Deprecated
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initViews(inflater, container, savedInstanceState);
	}

	private View initViews(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout parameters are not resolved against the
		// container.
		View clock_layout = mInflater.inflate(R.layout.fragment_clock, null);

		mBottomAddLy = clock_layout.findViewById(R.id.add_city_ly);
		mToolboxLy = clock_layout.findViewById(R.id.city_list_ly);
		mToolboxLy.setVisibility(View.GONE);
		mBottomAddTxt = clock_layout.findViewById(R.id.add_city_txt);
		mBottomAddTxt.setText(mContext.getString(R.string.add_clock));

		lv_bottom_filter_v = clock_layout.findViewById(R.id.clock_list_v);

		mListLy = clock_layout.findViewById(R.id.clock_list_ly);
		mToolBoxImg = clock_layout.findViewById(R.id.city_list_img);

		// The toolbox icon shows its new-content variant until the toolbox is tapped, which clears
		// the flag in onClick.
		if (SharedPreferenceCfg.hasNewApp(mContext)) {
			mToolBoxImg.setBackgroundResource(R.drawable.new_tool_box_selector);
		} else {
			mToolBoxImg.setBackgroundResource(R.drawable.tool_box_selector);
		}
		mToolBoxText = clock_layout.findViewById(R.id.city_list_txt);
		mToolBoxText.setText(mContext.getString(R.string.toolbox));

		mClockLy = clock_layout.findViewById(R.id.clock_ly);
		mNoClock = clock_layout.findViewById(R.id.time_difference_txt);
		mClockList = clock_layout.findViewById(R.id.city_list);
		mMaximZHRy = clock_layout.findViewById(R.id.maxim_zh_ry);
		mMaximENRy = clock_layout.findViewById(R.id.maxim_en_ry);

		mMoreImg = clock_layout.findViewById(R.id.menu_img);

		// Keeps setClockViewShowInfo out of its null branch, which would build a fresh bean
		// through the manager.
		if (null == curShowClockBean)
			curShowClockBean = new ClockBean();

		// Must run before setPageShow, which dereferences the adapter created there.
		setViewInitInfo(clock_layout);

		setClockViewShowInfo(curShowClockBean);

		setPageShow(isCurListState);

		mClockListAdapter.updataDataChang(mDataList);
		return clock_layout;
	}

	private void setViewInitInfo(View view) {
		mClockList.setSelector(android.R.color.transparent);
		mClockListAdapter = new ClockListAdapter(getActivity(), mgr);
		mClockList.setAdapter(mClockListAdapter);
		mClockListAdapter.setItemModifyCallBack(new ClockItemModifyCallBack());// 切换或修改闹钟的接口回调

		mBottomAddLy.setOnClickListener(this);
		mToolboxLy.setOnClickListener(this);
		mMoreImg.setOnClickListener(this);
		lv_bottom_filter_v.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		initEvent();
		initData();
		if (mClockListAdapter != null)
			setPageShow(isCurListState);
		String lan = getResources().getConfiguration().locale.getLanguage();
		// Shows the Chinese maxim block for the three listed language values and the English block
		// for any other.
		if (lan.equals("zh") || lan.equals("TW") || lan.equals("HK")) {
			mMaximZHRy.setVisibility(View.VISIBLE);
			mMaximENRy.setVisibility(View.GONE);
		} else {
			mMaximENRy.setVisibility(View.VISIBLE);
			mMaximZHRy.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		BusProvider.getBus().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void setCircleTime(int hourOfDay) {
		ClockTimeUtil.getTimeString(mContext, curShowClockBean.AMorPm, hourOfDay);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Request code 1 with clock id -1 asks AddClockActivity for a new alarm; edits use request
		// code 0 with a real id.
		if (id == R.id.add_city_ly) {
			/** 跳入设置闹钟页 **/
			modifyOrAddClock(1, -1);

			UMPostUtils.INSTANCE.onEvent(getActivity(), "Click_addalarm");
		} else if (id == R.id.city_list_ly) {
			UMPostUtils.INSTANCE.onEvent(mContext, "newh5box_click");
			if (SharedPreferenceCfg.hasNewApp(mContext)) {
				SharedPreferenceCfg.setHasNewApp(mContext, false);
				mToolBoxImg.setBackgroundResource(R.drawable.tool_box_selector);
			}
		} else if (id == R.id.clock_list_v) {
			// Outside delete mode, or in the single-alarm layout, a tap here does nothing.
			if (isCurListState && mClockListAdapter != null && mClockListAdapter.isDelet()) {
				mClockListAdapter.setIsDelet(-1);
			}
		} else if (id == R.id.menu_img) {
			if (mCallback != null) {
				mCallback.onMenuClick();
			}
		}
	}

	/**
	 * 设置页面的适配器切换
	 */
	private void setPageShow(boolean isList) {
		if (isList) {
			isCurListState = true;
			SharedPreferenceCfg.setClockIsShowList(mContext, true);

			mClockLy.setVisibility(View.GONE);
			mListLy.setVisibility(View.VISIBLE);
			mClockListAdapter.updataDataChang(mDataList);
			mNoClock.setText(ClockTimeUtil.getWeekText(mContext, curShowClockBean.period));
		} else {
			isCurListState = false;
			SharedPreferenceCfg.setClockIsShowList(mContext, false);
			mClockLy.setVisibility(View.VISIBLE);
			mListLy.setVisibility(View.GONE);
			// An empty list shows the no-alarm text instead of the current bean's weekday text.
			if (mDataList.size() <= 0) {
				mNoClock.setText(getString(R.string.no_clock));
			} else {
				mNoClock.setText(ClockTimeUtil.getWeekText(mContext, curShowClockBean.period));
			}
		}
	}

	/************************ 更新显示的控件数据 *************************************************/
	private void setClockViewShowInfo(ClockBean newBean) {
		// Falls back to a default bean built by the manager, which carries a new clockId and name
		// number.
		if (null == newBean) {
			newBean = mgr.getNewClockBean(mDataList);
		}
		curShowClockBean = newBean;
		saveCurBeanId(newBean);
		// Passes the alarm time as minutes on a 12-hour dial; for example 14:30 gives 2 * 60 + 30
		// = 150.
		setCircleTime(newBean.getSetHour() % 12 * 60 + newBean.getSetMin());
	}

	private void saveCurBeanId(ClockBean bean) {
		// A clockId of 0 marks a blank placeholder bean, which is never stored as the shown alarm.
		if (bean.clockId != 0) {
			curShowClockID = bean.clockId;
			SharedPreferenceCfg.setShowClockId(mContext, curShowClockID);
		}
	}

	public void setMenuCallback(TimeFragment.MenuCallback mCallback) {
		this.mCallback = mCallback;
	}

	void modifyOrAddClock(int requestCode, int ClockID) {
		Intent intentAddClock = new Intent(mContext, AddClockActivity.class);
		// The id travels under "clock_key"; -1 means add, any other value names the alarm to edit.
		intentAddClock.putExtra("clock_key", ClockID);
		startActivityForResult(intentAddClock, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		initData();
		setPageShow(isCurListState);
		// Posting defers the scroll until after the current message, so the list has taken the
		// reloaded data before the last row is selected.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				mClockList.setSelection(mDataList.size() - 1);
			}
		});

		// The reminder page opens only after an alarm was added and only while its tip flag is
		// still unset.
		if (!SharedPreferenceCfg.getIsHoneyTip(mContext) && resultCode == AddClockActivity.RESULT_CODE_ADD) {
			Intent intent = new Intent(mContext, HoneyRemind.class);
			startActivityForResult(intent, MainActivity.HONEY_REMIND_REQUEST_CODE);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns false when the press was spent leaving delete mode, and true when nothing was done
	 * here.
	 */
	public boolean onKeyDown() {
		if (isCurListState && mClockListAdapter != null && mClockListAdapter.isDelet()) {
			mClockListAdapter.setIsDelet(-1);
			return false;
		}
		return true;
	}

	/**
	 * Receives row actions from the adapter; edits open AddClockActivity with request code 0, and
	 * the outcome is handled in onActivityResult.
	 */
	public class ClockItemModifyCallBack implements ClockListAdapter.ItemModifyCallBack {

		@Override
		public void modifyItem(int itemID) {
			modifyOrAddClock(0, itemID);
			UMPostUtils.INSTANCE.onEvent(getActivity(), "click_to_alarmedit");
		}

		@Override
		public void chooseItemCallback(ClockBean newBean) {
			if (mClockListAdapter != null) {
				// In delete mode a row tap only leaves delete mode; otherwise the tapped alarm
				// becomes current and the single-alarm layout is shown.
				if (mClockListAdapter.isDelet()) {
					mClockListAdapter.setIsDelet(-1);
				} else {
					curShowClockBean = newBean;
					setClockViewShowInfo(curShowClockBean);
					setPageShow(false);
				}
			}
		}

		@Override
		public void deletItem(int itemID) {
			// itemID is used as a list position: this overload removes that row, saves the list
			// and cancels the system alarm when no open entry still shares its clockId.
			ClockBean deletBean = mgr.deletClockItem(mDataList, itemID);// 在本地删除，并且保存json数据
			if (deletBean.clockId == curShowClockID) {// 说明删除的是当前页面
				if (mDataList.size() == 0) {
					curShowClockBean = new ClockBean();
					isCurListState = false;
				} else {
					// Picks a neighbour of the removed row: with three rows, deleting position 2
					// leaves two and row 1 is taken, while deleting position 0 takes the row that
					// moved into position 0.
					if (mDataList.size() <= itemID) {
						curShowClockBean = mDataList.get(itemID - 1);
					} else {
						curShowClockBean = mDataList.get(itemID);
					}
				}
			} else {
				// Deleting some other alarm keeps the current one unless the list is now empty.
				if (mDataList.size() == 0) {
					curShowClockBean = new ClockBean();
					isCurListState = false;
				}
			}
			// Both calls read curShowClockBean, which is non-null here; setClockViewShowInfo then
			// saves its id unless it is 0.
			setPageShow(isCurListState);
			setClockViewShowInfo(curShowClockBean);
		}
	}

	@Override
	public void onDestroy() {
		// Any exception from unregistering is printed so that super.onDestroy still runs.
		try {
			ClockReceiverManager.unRegisterCloseClockBroadcast(mContext, mCloseClockReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
