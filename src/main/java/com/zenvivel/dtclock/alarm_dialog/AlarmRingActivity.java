package com.zenvivel.dtclock.alarm_dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.bean.ClockBean;
import com.zenvivel.dtclock.util.TimeFormatter;
import com.zenvivel.dtclock.view.PullDoorView;

/**
 * Default ring screen. Pulling the door or the controller's dismiss callback closes the alarm, and
 * the later button snoozes.
 */
public class AlarmRingActivity extends BaseThemActivity implements AlarmController.DismissCallback {
    AlarmController controller;
    private Button laterButton;
    private ImageView upImage;
    private TextView timeText;
    private TextView nameText;
    private Button browseButton;
    private PullDoorView pullDoor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag needs API 19. It is set before super.onCreate, because that
        // call loads the alarm and builds the layout through onAlarmStart.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void onAlarmStart(Context context, ClockBean clock) {
        super.onAlarmStart(context, clock);
        DTapps.analytics.capture("use_theme_warm");
        setContentView(R.layout.clock_alert_show);
        pullDoor = (PullDoorView) findViewById(R.id.pull_door);
        laterButton = (Button) findViewById(R.id.latter_btn);
        // Alpha is set only on API 12 and above.
        if(Build.VERSION.SDK_INT > 11) {
            laterButton.setAlpha(0.3f);
        }
        browseButton = (Button) findViewById(R.id.btn_browers_news);
        browseButton.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.clock_name_txt);
        timeText = (TextView) findViewById(R.id.clock_time_txt);
        timeText.setText(TimeFormatter.format(System.currentTimeMillis()));
        nameText.setText(context.getString(R.string.hellow_clock) + "," + clock.clockName);
        // interval is the snooze length in minutes that remindLater uses.
        laterButton.setText(context.getString(R.string.latter_btn_txt, clock.interval));

        upImage = (ImageView) findViewById(R.id.up_show_img);
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.indicate_up_anim);
        upImage.startAnimation(upAnim);

        laterButton.setOnClickListener(new LaterClickListener(this));
        pullDoor.setOnDismissListener(new PullDoorDismissListener(this));
        controller = new AlarmController();
        controller.callback = this;
    }

    @Override
    public final void onDismissed() {
        closeAlarm();
    }

    @Override
    protected void onDestroy() {
        // controller exists only if onAlarmStart ran, which is skipped when the alarm failed to
        // load.
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }
}
