/*
 * Lets the user type a name for a clock and returns it to the calling activity. The caller passes
 * the current name as an extra, and it is shown only as the hint. A text watcher filters each
 * edit, trims it to a limit that depends on the locale, and keeps a "count/max" counter up to
 * date. The confirm button returns the typed text, or the hint when nothing was typed, under the
 * same extra key. The outer layer, the cancel button and Back close the screen without building a
 * result.
 */
package com.soldano.clock.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvivel.umlibrary.UMPostUtils;
import com.soldano.clock.R;
import com.soldano.clock.utils.LiStringUtil;

public class ClockNameActivity extends Activity implements View.OnClickListener{

	/**
	 * Key used both for the incoming name and for the name put in the result intent.
	 */
	public static final String EXTRA_CLOCK_NAME = "clock_name";
	
	/**
	 * Static, so every instance sees the value last written; onCreate sets it again from the
	 * locale each time.
	 */
	protected static int EDIT_TEXT_MAX_SIZE = 10;
	
	private View mLayerView;
	private Button mCancleBtn, mSureBtn;
	private TextView mCountText;
	private EditText mNameText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clock_name);
		
		// 中文地区名称最多 10 个字符，其他地区 20 个
		String curCountry = getResources().getConfiguration().locale.getCountry();
		// Country codes CN, TW and HK give a limit of 10 characters, any other country 20.
		if(curCountry.equals("CN") || curCountry.equals("TW") || curCountry.equals("HK")){
			EDIT_TEXT_MAX_SIZE = 10;
		}else{
			EDIT_TEXT_MAX_SIZE = 20;
		}
		
		Intent intent = getIntent();
		String clockName = intent.getStringExtra(EXTRA_CLOCK_NAME);
		
		mCountText = (TextView) findViewById(R.id.count_txt);
		mLayerView = findViewById(R.id.layer);
		mLayerView.setOnClickListener(this);
		// The counter starts at zero because the field opens empty; the passed name appears only
		// as a hint.
		mCountText.setText("0"+"/"+EDIT_TEXT_MAX_SIZE);
		mCancleBtn = (Button) findViewById(R.id.cancle_btn);
		mCancleBtn.setOnClickListener(this);
		mSureBtn = (Button) findViewById(R.id.finish_btn);
		mSureBtn.setOnClickListener(this);
		
		mNameText = (EditText) findViewById(R.id.clock_edit_text);
		mNameText.setHint(clockName);
		mNameText.addTextChangedListener(new TextWatcher() {
			
			private int textLength = 0;
			private int selectionEnd;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// textLength is overwritten below once the filtered text is in place, so
				// afterTextChanged sees only the final field length.
				textLength = before + count;
				String editString = mNameText.getText().toString();
				String newString = LiStringUtil.stringFilter(editString);//过滤输入的字符
				if (!editString.equals(newString)) {
					// Replacing the text fires this watcher again; the second pass sees text that
					// is already filtered, so the equality check ends the loop.
					mNameText.setText(newString);
				}
				// The cursor is forced to the end so afterTextChanged can cut from the limit up to
				// the selection end.
				mNameText.setSelection(mNameText.length());
				textLength = mNameText.length();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				// Example: with a limit of 10 and 12 characters, the cursor is at 12, so positions
				// 10 to 12 are deleted and 10 remain; setText then runs the watcher again on the
				// shorter text.
				if (textLength > EDIT_TEXT_MAX_SIZE) {
					selectionEnd = mNameText.getSelectionEnd();
					editable.delete(EDIT_TEXT_MAX_SIZE, selectionEnd);
					mNameText.setText(editable.toString());
				}
				mCountText.setText(mNameText.length()+"/"+EDIT_TEXT_MAX_SIZE);
			}
		});
	}
	
	/**
	 * Only a confirm (true) builds a result intent; both paths finish with the same exit
	 * animation.
	 */
	private void finishActivity(boolean isFinish){
		if (isFinish) {
			Intent result = new Intent();
			try {
				// An empty field falls back to the hint, which is the name passed in, so
				// confirming without typing returns the original name.
				String clockName = TextUtils.isEmpty(mNameText.getText().toString()) ? mNameText.getHint().toString() : mNameText.getText().toString();
				result.putExtra(EXTRA_CLOCK_NAME, clockName);
				setResult(RESULT_CANCELED, result);
			} catch (Exception e) {
				// Any exception while building the result is printed, and the activity still
				// finishes.
				e.printStackTrace();
			}
		}
		finish();
		overridePendingTransition(R.anim.out_by_hold_on, R.anim.out_by_hold_on);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layer:
		case R.id.cancle_btn:
			finishActivity(false);
			break;
		case R.id.finish_btn:
			finishActivity(true);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes without a result, the same as cancel, and the key still goes on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity(false);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override 
    protected void onPause() {
		super.onPause();
		UMPostUtils.INSTANCE.onActivityPause(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		UMPostUtils.INSTANCE.onActivityResume(this);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {  
        // getResources is called here for its side effect of resetting the font scale before the
        // superclass handles the change.
        if (newConfig.fontScale != 1)
            getResources();  
        super.onConfigurationChanged(newConfig);  
    }  
      
    // 忽略系统字体缩放，始终使用默认配置
    @Override  
    public Resources getResources() {  
        Resources res = super.getResources();  
        // Any scale other than 1 is replaced by a default Configuration, so text sizes ignore the
        // system font setting on every access.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();  
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());  
        }  
        return res;  
    }

}
