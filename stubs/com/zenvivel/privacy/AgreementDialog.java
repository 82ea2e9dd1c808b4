// Stand-in for the maker's privacy library (com.zenvivel.privacy): the first-launch agreement
// dialog, built in code.
package com.zenvivel.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Asks the user to accept the user agreement and privacy policy. It cannot be dismissed without
 * an answer. Declining also closes the activity that shows it, since the app does not go on
 * without the agreement.
 */
public class AgreementDialog extends Dialog {

    public static final int ID_AGREE = 0x00fa0101;
    public static final int ID_DECLINE = 0x00fa0102;

    public interface OnBtnClickListener {
        void onOkClick();

        void onUnOKClick();
    }

    private OnBtnClickListener mListener;

    public AgreementDialog(Context context) {
        super(context);
    }

    public void setOkClick(OnBtnClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        Context context = getContext();
        LinearLayout root = TextScreenActivity.panel(context, "User Agreement and Privacy Policy",
                "Please read the user agreement and the privacy policy. Tap Agree to accept"
                + " them and start the app, or Decline to leave.");

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button decline = new Button(context);
        decline.setId(ID_DECLINE);
        decline.setText("Decline");
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onUnOKClick();
                }
                Context owner = getContext();
                // A Dialog's context may wrap the activity (e.g. in a theme wrapper).
                while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                    owner = ((ContextWrapper) owner).getBaseContext();
                }
                if (owner instanceof Activity) {
                    ((Activity) owner).finish();
                }
            }
        });
        Button agree = new Button(context);
        agree.setId(ID_AGREE);
        agree.setText("Agree");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onOkClick();
                }
            }
        });
        buttons.addView(decline, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }
}
