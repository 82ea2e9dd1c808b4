/*
 * Lets the user pick one of two themes and keeps the pick in selectedTheme until the screen
 * closes. On creation it sizes both theme images to the screen, reads the current theme from
 * SettingsHelper and marks it. Tapping an image opens a ThemePreviewer dialog, and tapping a
 * choice layout moves the marker and logs an analytics event. Tapping the title or pressing any
 * key writes selectedTheme to the "clock_sp" preferences under "recode_theme" and finishes the
 * activity.
 */
package com.zenvivel.dtclock.subject;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.activity.BaseActivity;
import com.zenvivel.dtclock.common.AppConstants;
import com.zenvivel.dtclock.common.SettingsHelper;
import com.zenvivel.dtclock.util.DensityUtil;
import com.zenvivel.dtclock.util.EditorCompat;

/**
 * 主题切换列表
 *
 */
public class SubjectActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;// 标题

    private ImageView theme1Img;
    private ImageView theme2Img;

    private RelativeLayout theme1ChoseLayout;
    private RelativeLayout theme2ChoseLayout;

    private ImageView theme1ChosenPoint;
    private ImageView theme2ChosenPoint;
    /**
     * Written by chooseTheme and read by saveThemeAndFinish, so the value saved is the last theme
     * chosen.
     */
    private int selectedTheme = 0;

    /**
     * 选择某一个主题
     *
     * @param theme 主题ID
     */
    private void chooseTheme(int theme) {
        // Any value other than 0 or 1 changes nothing. A stored theme outside that range therefore
        // leaves both markers as laid out and is saved back unchanged. Each call, including the
        // restore in onCreate, captures an analytics event.
        switch (theme) {
            case 0:
                theme1ChosenPoint.setBackgroundResource(R.drawable.them_chose_point);
                theme2ChosenPoint.setBackgroundResource(R.drawable.theme_choice_normal);
                selectedTheme = 0;
                DTapps.analytics.capture("chose_theme_tasteful");
                break;
            case 1:
                theme1ChosenPoint.setBackgroundResource(R.drawable.theme_choice_normal);
                theme2ChosenPoint.setBackgroundResource(R.drawable.them_chose_point);
                selectedTheme = 1;
                DTapps.analytics.capture("chose_theme_warm");
                break;
        }
    }

    /**
     * @param imageView The theme image to resize
     */
    private void resizeThemeImage(ImageView imageView) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Two images share the screen width minus 50dp. For example, with a 1080px screen and 50dp
        // converting to 150px, each is (1080-150)/2 = 465px wide.
        params.width = (AppConstants.screenWidth - DensityUtil.dpToPx(this, 50.0F)) / 2;
        // Keeps a fixed aspect ratio: 465 * 1.77 = 823.05, truncated to 823px. The view's params
        // must be RelativeLayout.LayoutParams, or the cast above throws.
        params.height = (int)(params.width * 1.77);
        imageView.setLayoutParams(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);

        titleView = (TextView) findViewById(R.id.subject_title);
        titleView.setOnClickListener(this);

        //第一个主题
        theme1Img = (ImageView) findViewById(R.id.them1_img);
        resizeThemeImage(theme1Img);
        theme1Img.setBackgroundResource(R.drawable.theme_1);
        theme1Img.setOnClickListener(this);

        //第二个主题
        theme2Img = (ImageView) findViewById(R.id.them2_img);
        resizeThemeImage(theme2Img);
        theme2Img.setBackgroundResource(R.drawable.theme_2);
        theme2Img.setOnClickListener(this);

        //choose
        theme1ChoseLayout = (RelativeLayout) findViewById(R.id.theme1_chose_ry);
        theme1ChoseLayout.setOnClickListener(this);

        theme2ChoseLayout = (RelativeLayout) findViewById(R.id.theme2_chose_ry);
        theme2ChoseLayout.setOnClickListener(this);

        // These views must be found before chooseTheme runs below, because it sets their
        // backgrounds.
        theme1ChosenPoint = (ImageView) findViewById(R.id.them1_chosed_point);
        theme2ChosenPoint = (ImageView) findViewById(R.id.them2_chosed_point);

        selectedTheme = SettingsHelper.getTheme(this); // 当前主题
        chooseTheme(selectedTheme);
    }

    @Override
    public void onClick(View v) {
        // Images open a preview, choice layouts change the selection, and the title saves and
        // closes.
        switch (v.getId()) {
            case R.id.subject_title: // title
                saveThemeAndFinish();
                break;
            case R.id.them1_img: // preview theme 1
                previewTheme(0);
                break;
            case R.id.theme1_chose_ry: // choose theme 1
                chooseTheme(0);
                break;
            case R.id.them2_img: // preview theme 2
                previewTheme(1);
                break;
            case R.id.theme2_chose_ry: // choose theme 2
                chooseTheme(1);
                break;
        }
    }

    /**
     * 弹出一个dialog显示某一个主题
     *
     * @param theme 需要显示的主题
     */
    private void previewTheme(int theme) {
        DTapps.analytics.capture("preview_theme");
        new ThemePreviewer(this).show(theme);
    }

    @Override
    protected final String getPageName() {
        return "SubjectActivity";
    }

    @Override
    protected final Activity getActivity() {
        return this;
    }

    /**
     * 保存主题和结束当前activity
     */
    private void saveThemeAndFinish() {
        // EditorCompat.apply receives the editor with the theme already put, so it only has to
        // commit it.
        EditorCompat.apply(getSharedPreferences("clock_sp", MODE_PRIVATE).edit().putInt("recode_theme", selectedTheme));

        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, saves the theme and finishes before the event goes to the
        // default handling.
        saveThemeAndFinish();
        return super.onKeyDown(keyCode, event);
    }

}
