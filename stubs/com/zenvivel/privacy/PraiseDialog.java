// Stand-in for the maker's privacy library (com.zenvivel.privacy): the "rate this app" dialog,
// built in code.
package com.zenvivel.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Asks whether the user likes the app. Thumb up, Complain and Close each close the dialog and
 * tell the listener; the "Don't ask again" box reports each change.
 */
public class PraiseDialog extends Dialog {

    public static final int ID_THUMB_UP = 0x00fa0201;
    public static final int ID_COMPLAIN = 0x00fa0202;
    public static final int ID_DONT_ASK = 0x00fa0203;
    public static final int ID_CLOSE = 0x00fa0204;

    public interface PraiseBtnClickListener {
        void onThumbUpClick();

        void onComplainClick();

        void onCheckedClick(boolean hasChecked);

        void onCloseClick();
    }

    private final PraiseBtnClickListener mListener;

    public PraiseDialog(Context context, PraiseBtnClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = TextScreenActivity.panel(context, "Enjoying the app?",
                "Give it a thumb up if you like it, or tell us what to improve.");

        root.addView(button(context, ID_THUMB_UP, "Thumb up", new Runnable() {
            @Override
            public void run() {
                mListener.onThumbUpClick();
            }
        }));
        root.addView(button(context, ID_COMPLAIN, "Complain", new Runnable() {
            @Override
            public void run() {
                mListener.onComplainClick();
            }
        }));
        CheckBox dontAsk = new CheckBox(context);
        dontAsk.setId(ID_DONT_ASK);
        dontAsk.setText("Don't ask again");
        dontAsk.setTextColor(Color.BLACK);
        dontAsk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mListener.onCheckedClick(isChecked);
            }
        });
        root.addView(dontAsk);
        root.addView(button(context, ID_CLOSE, "Close", new Runnable() {
            @Override
            public void run() {
                mListener.onCloseClick();
            }
        }));
        setContentView(root);
    }

    /** A button that closes the dialog, then runs the action. */
    private Button button(Context context, int id, String label, final Runnable action) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                action.run();
            }
        });
        return button;
    }
}
