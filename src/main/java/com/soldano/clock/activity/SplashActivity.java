/*
 * Runs the launch screen: it builds a splash view inside the layout container, then shows it only
 * after a one-time agreement dialog and, on API 23 and later, a runtime permission request. The
 * splash callbacks, a denied permission and onResume all go through jumpWhenCanClick, which opens
 * MainActivity and finishes this screen only when canJumpImmediately is already true. onResume
 * sets that flag and onPause clears it, so a jump asked for while the screen is in the background
 * waits until it comes back. Resume and pause are also reported to UMPostUtils.
 */
package com.soldano.clock.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.zenvivel.privacy.AgreementDialog;
import com.zenvivel.umlibrary.UMPostUtils;
import com.vallelia.news.splashlibrary.callback.SplashCallBack;
import com.vallelia.news.splashlibrary.view.SplashView;
import com.vallelia.news.splashlibrary.view.SplashViewBuilder;
import com.soldano.clock.R;
import com.soldano.clock.utils.GlobalConfigMgr;
import com.tools.permissions.library.DOPermissions;

import java.util.List;

public class SplashActivity extends FragmentActivity implements DOPermissions.DOPermissionsCallbacks {
    private FrameLayout mContainer;
    private SplashView idoSplash;
    /**
     * Permissions requested on API 23 and later with request code 11; onPermissionsGranted checks
     * the same three before showing the splash.
     */
    private String pers[] = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    /**
     * A two-step gate for leaving the screen: a jumpWhenCanClick call while it is false only sets
     * it, and the next call navigates. onResume sets it and onPause clears it.
     */
    public boolean canJumpImmediately = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        mContainer = findViewById(R.id.container);
        // The splash view must exist before showAgreement runs, because both of its branches can
        // call idoSplash.show().
        create();
        showAgreement(this);

    }

    private void create() {
        idoSplash = new SplashViewBuilder(this)
                .setViewGroup(mContainer)
                .setTxNativePosID("YOUR_TX_NATIVE_POS_ID")
                .setTtAppId("YOUR_TT_APP_ID")
                .setTtNativePosID("YOUR_TT_NATIVE_POS_ID")
                .setCallBack(new SplashCallBack() {
                    @Override
                    public void onSuccess() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onFailed() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onSkip() {
                        jumpWhenCanClick();
                    }

                    @Override
                    public void onClick() {
                        jumpWhenCanClick();
                    }
                })
                .creat();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses return false without reaching super, so the default back handling is not
        // run on the launch screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Example: if the splash finishes while the activity is resumed, the flag is true and
     * MainActivity starts at once. If it finishes while the activity is paused, onPause has
     * cleared the flag, so this call only sets it and the jump happens in the next onResume.
     */
    private void jumpWhenCanClick() {
        if (canJumpImmediately) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            canJumpImmediately = true;
        }
    }
    private void showAgreement(final Context context) {
        // The dialog appears only until it is accepted once. Declining stores false and closes the
        // splash, so it shows again on the next launch.
        if (!GlobalConfigMgr.getFirst(context)) {
            AgreementDialog dialog = new AgreementDialog(context);
            dialog.setOkClick(new AgreementDialog.OnBtnClickListener() {
                @Override
                public void onOkClick() {
                    GlobalConfigMgr.setFirst(context, true);
                    // On API 23 and later the splash is shown only after the permission flow
                    // reports back. Older versions grant these permissions at install time, so the
                    // splash is shown directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DOPermissions.getInstance().getPermissions(SplashActivity.this, "运行程序需要权限", 11, pers);
                    } else {
                        idoSplash.show();
                    }

                }

                @Override
                public void onUnOKClick() {
                    GlobalConfigMgr.setFirst(context, false);
                    finish();
                }
            });
            dialog.show();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DOPermissions.getInstance().getPermissions(this, "运行程序需要权限", 11, pers);
            } else {
                idoSplash.show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A jump requested while the activity was paused left the flag true, so it is carried out
        // now. Otherwise the flag is only armed for the next request.
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        canJumpImmediately = true;
        UMPostUtils.INSTANCE.onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately = false;
        UMPostUtils.INSTANCE.onActivityPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to DOPermissions, whose callbacks this activity implements
        // below.
        DOPermissions.getInstance().setRequestPermission(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A refusal skips the splash and goes through the jump gate towards MainActivity.
        jumpWhenCanClick();
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The splash is shown only when all three permissions are held; a partial grant leaves it
        // hidden here.
        boolean hasAllPermissions = DOPermissions.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        if (hasAllPermissions) {
            idoSplash.show();
        }
    }
}
