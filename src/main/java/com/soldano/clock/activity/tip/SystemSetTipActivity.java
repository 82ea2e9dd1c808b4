/*
 * Shows a one-line instruction chosen by the reason code passed under START_DATA and by the
 * detected ROM, covering either the floating-window or the start-self setting. Tapping the text
 * closes the screen. A code or ROM with no matching message finishes the screen straight away.
 * Resume and pause are reported to UMPostUtils.
 */
package com.soldano.clock.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.utils.rom.HuaWeiRomUtils;
import com.soldano.clock.utils.rom.MUIRomUtils;

public class SystemSetTipActivity extends Activity {
    private TextView mTipTxt;
    /**
     * Reason codes read from the START_DATA extra; UserHelp sends START_SELF_DATA.
     */
    public static final int FLOAT_WINDOW_DATA = 19999;
    public static final int START_SELF_DATA = 19997;
    public static final String START_DATA = "start_data";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_set_tip);
        mTipTxt = (TextView) findViewById(R.id.tip_txt);
        mTipTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // A missing extra gives 0, which matches neither code, so setText finishes the activity.
        int data = intent.getIntExtra(START_DATA, 0);
        setText(data);
        super.onCreate(savedInstanceState);
    }

    /**
     * The checks run V5, V6, Huawei, V7 in that order, and V7 reuses the V6 texts. Example:
     * START_SELF_DATA (19997) on a non-Huawei ROM reporting "V7" fails the first three checks and
     * shows m_ui6_allow_start_slef.
     */
    private void setText(int startData) {
        if (startData == FLOAT_WINDOW_DATA) {
            if ("V5".equals(MUIRomUtils.getRom())) {
                mTipTxt.setText(getString(R.string.m_ui5_float_window_tip_txt));
            } else if ("V6".equals(MUIRomUtils.getRom())) {
                mTipTxt.setText(getString(R.string.m_ui6_float_window_tip_txt));
            } else if (HuaWeiRomUtils.isHuaWeiRom()) {
                mTipTxt.setText(getString(R.string.huawei_float_window_tip_txt));
            } else if ("V7".equals(MUIRomUtils.getRom())) {
                mTipTxt.setText(getString(R.string.m_ui6_float_window_tip_txt));
            } else {
                finish();
            }
        } else if (startData == START_SELF_DATA) {
            if ("V5".equals(MUIRomUtils.getRom())) {
                mTipTxt.setText(getString(R.string.m_ui5_allow_start_slef));
            } else if ("V6".equals(MUIRomUtils.getRom())) {
                mTipTxt.setText(getString(R.string.m_ui6_allow_start_slef));
            } else if (HuaWeiRomUtils.isHuaWeiRom()) {
                mTipTxt.setText(getString(R.string.huawei_start_selt_tip_txt));
            } else if ("V7".equals(MUIRomUtils.getRom())) {
                mTipTxt.setText(getString(R.string.m_ui6_allow_start_slef));
            } else {
                finish();
            }
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
