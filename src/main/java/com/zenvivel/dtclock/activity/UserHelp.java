/*
 * Shows the usage guide with two expandable sections. The white-list section toggles when its row
 * is tapped. The auto-start section appears only on MIUI or Huawei devices and starts expanded;
 * its button opens the vendor's auto-start settings through MiuiUtils or HuaweiUtils, and on MIUI
 * it also starts SystemSetTipActivity over them. Tapping the title closes the screen.
 */
package com.zenvivel.dtclock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.activity.tip.SystemSetTipActivity;
import com.zenvivel.dtclock.util.rom.HuaweiUtils;
import com.zenvivel.dtclock.util.rom.MiuiUtils;

/**
 * 用户使用指南说明界面
 */
public class UserHelp extends BaseActivity implements View.OnClickListener {
    private static final String USER_HELP_REQUEST_CODE_NAME = "user_help_request_code_name";
    /**
     * True only when the launch extra is 11111, which MainActivity.openHelp sends for result 100.
     */
    private boolean fromHelpRequest = false;

    /**
     * Expanded state of the two sections. Both change only on taps, and specialChecked goes
     * through setSpecialChecked so the arrow and layout stay in step.
     */
    private boolean whiteListChecked = false;
    private boolean specialChecked = false;

    private TextView title;
    private RelativeLayout whiteListLayout;
    private RelativeLayout specialLayout;
    private LinearLayout startSelfLayout;
    private ImageView whiteListImg;
    private LinearLayout whiteListIndicate;
    private ImageView specialImg;
    private TextView specialTxt;
    private Button goToSetStartSelfBtn;

    private boolean isMiui;
    private boolean isHuawei;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_help);

        isHuawei = HuaweiUtils.isHuawei();

        if (getIntent().getIntExtra(USER_HELP_REQUEST_CODE_NAME, 0) == 11111) {
            fromHelpRequest = true;
        }

        isMiui = MiuiUtils.isMiui();

        title = (TextView) findViewById(R.id.user_help);
        title.setOnClickListener(this);
        whiteListLayout = (RelativeLayout) findViewById(R.id.white_list_ry);
        whiteListLayout.setOnClickListener(this);
        whiteListImg = (ImageView) findViewById(R.id.white_list_img);
        whiteListIndicate = (LinearLayout) findViewById(R.id.white_list_indicate_ly);
        specialLayout = (RelativeLayout) findViewById(R.id.special_ry);
        specialLayout.setOnClickListener(this);
        specialImg = (ImageView) findViewById(R.id.spcial_img);
        specialTxt = (TextView) findViewById(R.id.special_txt);
        startSelfLayout = (LinearLayout) findViewById(R.id.start_self);
        goToSetStartSelfBtn = (Button) findViewById(R.id.go_to_set_start_self);
        goToSetStartSelfBtn.setOnClickListener(this);


        setSpecialChecked(true);
        // MIUI is tested first, so a device detected as both gets the MIUI text. On neither, the
        // section is hidden and collapsed. The setSpecialChecked(true) call just above expands it
        // by default.
        if (isMiui) {
            specialTxt.setText(getString(R.string.remind_miui));
            specialLayout.setVisibility(View.VISIBLE);
        } else if (isHuawei) {
            specialTxt.setText(getString(R.string.remind_huawei));
            specialLayout.setVisibility(View.VISIBLE);
        } else {
            specialLayout.setVisibility(View.GONE);
            setSpecialChecked(false);
        }
    }

    /**
     * Keeps specialChecked, the arrow image and the start-self layout together. Checked gives a
     * pressed arrow and a visible layout; unchecked gives a normal arrow and a gone layout.
     */
    private void setSpecialChecked(boolean checked) {
        specialChecked = checked;
        if (checked) {
            specialImg.setImageResource(R.drawable.goto_press);
            startSelfLayout.setVisibility(View.VISIBLE);
        } else {
            specialImg.setImageResource(R.drawable.goto_normal);
            startSelfLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_help:
                finish();
                break;
            case R.id.white_list_ry:
                whiteListChecked = !whiteListChecked;
                if (whiteListChecked) {
                    whiteListImg.setImageResource(R.drawable.goto_press);
                    whiteListIndicate.setVisibility(View.VISIBLE);
                } else {
                    whiteListImg.setImageResource(R.drawable.goto_normal);
                    whiteListIndicate.setVisibility(View.GONE);
                }
                break;
            case R.id.special_ry:
                setSpecialChecked(!specialChecked);
                break;
            // On MIUI the tip screen follows the settings, started in a new task with start_data
            // 19997. On Huawei only the settings open, and other devices do nothing.
            case R.id.go_to_set_start_self:
                if (isMiui) {
                    MiuiUtils.openAutoStartSettings(UserHelp.this);
                    Intent intent = new Intent(this, SystemSetTipActivity.class);
                    intent.putExtra("start_data", 19997);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (isHuawei) {
                    HuaweiUtils.openAutoStartSettings(UserHelp.this);
                }
                break;
        }
    }


    /**
     * Supplies this activity and the page name "UserHelp" to BaseActivity.
     */
    @Override
    protected final Activity getActivity() {
        return this;
    }

    @Override
    protected final String getPageName() {
        return "UserHelp";
    }


}
