/*
 * Alarm ring screen in the "tasteful" style: rotating album art, the current time, the clock name
 * and a snooze button, dismissed by swiping. initView builds the layout, wires the snooze button
 * and creates an AutoCloseClockManager. That manager's three-minute timeout reaches
 * OnCloseClockListener and closes the alarm as a dismiss would. onPostCreate moves the content
 * into a SlidingPaneLayout, so swiping it open calls onPanelOpened, which also closes the alarm.
 * Snooze, swipe and onDestroy each cancel the pending timeout.
 */
package com.soldano.clock.alarm_dialog;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.fenberex.slidingclose.SlidingPaneLayout;
import com.fenberex.slidingclose.SwipeBackActivity;
import com.fenberex.slidingclose.ViewHelper;
import com.soldano.clock.R;
import com.soldano.clock.bean.ClockBean;
import com.soldano.clock.utils.ImageUtil;
import com.soldano.clock.utils.LiTimeUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 雅致风格的闹钟通知展示界面
 */
public class TastefulThemeActivity extends SwipeBackActivity implements SlidingPaneLayout.PanelSlideListener, AutoCloseClockManager.OnAutoCloseClockListener {

    private TextView mClockTimeTxt;
    private TextView mClockNameTxt;
    private Button mLaterBtn;
    private Button btn_browers_news;
    private ImageView mToRightImg;
    private ImageView mCDImg;
    private RelativeLayout mBgRy;
    private TextView mPlaceholderView;
    private TextView mSlidIndicatorTxt;

    private AutoCloseClockManager mAutoCloseClockManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only on API 19 and up, where the translucent status-bar flag exists.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView(Context contxt, ClockBean bean) {
        super.initView(contxt, bean);
        UMPostUtils.INSTANCE.onEvent(contxt, "use_theme_tasteful");
        setContentView(R.layout.activity_tasteful_theme);
        mBgRy = (RelativeLayout) findViewById(R.id.bg_ry);
        mCDImg = (ImageView) findViewById(R.id.cd_card);
        // Uses the bean's album id; any failure to load the art falls back to the default disc
        // image inside getCDImg.
        mCDImg.setImageDrawable(getCDImg(mBean.ringAlbum_id));
        mClockTimeTxt = (TextView) findViewById(R.id.clock_time_txt);
        mClockNameTxt = (TextView) findViewById(R.id.clock_name_txt);
        mLaterBtn = (Button) findViewById(R.id.latter_btn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The snooze button is drawn at 30% opacity, but only where View.setAlpha exists (API
            // 11+).
            mLaterBtn.setAlpha(0.3f);
        }
        btn_browers_news = (Button) findViewById(R.id.btn_browers_news);
        btn_browers_news.setVisibility(View.GONE);

        mSlidIndicatorTxt = (TextView) findViewById(R.id.up_show_txt);

        Animation tranAnim = AnimationUtils.loadAnimation(TastefulThemeActivity.this, R.anim.cd_rotate);
        mCDImg.startAnimation(tranAnim);
        // Shows the time when the screen was built, in 24-hour form; nothing here updates it
        // afterwards.
        mClockTimeTxt.setText(LiTimeUtils.formateTo24Hour(System.currentTimeMillis()));
        mClockNameTxt.setText(contxt.getString(R.string.hellow_clock) + "," + bean.clockName);
        // The snooze label is formatted with the snooze interval in minutes.
        mLaterBtn.setText(contxt.getString(R.string.latter_btn_txt, bean.interval));
        mToRightImg = (ImageView) findViewById(R.id.slid_to_right_img);
        Animation translateAnimation = AnimationUtils.loadAnimation(contxt, R.anim.indicate_right_anim);
        mToRightImg.startAnimation(translateAnimation);


        mLaterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remindLater finishes the activity; cancelling afterwards keeps the timeout from
                // also calling closeAlarm later.
                remindLater(mBean);
                mAutoCloseClockManager.cancelAutoClockClockMsg();

            }
        });
        // Created last, so the click listener above always finds it assigned before any click. Its
        // constructor already queues the three-minute message, and the listener is set right
        // after, well before delivery.
        mAutoCloseClockManager = new AutoCloseClockManager();
        mAutoCloseClockManager.setOnAutoCloseClockListener(this);
    }

    @Override
    public void OnCloseClockListener() {
        closeAlarm();
    }

    /**
     * Loads album art by album id from the media store and crops it to a circle. A missing file, a
     * failed read or an unexpected exception falls back to default_cd.
     */
    private BitmapDrawable getCDImg(long id) {
        Uri albumArtUri = Uri.parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(albumArtUri, id);
        Bitmap albumArt = null;
        try {
            albumArt = MediaStore.Images.Media
                    .getBitmap(TastefulThemeActivity.this.getContentResolver(), uri);
            albumArt = ImageUtil.getCircleBitmap(albumArt);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            albumArt = BitmapFactory
                    .decodeResource(getResources(), R.drawable.default_cd);
        } catch (IOException e) {
            e.printStackTrace();
            albumArt = BitmapFactory
                    .decodeResource(getResources(), R.drawable.default_cd);
        } catch (Exception e) {
            e.printStackTrace();
            albumArt = BitmapFactory
                    .decodeResource(getResources(), R.drawable.default_cd);
        }
        return new BitmapDrawable(albumArt);

    }


    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {
        // A full swipe dismisses the alarm, and the timeout is cancelled so closeAlarm is not run
        // a second time three minutes later.
        closeAlarm();
        mAutoCloseClockManager.cancelAutoClockClockMsg();
        super.finish();
    }

    @Override
    public void onPanelClosed(View panel) {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Takes the decor view's first child, the content laid out in initView, out of the window.
        // A view can have only one parent, so it must be removed before being re-added.
        ViewGroup decorChild = (ViewGroup) getWindow().getDecorView();
        View occupyView = decorChild.getChildAt(0);
        decorChild.removeView(occupyView);

        SlidingPaneLayout slidingPaneLayout = new SlidingPaneLayout(this);
        slidingPaneLayout.setPanelSlideListener(this);
        slidingPaneLayout.setCoveredFadeColor(Color.GREEN);
        //占位的TextView添加到slidingPaneLayout
        mPlaceholderView = new TextView(this);
        ViewHelper.setAlpha(mPlaceholderView, 0.0f);

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        slidingPaneLayout.addView(mPlaceholderView, lp);

        // The content is added after the placeholder, so it is the pane the user drags.
        slidingPaneLayout.addView(occupyView);
        decorChild.addView(slidingPaneLayout);

    }

    @Override
    protected void onDestroy() {
        // The manager is assigned only in initView, so it can be null here if that never ran.
        if (mAutoCloseClockManager != null) {
            mAutoCloseClockManager.cancelAutoClockClockMsg();
        }
        super.onDestroy();
    }
}
