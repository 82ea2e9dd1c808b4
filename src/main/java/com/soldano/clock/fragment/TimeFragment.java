/*
 * Shows the time in a city the user picks, either as a list of added cities or as a circular dial,
 * and isShowListState switches between the two. The city list is read from the serialized file
 * added.city on a pool thread and handed back to the main thread. The shown city's id lives in
 * shared preferences, and each list change is written back to the file. setViewTime works out the
 * city's clock from time-zone offsets and refreshes the labels, dial and list. It runs after
 * loading, on system time broadcasts, and after adding, deleting or choosing a city.
 */
package com.soldano.clock.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.DTapps;
import com.soldano.clock.R;
import com.soldano.clock.activity.AddCityClockActivity;
import com.soldano.clock.adapter.CitysAdapter;
import com.soldano.clock.bean.SortModel;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.thread.ThreadPool;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.utils.LiTimeUtils;
import com.soldano.clock.utils.SerializableUtils;
import com.soldano.clock.view.AutofitTextView;
import com.soldano.clock.view.CircularSeekBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TimeFragment extends Fragment implements View.OnClickListener {

    /**
     * Request code for the add-city screen; onActivityResult acts only on results with this code
     * and RESULT_OK.
     */
    public static final int REQUEST_CODE_ADD_CITY_ACTIVITY = 1;// 添加城市
    private boolean isShowListState = true;//当前展示状态  true：列表展示   false：圆环展示
    private Context mContext;//上下文
    private Activity activity;
    private CircularSeekBar clock_bar;//进度条
    private SortModel curModel;//当前选中城市
    /**
     * Id of the city to show, read from preferences. -1 means none, and setViewTime searches for
     * it only when it is positive.
     */
    private int showCityId = -1;//当前展示城市ID
    /**
     * All added cities, shared with the adapter and persisted as a whole; initData replaces it
     * with the loaded list.
     */
    private ArrayList<SortModel> unClickDateList;//城市列表
    private CitysAdapter mCitysAdapter;//时间城市适配器
    private LinearLayout clock_ly;//时钟布局
    private ListView city_list;//城市列表
    private AutofitTextView cityNam;//城市名
    private TextView cityDay;//城市日期
    private TextView hourDiffer;//城市时间差
    private LinearLayout mDeleteOrAddBtnLy;//添加布局
    private LinearLayout mListBtnly;//列表展示布局
    private LinearLayout city_list_ly;//城市列表布局

    private LinearLayout mDeleteOrAddBtnPackLy;//添加按钮 空布局
    private LinearLayout mListBtnPackLy;//列表展示按钮 空布局
    private ImageView mDeleteOrAddImg;//添加按钮图像
    private TextView mDeleteOrAddTxt;//添加按钮文本


    private String curLocTime;//当前城市时间
    private String curLocAmOrPm;//当前城市时间段
    /**
     * Created per view. setViewTime uses it for the hour and day labels, and item deletion goes
     * through it.
     */
    private TimeFragmentMgr mMgr;

    private View lv_bottom_filter_v;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return getView(inflater, container, savedInstanceState);
    }

    private View getView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The context is taken here rather than in onAttach; getContext falls back to the
        // application instance when detached.
        View view = inflater.inflate(R.layout.fragment_time_layout, container, false);
        mContext = getContext();
        mMgr = new TimeFragmentMgr(mContext);
        clock_bar =  view.findViewById(R.id.circular_seekbar);
        clock_ly =  view.findViewById(R.id.clock_ly);

        lv_bottom_filter_v =  view.findViewById(R.id.city_list_v);

        city_list = (ListView) view.findViewById(R.id.city_list);
        city_list_ly = (LinearLayout) view.findViewById(R.id.list_ly);
        city_list.setSelector(android.R.color.transparent);

        cityNam = (AutofitTextView) view.findViewById(R.id.city_name_txt);
        cityDay = (TextView) view.findViewById(R.id.today_txt);
        hourDiffer = (TextView) view.findViewById(R.id.time_difference_txt);

        mListBtnPackLy = (LinearLayout) view.findViewById(R.id.weight_2);
        mDeleteOrAddBtnPackLy = (LinearLayout) view.findViewById(R.id.weight_1);

        mListBtnly =  view.findViewById(R.id.city_list_ly);
        mDeleteOrAddBtnLy = (LinearLayout) view.findViewById(R.id.add_city_ly);

        mDeleteOrAddImg = (ImageView) view.findViewById(R.id.add_city_img);
        mDeleteOrAddTxt = (TextView) view.findViewById(R.id.add_city_txt);

        mListBtnly.setOnClickListener(this);
        mListBtnly.setVisibility(View.VISIBLE);
        mDeleteOrAddBtnLy.setOnClickListener(this);

        lv_bottom_filter_v.setOnClickListener(this);

        // Dial progress range; setViewTime reduces the computed progress modulo this same 720
        // before setting it.
        clock_bar.setMaxProgress(720);
        clock_bar.setProgress(0);//进度条初始为0
        clock_bar.hideSeekBar();//隐藏滑块  默认隐藏
        //读取城市列表
        mCitysAdapter = new CitysAdapter(mContext, mMgr);
        // The adapter reports item selection and deletion back through TimeItemOptCallback.
        mCitysAdapter.setItemCallBack(new TimeItemOptCallback());//设置删除监听器
        city_list.setAdapter(mCitysAdapter);

        // seek bar drag listener
        clock_bar.setSeekBarChangeListener(new CircularSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChange(CircularSeekBar view, float newProgress) {

            }
        });

        // Loading is asynchronous, so the receiver may fire before the list exists; its curModel
        // check keeps it idle until then.
        initData();
        registerTimeReceiver();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        showCityId = SharedPreferenceCfg.getTimeShowCityID(mContext);
        // The file is read off the main thread, and the view updates are posted back through the
        // activity.
        ThreadPool.runOnPool(new Runnable() {
            ArrayList<SortModel> list = null;

            @Override
            public void run() {
                try {
                    // A missing or unreadable file leaves list null, which is treated as no saved
                    // cities.
                    list = (ArrayList<SortModel>) SerializableUtils.readSerializableFile(getActivity()
                            .getApplicationContext().getFilesDir().toString(), "added.city");//读取添加的城市
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == list) {
                    list = new ArrayList<SortModel>();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Picks the entry whose id matches the saved one; if several match, the
                        // last wins. With no match, curModel stays as it was and setViewTime picks
                        // a fallback.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id == showCityId) {
                                curModel = list.get(i);
                            }
                        }
                        // The list must be in place before setViewTime, which may add and persist
                        // a default entry, and before changShowModel hands it to the adapter.
                        unClickDateList = list;
                        setAddBtnLyShow(isShowListState);
                        setViewTime(System.currentTimeMillis());
                        setBottomView();
                        changShowModel(isShowListState);
                        analyticsClockCount();
                    }
                });
            }
        });
        // This runs before the posted main-thread task can, so until loading finishes the field
        // holds an empty list and clicks or added cities never meet null.
        if (null == unClickDateList) {
            unClickDateList = new ArrayList<SortModel>();
        }
    }

    private void analyticsClockCount() {
        Map<String,String> map = new HashMap<>();
        // Buckets the count: 0 to 4 become A0 to A4, and 5 or more become A4+.
        map.put("number", unClickDateList.size()>4?"A4+" :"A"+unClickDateList.size());
        UMPostUtils.INSTANCE.onEventMap(getContext(),"clockView_count",map);
    }

    /**
     * 获取展示的城市数量
     */
    public String getCitySize() {
        // Returns null when the list is missing or empty, the count as text up to 4, and 4+ beyond
        // that. Example: 6 cities give 4+.
        if (null != unClickDateList && unClickDateList.size() > 0) {
            if(unClickDateList.size() > 4) {
                return "4+";
            } else {
                return "" +unClickDateList.size();
            }
        } else {
            return null;
        }
    }

    /**
     * 设置底部布局
     */
    private void setBottomView() {
        // In dial mode the delete button is hidden for the default entry with id 1, so that entry
        // cannot be deleted from the dial. In list mode the check short-circuits before curModel
        // is read.
        if (!isShowListState && curModel.id == 1) {
            mDeleteOrAddBtnPackLy.setVisibility(View.GONE);
        } else {
            mDeleteOrAddBtnPackLy.setVisibility(View.VISIBLE);
        }
        // The button back to the list shows only while the dial is showing.
        if (isShowListState) {
            mListBtnPackLy.setVisibility(View.GONE);
        } else {
            mListBtnPackLy.setVisibility(View.VISIBLE);
        }
    }

    private void setAddBtnLyShow(boolean isShowListState){
        // getString needs the fragment attached, so the update is skipped otherwise. The same
        // button adds a city in list mode and deletes the shown one in dial mode.
        if(isAdded()){
            if (isShowListState) {//列表展示
                mDeleteOrAddImg.setBackgroundResource(R.drawable.add_normal);
                mDeleteOrAddTxt.setText(getString(R.string.add_city));
            } else {//圆环展示
                mDeleteOrAddImg.setBackgroundResource(R.drawable.city_delete_selector);
                mDeleteOrAddTxt.setText(getString(R.string.delet_city));
            }
        }

    }

    public interface MenuCallback {
        void onMenuClick();
    }

    /**
     * @param show 列表展示状态
     */
    private void changShowModel(boolean show) {
        // Only list mode pushes the current list to the adapter; dial mode relies on setViewTime
        // having drawn the dial.
        isShowListState = show;
        if (isShowListState) {
            mCitysAdapter.updataDataChang(unClickDateList);
            clock_ly.setVisibility(View.GONE);
            city_list_ly.setVisibility(View.VISIBLE);
        } else {
            clock_ly.setVisibility(View.VISIBLE);
            city_list_ly.setVisibility(View.GONE);
        }
        setAddBtnLyShow(isShowListState);
        setBottomView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored.
        if (null == data) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_CITY_ACTIVITY) {
                String sTime = data.getStringExtra("zongTime");
                String sL = data.getStringExtra("sortLetters");
                String ctiyNam = data.getStringExtra("name");
                int cityId = data.getIntExtra("id", 252);
                // Builds the new entry from the extras the add screen returns and makes it the
                // shown city at once.
                SortModel sortModel = new SortModel();
                sortModel.setName(ctiyNam);
                sortModel.setSortLetters(sL);
                sortModel.zongTime = sTime;
                sortModel.tag = 1;
                sortModel.id = cityId;
                curModel = sortModel;
                showCityId = cityId;
                saveCurrentShowCity(sortModel.id);
                // The entry is appended as is, then the whole list is rewritten to the file before
                // the views refresh.
                unClickDateList.add(sortModel);
                if (isShowListState) {
                    mCitysAdapter.updataDataChang(unClickDateList);
                }
                saveMyCity();//保存列表中已展示的城市
                setViewTime(System.currentTimeMillis());
                setBottomView();
            }
        }
    }

    private void setViewTime(long currentShowTime) {
        // The shown city is resolved in order: first by the saved id in the list, then the first
        // entry, otherwise by creating the default id 1 entry, which is added and persisted.
        if (curModel == null) {//未初始化时取展示城市ID
            if (showCityId > 0 && unClickDateList != null) {
                for (int i = 0; i < unClickDateList.size(); i++) {
                    SortModel model = unClickDateList.get(i);
                    if (model.id == showCityId) {
                        curModel = model;
                    }
                }
            }
            if (curModel == null && !unClickDateList.isEmpty()) {
                curModel = unClickDateList.get(0);
            } else if (curModel == null) {
                curModel = new SortModel();
                if(isAdded() && mContext != null)
                    curModel.setName(mContext.getString(R.string.china_time));
                curModel.id = 1;
                curModel.tag = 1;
                curModel.sortLetters = "A";
                curModel.zongTime = "";
                unClickDateList.add(curModel);
                saveMyCity();//保存列表中已展示的城市
            }
        }
        // Id 1 shows the localized default name rather than the stored one, so it follows the
        // current language.
        if (curModel.id == 1) {
            if(isAdded() && mContext != null)
                cityNam.setText(mContext.getString(R.string.china_time));
        } else {
            if(isAdded() && mContext != null)
                cityNam.setText(curModel.name);
        }
        int curHour = ClockTimeUtil.turnHour2Int(curModel.zongTime);//当前城市时区总时间
        int localHour = ClockTimeUtil.turnHour2Int(TimeZone.getDefault());//默认时区总时间
        // Shifts now by the hour difference between the city's zone and the device's zone.
        // Example: city 9 and local 8 give now plus 3,600,000 ms. The product is computed in int,
        // which holds for differences below 596 hours.
        long cityTime = (curHour - localHour) * 60 * 60 * 1000 + currentShowTime;//获取当前城市时间
        hourDiffer.setText(mMgr.getHourDiffer(curHour, localHour));//set time differ
        // The device instant and the shifted instant both go to the manager, which builds the day
        // label from them.
        cityDay.setText(mMgr.getDayDiffer(currentShowTime, cityTime));//设置相差几天
        curLocTime = LiTimeUtils.formateTo24Hour(cityTime);
        curLocAmOrPm = LiTimeUtils.getAmOrPm(cityTime);
        // Progress is derived from the same formatted 24-hour string shown in the centre, so the
        // dial and the text agree.
        int progress = ClockTimeUtil.getProgress(curLocTime);
        if (clock_bar != null) {
            clock_bar.setCenterText(curLocTime);
            clock_bar.setProgress(progress % 720);//对720取余
        }
        if (isShowListState) {//列表展示
            mCitysAdapter.updataDataChang(unClickDateList);
        }
        // Each refresh saves the shown id, so the next launch opens on the same city.
        saveCurrentShowCity(curModel.id);
    }

    /**
     * 保存列表中已展示的城市
     */
    private void saveMyCity() {
        // Writes the whole list under added.city, the same name initData reads back.
        if (unClickDateList != null)
            SerializableUtils.inputSerializableFile(unClickDateList, "added.city", mContext);
    }

    /**
     * @param cityId 保存当前展示的城市
     */
    private void saveCurrentShowCity(int cityId) {
        SharedPreferenceCfg.setTimeShowCityID(mContext, cityId);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.city_list_ly:
                changShowModel(true);
                break;
            case R.id.add_city_ly://添加、删除城市
                if (isShowListState) {//列表展示
                    startActivityForResult(new Intent(getActivity(), AddCityClockActivity.class), REQUEST_CODE_ADD_CITY_ACTIVITY);
                } else {//圆环展示
                    // Removes the shown city and moves to the first remaining one. With none left,
                    // curModel becomes null and setViewTime below recreates the default entry.
                    unClickDateList.remove(curModel);

                    curModel = unClickDateList.isEmpty() ? null : unClickDateList.get(0);
                    saveMyCity();//保存列表中已展示的城市
                    UMPostUtils.INSTANCE.onEvent(getContext(), "Delete_city");
                }
                // Both branches return to list mode; an added city arrives later through
                // onActivityResult.
                changShowModel(true);
                if (mCitysAdapter != null) {
                    mCitysAdapter.notifyDataSetChanged();
                    setViewTime(System.currentTimeMillis());
                }
                setBottomView();
                break;
            case R.id.city_list_v:
                // Tapping the area below the list cancels a pending delete selection; -1 marks no
                // selected item.
                if (mCitysAdapter != null && mCitysAdapter.isDeletItem()) {
                    mCitysAdapter.setDeletItme(-1);
                    mCitysAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    private class TimeItemOptCallback implements CitysAdapter.ItemCallback {
        @Override
        public void chooseItemCallback(SortModel model) {
            // The chosen city is drawn first, then the view switches to the dial.
            curModel = model;
            setViewTime(System.currentTimeMillis());
            changShowModel(false);
        }

        @Override
        public void deletItem(int pos) {
            SortModel deletModel = mMgr.deletClockItem(unClickDateList, pos);
            // If the shown city was removed, the item now at pos takes its place, or the one
            // before it when pos was last. Example: with three cities, deleting pos 2 leaves size
            // 2, so index 1 is shown.
            if (deletModel.id == curModel.id) {
                if (unClickDateList.size() <= pos) {
                    curModel = unClickDateList.get(pos - 1);
                } else {
                    curModel = unClickDateList.get(pos);
                }
                // The replacement id is kept in memory and also saved, so later lookups and the
                // next launch agree.
                showCityId = curModel.id;
                saveCurrentShowCity(showCityId);
            }

            if (mCitysAdapter != null) {
                mCitysAdapter.notifyDataSetChanged();
                setViewTime(System.currentTimeMillis());
            }
            setBottomView();
        }

    }

    /**
     * 监听系统时间
     */
    private BroadcastReceiver timeChangReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // TIME_TICK arrives once a minute; the other two arrive when the clock or the time
            // zone changes. Until the city file is loaded no city is shown, and the load sets the time.
            if (curModel != null && (Intent.ACTION_TIME_TICK.equals(intent.getAction()) || Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) || Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()))) {
                setViewTime(System.currentTimeMillis());
            }
        }
    };

    @Override
    public void onDestroy() {
        unRegisterTimeReceiver();
        super.onDestroy();
    }

    private void registerTimeReceiver() {
        // These three actions match the ones onReceive checks.
        IntentFilter tileFil = new IntentFilter();
        tileFil.addAction(Intent.ACTION_TIME_TICK);
        tileFil.addAction(Intent.ACTION_TIME_CHANGED);
        tileFil.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        try {
            // Registered on the activity and removed in onDestroy; a failure here is only logged.
            getActivity().registerReceiver(timeChangReceiver, tileFil);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unRegisterTimeReceiver() {
        try {
            getActivity().unregisterReceiver(timeChangReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application instance when detached, so analytics and other calls
        // needing a context get a non-null one.
        activity = getActivity();
        if (activity == null)
            return DTapps.getInstance();
        return activity;
    }

    /**
     * 是否删除城市
     */
    public boolean onKeyDown(){
        // Returns false when it used the back press to clear a pending delete selection, and true
        // when there was nothing to cancel.
        if( null != mCitysAdapter && mCitysAdapter.isDeletItem() ) {
            mCitysAdapter.setDeletItme( -1 );
            mCitysAdapter.notifyDataSetChanged();
        } else {
            return true;
        }
        return false;
    }
}
