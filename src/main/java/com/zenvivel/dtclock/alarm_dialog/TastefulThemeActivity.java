/*
 * Builds, in onAlarmStart, a ring screen with the alarm's album art cropped to a circle and
 * spinning, the current time, the alarm name and a snooze button labelled with the interval.
 * onPostCreate then moves the whole layout into a SlidingPaneLayout above a blank view. Opening
 * that panel closes the alarm and releases the AlarmController, while the controller's dismiss
 * callback also leads to closeAlarm. The controller exists only once onAlarmStart has run, which
 * onDestroy allows for.
 */
package com.zenvivel.dtclock.alarm_dialog;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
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

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.bean.ClockBean;
import com.zenvivel.dtclock.util.TimeFormatter;
import com.fenberex.slidingclose.BlankViewHelper;
import com.fenberex.slidingclose.SlidingPaneLayout;
import com.fenberex.slidingclose.SwipeBackActivity;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 品味
 */
public class TastefulThemeActivity extends SwipeBackActivity implements AlarmController.DismissCallback, SlidingPaneLayout.PanelSlideListener {
    AlarmController controller;
    private RelativeLayout background;
    private TextView blankView;
    private ImageView cdCard;
    private ImageView slideImage;
    private TextView upText;
    private Button browseButton;
    private Button laterButton;
    private TextView nameText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag needs API 19 and is added before super.onCreate runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressWarnings("deprecation")
    private BitmapDrawable loadAlbumArt(long albumid) {
        Bitmap bm = null;
        // Album art is read through the media store's albumart content URI with the album id
        // appended.
        Uri uri = ContentUris.withAppendedId(Uri
                .parse("content://media/external/audio/albumart"), albumid);

        try {
            bm = MediaStore.Images.Media
                    .getBitmap(this.getContentResolver(), uri);
            // 没有专辑图时 bm 为 null, 由下面的 Exception 分支改用默认图
            Bitmap output = Bitmap.createBitmap(bm.getWidth(),
                    bm.getWidth(), Bitmap.Config.ARGB_8888);
            // The output is a width x width square. For a 300 px wide image the circle is centred
            // at (150, 150) with radius 150, and any source rows below 300 fall outside the
            // canvas.
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
            paint.setAntiAlias(true);
            paint.setColor(color);
            canvas.drawCircle(bm.getWidth() / 2, bm.getWidth() / 2, bm.getWidth() / 2, paint);
            // SRC_IN keeps the bitmap's pixels only where the circle was drawn, so the art comes
            // out round with transparent corners.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bm, rect, rect, paint);
            bm = output;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing art file or a read failure falls back to the bundled default_cd image,
            // which is not cropped.
            bm = BitmapFactory.decodeResource(this
                            .getResources(), R.drawable.default_cd
            );
        } catch (IOException e) {
            e.printStackTrace();
            bm = BitmapFactory.decodeResource(this
                            .getResources(), R.drawable.default_cd
            );
        } catch (Exception e) {
            e.printStackTrace();
            bm = BitmapFactory.decodeResource(this
                            .getResources(), R.drawable.default_cd
            );
        }
        // The BitmapDrawable constructor without Resources is deprecated, which is why the warning
        // is suppressed on this method.
        return new BitmapDrawable(bm);
    }

    @Override
    protected final void onAlarmStart(Context context, ClockBean clockBean) {
        super.onAlarmStart(context, clockBean);
        DTapps.analytics.capture("use_theme_tasteful");
        setContentView(R.layout.activity_tasteful_theme);
        background = (RelativeLayout) findViewById(R.id.bg_ry);
        cdCard = (ImageView) findViewById(R.id.cd_card);
        cdCard.setImageDrawable(loadAlbumArt(this.clockBean.ringAlbum_id));
        timeText = (TextView) findViewById(R.id.clock_time_txt);
        nameText = (TextView) findViewById(R.id.clock_name_txt);
        laterButton = (Button) findViewById(R.id.latter_btn);
        // The snooze button is dimmed to 30% only above API 11, since setAlpha does not exist
        // earlier; older devices keep it fully opaque.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            laterButton.setAlpha(0.3f);
        }
        browseButton = (Button) findViewById(R.id.btn_browers_news);
        browseButton.setVisibility(View.GONE);
        upText = (TextView) findViewById(R.id.up_show_txt);
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.cd_rotate);
        cdCard.startAnimation(rotateAnim);
        timeText.setText(TimeFormatter.format(System.currentTimeMillis()));


        nameText.setText(context.getString(R.string.hellow_clock) + "," + clockBean.clockName);
        laterButton.setText(context.getString(R.string.latter_btn_txt, clockBean.interval));

        slideImage = (ImageView) findViewById(R.id.slid_to_right_img);
        Animation slideAnim = AnimationUtils.loadAnimation(context, R.anim.indicate_right_anim);
        slideImage.startAnimation(slideAnim);


        laterButton.setOnClickListener(new TastefulClickListener(this));
        controller = new AlarmController();
        // Setting this activity as the callback routes the controller's dismissal to onDismissed
        // and so to closeAlarm.
        controller.callback = this;
    }

    @Override
    public final void onDismissed() {
        closeAlarm();
    }


    @Override
    public void onPanelOpened(View panel) {
        // Opening the panel counts as dismissing: the alarm is closed, the controller is released,
        // and the activity is then finished through super.finish.
        closeAlarm();
        controller.release();
        super.finish();
    }

    @Override
    public void onPanelClosed(View panel) {

    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // onPostCreate runs after onCreate has finished, so the layout is already under the decor
        // view's first child, which is moved into panel.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        //Detach old view
        View contentView = decorView.getChildAt(0);
        decorView.removeView(contentView);

        SlidingPaneLayout panel = new SlidingPaneLayout(this);
        panel.setPanelSlideListener(this);
        panel.setCoveredFadeColor(Color.GREEN);

        this.blankView = new TextView(this);
        BlankViewHelper.init(this.blankView);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // blankView fills the panel as its first child, and contentView goes in second.
        panel.addView(blankView, params);
        //Attach new view,N.B. order is important here
        panel.addView(contentView);
        decorView.addView(panel);
    }

    @Override
    protected void onDestroy() {
        // controller is null if onAlarmStart never ran.
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }
}
