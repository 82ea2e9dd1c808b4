/*
 * Runs a stopwatch with laps. Button clicks become messages for one main-thread Handler, which
 * holds the state in cur_state and updates the views. A tick message repeats every 100 ms and
 * recomputes elapsed tenths of a second from the wall clock instead of counting ticks, so late
 * messages add no drift. startTime is shared by start, pause and restart, and its meaning changes
 * with the state. getMeterBean builds lap entries, which are inserted newest first, and the
 * elapsed time stops at sixty minutes.
 */
package com.soldano.clock.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.adapter.MeterAdapter;
import com.soldano.clock.bean.MeterBean;
import com.soldano.clock.constant.ClockGlobal;
import com.soldano.clock.utils.ClockTimeUtil;
import com.soldano.clock.view.AutofitTextView;

import java.util.ArrayList;

/**
 * 秒表界面
 */
public class StopwatchFragment extends Fragment implements View.OnClickListener {

    private Context mContext;//上下文
    private LayoutInflater mInflater;//布局加载器
    private AutofitTextView tiemText;//时间文本
    private Button mStartBtn;//开始按钮
    private Button mStopBtn;//停止/再开始
    private Button mMeterBtn;//计时/复位

    private LinearLayout twoBtnLy;//两个按钮布局

    private View mCuttingLine;//间隔线
    private ListView mMeterList;//计时list
    private ArrayList<MeterBean> mDataList;//计时数据列表
    private MeterAdapter meterAdapter;//计时适配器
    /*刷新时间间隔*/
    private static final int INTERVAL_TIME = 100;
    private int curScale = 0;
    /*当前时间总刻度*/
    private int curTime;

    /*状态*/
    private static final int MSG_START = 1;
    private static final int MSG_STOP = 2;
    private static final int MSG_PAUSE = 3;
    private static final int MSG_RESTART = 4;
    private static final int MSG_METER = 5;

    /**
     * Internal tick message that no click sends. MSG_START and MSG_RESTART start the chain, and
     * each tick schedules the next one.
     */
    private static final int MSG_INCREASE = 6;
    /*当前状态 0：未开始 1：暂停 2：计时中*/
    private int cur_state = 0;
    /*屏幕保持唤醒*/
    private PowerManager.WakeLock mWakeLock;

    /**
     * While running, this is the wall-clock instant timing counts from; while paused, it holds the
     * elapsed milliseconds instead. Example: starting at T and pausing at T+5000 stores 5000;
     * restarting at R stores R-5000, so the next tick reads 5000 ms plus the time since R.
     */
    private long startTime = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken once from the hosting activity and reused by initView and the
        // handler to look up strings.
        mContext = getActivity();
        mInflater = LayoutInflater.from(mContext);
        mDataList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        return initView(inflater, container, savedInstanceState);
    }

    private View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflates with the inflater built in onCreate and no parent, so no container supplies
        // layout parameters for the root.
        View view = mInflater.inflate(R.layout.fragment_stopwatch_layout, null);

        mStartBtn = (Button) view.findViewById(R.id.start_btn);
        mStopBtn = (Button) view.findViewById(R.id.stop_btn);
        mMeterBtn = (Button) view.findViewById(R.id.meter_btn);
        // The lap/reset button starts with the lap label; onClick and the handler swap its label
        // as the state changes.
        mMeterBtn.setText(mContext.getString(R.string.count));
        twoBtnLy = (LinearLayout) view.findViewById(R.id.two_btn_ly);
        mMeterList = (ListView) view.findViewById(R.id.meter_list);

        tiemText = (AutofitTextView) view.findViewById(R.id.time_text);
        mCuttingLine = view.findViewById(R.id.cutting_line);
        // Uses the globally shared typeface when one is set, otherwise serif.
        if (ClockGlobal.sTextFace != null)
            tiemText.setTypeface(ClockGlobal.sTextFace);
        else
            tiemText.setTypeface(Typeface.SERIF);

        meterAdapter = new MeterAdapter(mContext);
        mMeterList.setAdapter(meterAdapter);
        mStartBtn.setOnClickListener(this);
        mStopBtn.setOnClickListener(this);
        mMeterBtn.setOnClickListener(this);
        return view;
    }

    /**
     * 获取计时数据
     */
    public MeterBean getMeterBean(int time) {
        MeterBean temp = new MeterBean();
        // The id is the 1-based lap number, one more than the number of laps already stored.
        temp.id = mDataList.size() + 1;
        // 从0开始记时
        temp.timeStr = ClockTimeUtil.formateToMSEL(time);
        temp.time = time;
        // mDataList is kept newest first, so index 0 is the previous lap and the interval is the
        // gap since it. The first lap's interval equals its total. Example: a previous lap at 180
        // tenths and this one at 250 give an interval of 70 tenths, 7.0 seconds.
        if (1 == temp.id) {
            temp.intervalStr = temp.timeStr;
        } else {
            temp.intervalStr =ClockTimeUtil.formateToMSEL(time - mDataList.get(0).time);
        }
        return temp;
    }

    @Override
    public void onClick(View v) {
        // Clicks only post messages, and the state itself changes in the handler. The
        // pause/restart labels are set here at once, before the posted message runs.
        switch (v.getId()) {
            case R.id.start_btn://开始
                UMPostUtils.INSTANCE.onEvent(getActivity(),"Stopwatch_click_start");
                handler.sendEmptyMessage(MSG_START);
                break;
            case R.id.stop_btn://停止
                // The stop button toggles: running (2) pauses and paused (1) resumes. In state 0
                // it does nothing.
                if (cur_state == 2) {
                    handler.sendEmptyMessage(MSG_PAUSE);
                    mStopBtn.setText(mContext.getString(R.string.restart));
                    mMeterBtn.setText(mContext.getString(R.string.reset));
                } else if (cur_state == 1) {
                    handler.sendEmptyMessage(MSG_RESTART);
                    mStopBtn.setText(mContext.getString(R.string.pause));
                    mMeterBtn.setText(mContext.getString(R.string.count));
                }
                break;
            case R.id.meter_btn://计时
                // While running, this records a lap; while paused, the same button acts as reset
                // and clears everything.
                if (cur_state == 2) {
                    UMPostUtils.INSTANCE.onEvent(getActivity(),"lap");
                    handler.sendEmptyMessage(MSG_METER);
                } else if (cur_state == 1) {
                    handler.sendEmptyMessage(MSG_STOP);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The handler is created on the thread that builds the fragment, so every message and view
     * update runs there in posting order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_INCREASE: //时间增加
                    //从0开始记时
                    curTime = (int) ((System.currentTimeMillis() - startTime) / INTERVAL_TIME);
                    // 36,000 tenths is 3,600 seconds. Reaching it removes the pending tick, so the
                    // display stays fixed.
                    if (curTime >= 60 * 60 * 10) {   //最大计时60分钟
                        handler.removeMessages(MSG_INCREASE);
                        // Paused at the cap, so the restart/reset labels act as they do after a pause.
                        startTime = System.currentTimeMillis() - startTime;
                        cur_state = 1;
                        tiemText.setText("60:00.0");//停止动画
                        mStopBtn.setBackgroundResource(R.drawable.add_clock_btn);
                        mStopBtn.setText(mContext.getString(R.string.restart));
                        mMeterBtn.setText(mContext.getString(R.string.reset));
                        releaseWakeup();
                    }else {
                        // The next tick is scheduled before the text updates; the other states
                        // stop the chain by removing MSG_INCREASE.
                        handler.sendEmptyMessageDelayed(MSG_INCREASE, INTERVAL_TIME);
                        tiemText.setText(ClockTimeUtil.formateToMSEL(curTime));//正常动画
                    }
                    break;
                case MSG_START://开始事件
                    keepWakeup();
                    // State 2 makes the stop button pause and the lap button record laps.
                    cur_state = 2;
                    startTime = System.currentTimeMillis();//从0开始记时
                    handler.sendEmptyMessageDelayed(MSG_INCREASE, INTERVAL_TIME);
                    mStopBtn.setBackgroundResource(R.drawable.add_clock_btn);
                    mMeterBtn.setText(mContext.getString(R.string.count));
                    mStopBtn.setText(mContext.getString(R.string.pause));
                    // Swaps the single start button for the pause-and-lap pair.
                    twoBtnLy.setVisibility(View.VISIBLE);
                    mStartBtn.setVisibility(View.GONE);
                    break;
                case MSG_STOP://停止事件
                    // Full reset: zeroes the timing, stops ticks, clears laps, restores the single
                    // start button and returns to state 0.
                    startTime = 0;
                    handler.removeMessages(MSG_INCREASE);
                    twoBtnLy.setVisibility(View.GONE);
                    mCuttingLine.setVisibility(View.GONE);
                    mStartBtn.setVisibility(View.VISIBLE);
                    cur_state = 0;
                    curTime = 0;
                    tiemText.setText(ClockTimeUtil.formateToMSEL(curTime));//0毫秒
                    mDataList.clear();
                    meterAdapter.updataChanged(mDataList);
                    releaseWakeup();
                    break;
                case MSG_PAUSE://暂停事件
                    startTime = System.currentTimeMillis() - startTime;//记录已计时长
                    cur_state = 1;
                    // Removing the pending tick freezes the display at the last value shown.
                    handler.removeMessages(MSG_INCREASE);
                    releaseWakeup();
                    break;
                case MSG_RESTART://再次开始事件
                    startTime = System.currentTimeMillis() - startTime;//减去已计时长
                    keepWakeup();
                    cur_state = 2;
                    handler.sendEmptyMessageDelayed(MSG_INCREASE, INTERVAL_TIME);
                    break;
                case MSG_METER://计时事件
                    // The divider above the lap list appears with the first lap, and only a reset
                    // hides it again.
                    if (mCuttingLine.getVisibility() == View.GONE) {
                        mCuttingLine.setVisibility(View.VISIBLE);
                    }
                    // Uses curTime from the last tick, so a lap can trail the true time by up to
                    // one interval. Inserting at index 0 keeps the list newest first, which
                    // getMeterBean relies on.
                    mDataList.add(0, getMeterBean(curTime));
                    meterAdapter.updataChanged(mDataList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        // The tick would otherwise keep rescheduling and hold this fragment and its views.
        handler.removeMessages(MSG_INCREASE);
        super.onDestroy();
    }

    private void releaseWakeup() {
    }

    private void keepWakeup() {
    }
}
