// Part of the stand-in for the maker's privacy library (com.zenvivel.privacy): the plain
// screen its agreement, privacy policy and feedback pages share, built in code.
package com.zenvivel.privacy;

import android.app.Activity;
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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = Math.round(16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setText(getScreenTitle());
        title.setTextColor(Color.BLACK);
        title.setTextSize(20);
        root.addView(title);

        TextView text = new TextView(this);
        text.setText(getScreenText());
        text.setTextColor(Color.DKGRAY);
        text.setPadding(0, pad, 0, pad);
        root.addView(text);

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

    abstract String getScreenTitle();

    abstract String getScreenText();
}
