package com.soldano.clock.alarm_dialog;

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

import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.utils.LiTimeUtils;
import com.soldano.clock.view.PullDoorView;
import com.zenvivel.umlibrary.UMPostUtils;

/**
 * Default ring screen. Pulling the door or the three-minute auto-close closes the alarm, and the
 * later button snoozes.
 */
public class AlarmRingActivity extends BaseThemActivity implements AutoCloseClockManager.OnAutoCloseClockListener {
    AutoCloseClockManager controller;
    private Button laterButton;
    private ImageView upImage;
    private TextView timeText;
    private TextView nameText;
    private Button browseButton;
    private PullDoorView pullDoor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag needs API 19. It is set before super.onCreate, because that
        // call loads the alarm and builds the layout through initView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void initView(Context context, ClockBean clock) {
        super.initView(context, clock);
        UMPostUtils.INSTANCE.onEvent(context, "use_theme_warm");
        setContentView(R.layout.clock_alert_show);
        pullDoor = (PullDoorView) findViewById(R.id.pull_door);
        laterButton = (Button) findViewById(R.id.latter_btn);
        // Alpha is set only on API 12 and above.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            laterButton.setAlpha(0.3f);
        }
        browseButton = (Button) findViewById(R.id.btn_browers_news);
        browseButton.setVisibility(View.GONE);
        nameText = (TextView) findViewById(R.id.clock_name_txt);
        timeText = (TextView) findViewById(R.id.clock_time_txt);
        timeText.setText(LiTimeUtils.formateTo24Hour(System.currentTimeMillis()));
        nameText.setText(context.getString(R.string.hellow_clock) + "," + clock.clockName);
        // interval is the snooze length in minutes that remindLater uses.
        laterButton.setText(context.getString(R.string.latter_btn_txt, clock.interval));

        upImage = (ImageView) findViewById(R.id.up_show_img);
        Animation upAnim = AnimationUtils.loadAnimation(context, R.anim.indicate_up_anim);
        upImage.startAnimation(upAnim);

        // Either way the auto-close timer is cancelled, so it cannot act on this bean later.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindLater(mBean);
                controller.cancelAutoClockClockMsg();
            }
        });
        pullDoor.setOnDismissListener(new PullDoorView.OnDismissListener() {
            @Override
            public void OnDismiss() {
                controller.cancelAutoClockClockMsg();
                closeAlarm();
            }
        });
        controller = new AutoCloseClockManager();
        controller.setOnAutoCloseClockListener(this);
    }

    @Override
    public final void OnCloseClockListener() {
        closeAlarm();
    }

    @Override
    protected void onDestroy() {
        // controller exists only if initView ran, which is skipped when the alarm failed to load.
        if (controller != null) {
            controller.cancelAutoClockClockMsg();
        }
        super.onDestroy();
    }
}
