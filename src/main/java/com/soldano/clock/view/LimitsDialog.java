/*
 * Shows a dialog asking the user to grant auto-start permissions, with a prompt chosen by the
 * device ROM or manufacturer. onCreate sets the prompt text and wires two buttons. Both buttons
 * log an analytics event through UMPostUtils and then dismiss the dialog. The confirm button also
 * opens a permission settings page through PermissionPageUtils first. The constructor's context is
 * kept for preferences, analytics and that settings page.
 */
package com.soldano.clock.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.utils.PermissionPageUtils;
import com.soldano.clock.utils.rom.HuaWeiRomUtils;
import com.soldano.clock.utils.rom.MUIRomUtils;

/**
 * To configure the prompt of permission restriction.
 */

public class LimitsDialog extends Dialog {
    public LimitsDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Flags filled once in each onCreate from the two ROM checks; only onCreate reads them, to
     * pick the prompt.
     */
    private boolean mIsMUI;
    Context context;
    Button limits_cancel, limits_download;
    TextView limits_txt;
    private boolean mIsHuaWei;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.limits_dialog);
        // The flag is stored as true as soon as the dialog content is built, whichever button the
        // user later presses or if neither is pressed.
        SharedPreferenceCfg.setIsHoneyTip(context, true);
        mIsMUI = MUIRomUtils.isMIUI();
        mIsHuaWei = HuaWeiRomUtils.isHuaWeiRom();
        limits_cancel = (Button) findViewById(R.id.limits_cancel);
        limits_download = (Button) findViewById(R.id.limits_download);
        limits_txt = (TextView) findViewById(R.id.limits_txt);
        // Prompt according to different Rom and models
        if (mIsHuaWei){
            // Branches are tried in order, so a device passing more than one check gets the
            // earliest matching text. Every branch ends with the app name read from
            // R.string.app_name.
            limits_txt.setText("\u8bf7\u5f00\u542f \u81ea\u542f\u52a8\u6743\u9650 \u548c \u5173\u8054\u542f\u52a8\u6743\u9650 \u786e\u4fdd\u95f9\u949f\u51c6\u65f6\u54cd\u94c3\u3002\n\n\u8fdb\u5165\u624b\u673a\u7ba1\u5bb6->\u81ea\u542f\u7ba1\u7406->\u627e\u5230" + getContext().getResources().getString(R.string.app_name) + "\u5e76\u5f00\u542f\u6743\u9650\u3002\n");
        }else if (mIsMUI){
            limits_txt.setText("\u8bf7\u5f00\u542f \u81ea\u542f\u52a8\u6743\u9650 \u548c \u5173\u8054\u542f\u52a8\u6743\u9650 \u786e\u4fdd\u95f9\u949f\u51c6\u65f6\u54cd\u94c3\u3002\n\n\u8fdb\u5165\u5b89\u5168\u4e2d\u5fc3->\u5e94\u7528\u7ba1\u7406->\u6743\u9650->\u81ea\u542f\u52a8\u7ba1\u7406->\u627e\u5230" + getContext().getResources().getString(R.string.app_name) + "\u5e76\u5f00\u542f\u6743\u9650\u3002\n");
        }else if (isOppo()){
            limits_txt.setText("\u8bf7\u5f00\u542f \u81ea\u542f\u52a8\u6743\u9650 \u548c \u5173\u8054\u542f\u52a8\u6743\u9650 \uff0c\u4ee5\u53ca\u9501\u5c4f\u663e\u793a\u754c\u9762\u6743\u9650\u786e\u4fdd\u95f9\u949f\u51c6\u65f6\u54cd\u94c3\u3002\n\n\u8fdb\u5165\u624b\u673a\u7ba1\u5bb6->\u6743\u9650\u9690\u79c1->\u81ea\u542f\u52a8\u7ba1\u7406->\u627e\u5230" + getContext().getResources().getString(R.string.app_name) + "\u5e76\u5f00\u542f\u6743\u9650\u3002\n");
        } else if (isVivo()) {
            limits_txt.setText("\u8bf7\u5f00\u542f \u81ea\u542f\u52a8\u6743\u9650 \u548c \u5173\u8054\u542f\u52a8\u6743\u9650\uff0c\u4ee5\u53ca \u9501\u5c4f\u663e\u793a \u754c\u9762\u6743\u9650\u3002 \u786e\u4fdd\u95f9\u949f\u51c6\u65f6\u54cd\u94c3\n\n\u8fdb\u5165i\u7ba1\u5bb6->\u5e94\u7528\u7ba1\u7406->\u6743\u9650\u7ba1\u7406->\u81ea\u542f\u52a8\u6743\u9650->\u627e\u5230" + getContext().getResources().getString(R.string.app_name) + "\u5e76\u5f00\u542f\u6743\u9650\u3002\n");
        } else {
            // Fallback for every other device; the text starts with the raw Build.MANUFACTURER
            // value, whatever its case.
            limits_txt.setText(Build.MANUFACTURER + "\u8bf7\u5728\u8bbe\u7f6e\u4e2d\u627e\u5230\u81ea\u542f\u52a8\u7ba1\u7406\u9009\u9879\uff0c\u627e\u5230" + getContext().getResources().getString(R.string.app_name) + "\u5e76\u5f00\u542f\u6743\u9650\u3002\n");
        }


        // Cancel only records its event and closes; no settings page is opened.
        limits_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMPostUtils.INSTANCE.onEvent(context, "self_start_cancel_click");
                dismiss();
            }
        });
        // Confirm records a different event, opens the permission page, then closes the dialog.
        limits_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMPostUtils.INSTANCE.onEvent(context, "self_start_on_click");
                setStartSelf();
                dismiss();
            }
        });
    }

    /**
     * Static, so it can be called without a dialog instance. The case-insensitive match accepts
     * "OPPO", "oppo" or "Oppo".
     */
    public static boolean isOppo(){
        if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same case-insensitive manufacturer match as isOppo, for "vivo".
     */
    public static boolean isVivo() {
        if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * A new PermissionPageUtils is built on each click from the context stored by the constructor.
     */
    private void setStartSelf() {
        PermissionPageUtils utils = new PermissionPageUtils(context);
        utils.jumpPermissionPage();

    }

    /**
     * Both lifecycle overrides only call super and add no behaviour.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
