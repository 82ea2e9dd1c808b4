/*
 * Shows an enlarged theme preview in a full-screen dialog. The constructor inflates the layout and
 * sizes the window once. showLargeThem sets the image for a theme flag and shows the dialog, and
 * tapping the image dismisses it.
 */
package com.soldano.clock.subject;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.soldano.clock.R;

public class EnlargeImgDialog implements View.OnClickListener {

        /**
         * Theme flags; SubjectActivity also uses them as the theme IDs it stores.
         */
        public static final int FLAG_THEM_1 = 0;
        public static final int FLAG_THEM_2 = 1;

        private Dialog mDialog;
        private ImageView mLargeThemImg;
        private LayoutInflater mInflater;


        public EnlargeImgDialog(Activity activity) {
                mInflater = LayoutInflater.from(activity);
                mDialog = new Dialog(activity,R.style.lockscreen_dialog);
                // Inflated with no parent, so the root's layout size attributes are not applied;
                // initWindow makes the window fill the screen instead.
                View contentView = mInflater.inflate(R.layout.dialog_enlarge_img, null);
                initView(contentView);
                mDialog.setContentView(contentView);
                initWindow(mDialog);

        }

        private void initView(View contentView) {
                mLargeThemImg = (ImageView) contentView.findViewById(R.id.large_them_img);
                mLargeThemImg.setOnClickListener(this);
        }

        private void initWindow(Dialog dialog) {
                Window window = dialog.getWindow();
                // The translucent status bar lets the dialog draw beneath it.
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setGravity(Gravity.CENTER);
                window.setAttributes(layoutParams);
        }

        @Override
        public void onClick(View view) {
                // Only the image has this listener.
                switch (view.getId()){
                        case R.id.large_them_img:
                                dismissLargeThem();
                                break;
                }
        }

        /**
         * A position other than the two flags keeps whatever image is already set and still shows
         * the dialog.
         */
        public void showLargeThem(int position){
                switch (position){
                        case FLAG_THEM_1:
                                mLargeThemImg.setImageResource(R.drawable.theme_1_big);
                                break;
                        case FLAG_THEM_2:
                                mLargeThemImg.setImageResource(R.drawable.theme_2_big);
                                break;
                }
                mDialog.show();
        }

        public void dismissLargeThem(){
                mDialog.dismiss();
        }
}
