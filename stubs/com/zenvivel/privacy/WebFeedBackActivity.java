// Stand-in for the maker's privacy library (com.zenvivel.privacy): the web feedback page.
package com.zenvivel.privacy;

public class WebFeedBackActivity extends TextScreenActivity {

    @Override
    String getScreenTitle() {
        return "Feedback";
    }

    @Override
    String getScreenText() {
        return "Feedback is sent through the maker's web form, which this build does not include.";
    }
}
