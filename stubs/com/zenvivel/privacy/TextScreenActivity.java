// Part of the stand-in for the maker's privacy library (com.zenvivel.privacy): the plain
// screen its agreement, privacy policy and feedback pages share, built in code.
package com.zenvivel.privacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a title, a short text and a Close button that finishes the screen.
 */
abstract class TextScreenActivity extends Activity {

    public static final int ID_CLOSE = 0x00fa0301;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = panel(this, getScreenTitle(), getScreenText());
        Button close = new Button(this);
        close.setId(ID_CLOSE);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setTitle(getScreenTitle());
        setContentView(root);
    }

    /** A white panel with a title and a short text, shared by the library's screens and dialogs. */
    static LinearLayout panel(Context context, String titleText, String bodyText) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(context);
        title.setText(titleText);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        root.addView(title);

        TextView text = new TextView(context);
        text.setText(bodyText);
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, pad, 0, pad);
        root.addView(text);
        return root;
    }

    abstract String getScreenTitle();

    abstract String getScreenText();
}
