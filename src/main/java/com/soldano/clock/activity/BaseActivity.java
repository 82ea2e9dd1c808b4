/*
 * Base for activities that report resume and pause to UMPostUtils and, on KitKat and later, draw
 * under a translucent status bar. Subclasses provide the activity through getInstance and a name
 * through getName. setContentView inflates the layout itself and pads its top by the status bar
 * height, so content does not sit under the bar.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.zenvivel.umlibrary.UMPostUtils;

public abstract class BaseActivity extends FragmentActivity {

    protected abstract Activity getInstance();

    protected abstract String getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        int currentapiversion =Build.VERSION.SDK_INT;
        if (currentapiversion >= Build.VERSION_CODES.KITKAT) {
            // With a translucent status bar the layout starts at the top of the screen, so the
            // padding below moves it down by the bar height.
            getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View view = LayoutInflater.from(getInstance()).inflate(layoutResID, null);
            int statusBarHeight = 0;
            // getIdentifier returns 0 when the system has no such dimension; the padding then
            // stays 0.
            int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (identifier > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(identifier);
            }
            view.setPadding(0, statusBarHeight, 0, 0);
            super.setContentView(view);
        }else {
            super.setContentView(layoutResID);
        }
      
    }
    

    @Override
    protected void onResume() {
        // Each resume report here is matched by a pause report in onPause.
        UMPostUtils.INSTANCE.onActivityResume(getInstance());
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMPostUtils.INSTANCE.onActivityPause(getInstance());
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
