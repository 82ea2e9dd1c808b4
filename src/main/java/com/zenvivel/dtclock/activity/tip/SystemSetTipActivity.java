/*
 * Shows a one-screen tip whose text depends on the start_data extra and on the device's system.
 * The extra picks between two sets of strings, and the UI version property and the vendor check
 * pick the string within that set. Taps on the text go to TipClickListener, and onResume and
 * onPause report page and session timing to the analytics object.
 */
package com.zenvivel.dtclock.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zenvivel.clock.R;
import com.zenvivel.dtclock.DTapps;
import com.zenvivel.dtclock.util.device.HuaweiUtils;
import com.zenvivel.dtclock.util.device.MiuiUtils;

public class SystemSetTipActivity extends Activity{
    private TextView tipText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_set_tip);
        tipText = (TextView) findViewById(R.id.tip_txt);
        tipText.setOnClickListener(new TipClickListener(SystemSetTipActivity.this));

        Intent intent = getIntent();
        if(null == intent) {
            finish();
        }
        // A missing extra defaults to 0, which matches neither value and leads to the final else.
        int data = intent.getIntExtra("start_data", 0);

        // 19999 picks the float-window tip strings and 19997 the start-self strings. Within each
        // set the checks run in the order V5, V6, vendor, V7, so a V7 system that also passes the
        // vendor check gets the vendor text. V7 reuses the V6 string, and any other system
        // finishes without a matching tip.
        if(data == 19999) {
            if("V5".equals(MiuiUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                tipText.setText(getString(R.string.m_ui5_float_window_tip_txt));
            }else if("V6".equals(MiuiUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                tipText.setText(getString(R.string.m_ui6_float_window_tip_txt));
            }else if(HuaweiUtils.isHuawei()) {//判断华为系统
                tipText.setText(getString(R.string.huawei_float_window_tip_txt));
            }else if ("V7".equals(MiuiUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                tipText.setText(getString(R.string.m_ui6_float_window_tip_txt));
            }else {
                finish();
            }
        }else if(data == 19997) {
            if("V5".equals(MiuiUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                tipText.setText(getString(R.string.m_ui5_allow_start_slef));
            }else if("V6".equals(MiuiUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                tipText.setText(getString(R.string.m_ui6_allow_start_slef));
            }else if(HuaweiUtils.isHuawei()) {//判断华为系统
                tipText.setText(getString(R.string.huawei_start_selt_tip_txt));
            }else if ("V7".equals(MiuiUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                tipText.setText(getString(R.string.m_ui6_allow_start_slef));
            }else {
                finish();
            }
        }else {
            finish();
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DTapps.analytics.pageResume(this, "SystemSetTipActivity");
        DTapps.analytics.sessionResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DTapps.analytics.pagePause(this, "SystemSetTipActivity");
        DTapps.analytics.sessionPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
