/*
 * Lets the user pick one of two themes. Each preview image is sized to half the screen width.
 * Tapping a preview opens it enlarged in an EnlargeImgDialog. Tapping a theme's row marks it with
 * the chosen-point drawable and logs an analytics event through UMPostUtils. The selection starts
 * from the stored theme ID and is written back only when the screen closes through the title or
 * Back.
 */
package com.soldano.clock.subject;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.activity.BaseActivity;
import com.soldano.clock.constant.ClockGlobal;
import com.soldano.clock.constant.SharedPreferenceCfg;
import com.soldano.clock.utils.DisplayUtil;

public class SubjectActivity extends BaseActivity implements View.OnClickListener{

        private TextView mBackText;//标题部分的back
        private ImageView mThem1Img;//第一个theme大小图
        private ImageView mThem2Img;
        private RelativeLayout mChoseTheme1Ry;//第一个theme选中控件
        private RelativeLayout mChiseTheme2Ry;
        private ImageView mChosedTheme1Img;//theme1前面选中的状态图
        private ImageView mChoseTheme2Img;

        /**
         * Theme ID currently selected on screen, using the EnlargeImgDialog flag values; it is
         * loaded from and saved to SharedPreferenceCfg.
         */
        private int mCurTheme = 0;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_subject);
                mBackText = (TextView) findViewById(R.id.subject_title);
                mBackText.setOnClickListener(this);
                mThem1Img = (ImageView) findViewById(R.id.them1_img);
                setImgLayoutParams(mThem1Img);
                mThem1Img.setBackgroundResource(R.drawable.theme_1);
                mThem1Img.setOnClickListener(this);
                mThem2Img = (ImageView) findViewById(R.id.them2_img);
                setImgLayoutParams(mThem2Img);
                mThem2Img.setBackgroundResource(R.drawable.theme_2);
                mThem2Img.setOnClickListener(this);
                mChoseTheme1Ry = (RelativeLayout) findViewById(R.id.theme1_chose_ry);
                mChoseTheme1Ry.setOnClickListener(this);
                mChiseTheme2Ry = (RelativeLayout) findViewById(R.id.theme2_chose_ry);
                mChiseTheme2Ry.setOnClickListener(this);
                mChosedTheme1Img = (ImageView) findViewById(R.id.them1_chosed_point);
                mChoseTheme2Img = (ImageView) findViewById(R.id.them2_chosed_point);
                // choseTheme highlights the stored theme and also sends its selection event, so
                // opening the screen logs one. A stored value other than the two flags changes no
                // indicator, but it stays in mCurTheme and is saved again on exit.
                mCurTheme = SharedPreferenceCfg.getThemeID(this);
                choseTheme(mCurTheme);
        }

        /**
         * The image's parent must be a RelativeLayout, because the params are cast. The two
         * previews share the screen width less 50 dp, and the height keeps a 1.77 ratio. Example:
         * screen_width 1080 and 50 dp at 150 px give (1080 - 150) / 2 = 465 wide and 1.77 * 465 =
         * 823.05, truncated to 823 high.
         */
        private void setImgLayoutParams(ImageView imageView) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.width = (ClockGlobal.screen_width - DisplayUtil.dip2px(this,50))/2;
                double height = 1.77 * params.width;
                params.height = (int) height;
                imageView.setLayoutParams(params);
        }

        @Override
        public void onClick(View view) {
                switch (view.getId()){
                        case R.id.subject_title:
                                onFinishActivty();
                                break;
                        case R.id.them1_img:
                                enlargeImg(EnlargeImgDialog.FLAG_THEM_1);
                                break;
                        case R.id.them2_img:
                                enlargeImg(EnlargeImgDialog.FLAG_THEM_2);
                                break;
                        case R.id.theme1_chose_ry:
                                choseTheme(EnlargeImgDialog.FLAG_THEM_1);
                                break;
                        case R.id.theme2_chose_ry:
                                choseTheme(EnlargeImgDialog.FLAG_THEM_2);
                                break;
                }
        }

        /**
         * A new dialog is built on every tap.
         */
        private void enlargeImg(int themID) {
                //友盟统计
                UMPostUtils.INSTANCE.onEvent(this, "preview_theme");
                //显示大图
                EnlargeImgDialog enlargeImgDialog = new EnlargeImgDialog(this);
                enlargeImgDialog.showLargeThem(themID);
        }

        /**
         * For either flag, one row shows the chosen point and the other the normal drawable. The
         * choice is kept only in mCurTheme, and nothing is stored until onFinishActivty.
         */
        private void choseTheme(int themID) {
                switch (themID){
                        case EnlargeImgDialog.FLAG_THEM_1:
                                mChosedTheme1Img.setBackgroundResource(R.drawable.them_chose_point);
                                mChoseTheme2Img.setBackgroundResource(R.drawable.theme_choice_normal);
                                mCurTheme = themID;
                                //友盟统计
                                UMPostUtils.INSTANCE.onEvent(this, "chose_theme_tasteful");
                                break;
                        case EnlargeImgDialog.FLAG_THEM_2:
                                mChosedTheme1Img.setBackgroundResource(R.drawable.theme_choice_normal);
                                mChoseTheme2Img.setBackgroundResource(R.drawable.them_chose_point);
                                mCurTheme = themID;
                                //友盟统计
                                UMPostUtils.INSTANCE.onEvent(this,"chose_theme_warm");
                                break;
                }
        }

        private void onFinishActivty() {
                // The theme is persisted only here, when the title is tapped or Back is pressed.
                SharedPreferenceCfg.setThemeID(this, mCurTheme);
                finish();
        }

        /**
         * After saving and finishing, the key is still passed on to the superclass.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                //返回键时保存主题并关闭
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        onFinishActivty();
                }
                return super.onKeyDown(keyCode, event);
        }

        @Override
        protected Activity getInstance() {
                return this;
        }

        @Override
        protected String getName() {
                return "SubjectActivity";
        }
}
