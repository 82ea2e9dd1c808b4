/*
 * Shows a timer-finished notice as a floating window the moment it is constructed. The constructor
 * reads the saved timer state and sizes window parameters from the screen. It then inflates the
 * layout into this view, sets the message, adds the view to the WindowManager and logs an
 * analytics event. The close button calls dismissDialog, which removes the window and then
 * notifies the TipDismissCallback set through the setter.
 */
package com.soldano.clock.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.bean.TimePieceSaveStateBean;
import com.soldano.clock.fragment.TimePieceFragmentMgr;
import com.soldano.clock.utils.DisplayUtil;

public class TimepieceWarmTip extends LinearLayout {
	
	private WindowManager.LayoutParams mWMParams;
	private Context mContext;
	private WindowManager mWM;
	private Button mCloseBtn;
	private View mView;
    private TextView mCloseText;
    private TimePieceSaveStateBean bean;

	private TipDismissCallback callback;

	private WindowManager.LayoutParams dialogParams;

	public interface TipDismissCallback {
		void onTipDismiss();
	}

	public TimepieceWarmTip(Context context) {
		super(context);
		mContext = context;
		mWM = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        bean = TimePieceFragmentMgr.getTimepieceState(mContext);


          dialogParams = new WindowManager.LayoutParams();
          dialogParams.x = 0; dialogParams.y = 0;
          // TYPE_PHONE is a system window type, so the app needs permission to draw over other
          // apps for addView to succeed.
          dialogParams.type = WindowManager.LayoutParams.TYPE_PHONE;
          dialogParams.format = PixelFormat.RGBA_8888;
          // On a 1080 x 1920 screen, the window is 900 px wide and 960 px tall.
          dialogParams.width = DisplayUtil.getScreenW(context) * 5 /6;
          dialogParams.height = DisplayUtil.getScreenH(context) / 2;
        
          
		// Inflating with this as the root attaches the layout to this LinearLayout and returns it,
		// so mView is this view.
		mView = LayoutInflater.from(context).inflate(
				R.layout.timepiece_wram_tip, this);
		mCloseBtn = (Button) findViewById(R.id.close_btn);
        mCloseText= (TextView) findViewById(R.id.timepiece_over_text);
        
        // A null or empty saved title gives the default message. Otherwise the title, a space and
        // the time-up string are joined.
        if(TextUtils.isEmpty(bean.titleName)){
        	mCloseText.setText(mContext.getString(R.string.timepiece_defult_time_up));
        }else{
        	mCloseText.setText(bean.titleName + " " + mContext.getString(R.string.timepiece_time_up));
        }
        	// Adding the view here makes it visible during construction; there is no separate show
        	// step.
        	mWM.addView(mView, dialogParams);
		UMPostUtils.INSTANCE.onEvent(mContext, "Timer_reminder");
		mCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from dismissing is caught and printed, so the click does not crash
				// the app. If removal throws, the callback is skipped.
				try {
					dismissDialog();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	/**
	 * The callback is only set after the constructor has already shown the window. It must be set
	 * before the close button is pressed, or the dismissal goes unreported.
	 */
	public void setOnTipDissmissListenerPlayer(TipDismissCallback l) {
		callback = l;
	}

	/**
	 * The window is removed before the callback runs, so the listener sees the tip already gone.
	 */
	public void dismissDialog() throws Exception {
		if (mView != null)
			mWM.removeView(mView);
		if (callback != null) {
			callback.onTipDismiss();
		}
	}

}
