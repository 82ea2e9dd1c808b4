/*
 * Shows a help screen with two collapsible sections, one for a white list and one for letting the
 * app start itself. It also has a button that opens the phone maker's settings for the second
 * section. Clicking a section header flips a stored open flag, and a setter then swaps the header
 * icon between its normal and pressed images and shows or hides the section body. onCreate detects
 * the device type once, and that decides whether the button opens the MIUI or the Huawei screen.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldano.clock.R;
import com.soldano.clock.activity.tip.SystemSetTipActivity;
import com.soldano.clock.utils.rom.HuaWeiRomUtils;
import com.soldano.clock.utils.rom.MUIRomUtils;

public class UserHelp extends BaseActivity implements View.OnClickListener {
    private boolean mIsFromHoney = false;
    private TextView mUserHelpBack;
    private RelativeLayout mWhiteListRy;
    private ImageView mWhiteListImg;
    private LinearLayout mWhiteListIndicateLy;
    private RelativeLayout mSpecialRy;
    private ImageView mSpecialImg;
    private TextView mSpeicalText;
    private LinearLayout mStartSelfLy;
    private Button mStartSelfBtn;
    private boolean mIsWhiteListOpen = false;
    private boolean mIsSpecialOpen = false;
    private boolean mIsHuawei;
    private boolean mIsMui;
    /**
     * Intent extra key; a value equal to REQUEST_CODE_GOTO_SET sets mIsFromHoney in onCreate, and
     * a missing extra reads as 0.
     */
    public static final String REQUEST_CODE_NAME = "user_help_request_code_name";
    public static final int REQUEST_CODE_GOTO_SET = 11111;
    public static final int REQUEST_CODE_ONLY_START = 11112;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        mIsHuawei = HuaWeiRomUtils.isHuaWeiRom();
        Intent intent = getIntent();
        int data = intent.getIntExtra(REQUEST_CODE_NAME, 0);
        if (data == REQUEST_CODE_GOTO_SET) {
            mIsFromHoney = true;
        }
        mIsMui = MUIRomUtils.isMIUI();
        initView();
    }

    private void initView() {
        mUserHelpBack = findViewById(R.id.user_help);
        mWhiteListRy = findViewById(R.id.white_list_ry);
        mWhiteListImg = findViewById(R.id.white_list_img);
        mWhiteListIndicateLy = findViewById(R.id.white_list_indicate_ly);
        mSpecialRy = findViewById(R.id.special_ry);
        mSpecialImg = findViewById(R.id.spcial_img);
        mSpeicalText = findViewById(R.id.special_txt);
        mStartSelfLy = findViewById(R.id.start_self);
        mStartSelfBtn = findViewById(R.id.go_to_set_start_self);

        mUserHelpBack.setOnClickListener(this);
        mWhiteListRy.setOnClickListener(this);
        mSpecialRy.setOnClickListener(this);
        mStartSelfBtn.setOnClickListener(this);

        // Only the start-self section is forced closed here. The white-list body keeps whatever
        // visibility the layout gives it, while mIsWhiteListOpen starts false.
        setshowRom(false);
    }

    /**
     * Keeps mIsSpecialOpen in step with what is shown: true shows the start-self body with the
     * pressed icon, and false hides it with the normal icon.
     */
    private void setshowRom(boolean specialOpen) {
        mIsSpecialOpen = specialOpen;
        if (specialOpen) {
            mSpecialImg.setImageResource(R.drawable.goto_press);
            mStartSelfLy.setVisibility(View.VISIBLE);
        } else {
            mSpecialImg.setImageResource(R.drawable.goto_normal);
            mStartSelfLy.setVisibility(View.GONE);
        }

    }


    /**
     * Takes the current state and applies its opposite. With mIsSpecialOpen false, a click calls
     * setshowRom(true) and opens the section; the next click closes it again.
     */
    private void changeSpecialOpen(boolean open) {
        setshowRom(!open);
    }

    private void setWhiteOpen(boolean open) {
        mIsWhiteListOpen = open;
        if (open) {
            mWhiteListImg.setImageResource(R.drawable.goto_press);
            mWhiteListIndicateLy.setVisibility(View.VISIBLE);
        } else {
            mWhiteListImg.setImageResource(R.drawable.goto_normal);
            mWhiteListIndicateLy.setVisibility(View.GONE);
        }
    }

    /**
     * The same toggle as changeSpecialOpen, applied to the white-list section.
     */
    private void changeWhiteOpen(boolean open) {
        setWhiteOpen(!open);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_help:
                finish();
                break;
            case R.id.white_list_ry:
                changeWhiteOpen(mIsWhiteListOpen);
                break;
            case R.id.special_ry:
                changeSpecialOpen(mIsSpecialOpen);
                break;
            case R.id.go_to_set_start_self:
                setStartSelf();
                break;
        }
    }

    /**
     * MIUI is checked first, so a device reported as both takes the MIUI path. That path opens the
     * autostart settings, then starts the tip screen with START_SELF_DATA so it can show matching
     * instructions. Any other ROM gets no action from the button.
     */
    private void setStartSelf() {
        if (mIsMui) {
            MUIRomUtils.openMiuiAntoStartActivity(this);
            Intent intent = new Intent(this, SystemSetTipActivity.class);
            intent.putExtra(SystemSetTipActivity.START_DATA, SystemSetTipActivity.START_SELF_DATA);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (mIsHuawei) {
            HuaWeiRomUtils.openHuaweiPermissionActivity(this);
        }
    }

    @Override
    protected String getName() {
        return "UserHelp";
    }

    @Override
    protected Activity getInstance() {
        return UserHelp.this;
    }
}
