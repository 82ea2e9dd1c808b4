// Stand-in for the maker's privacy library (com.zenvivel.privacy): the user agreement page.
package com.zenvivel.privacy;

public class AgreementActivity extends TextScreenActivity {

    @Override
    String getScreenTitle() {
        return "User Agreement";
    }

    @Override
    String getScreenText() {
        return "The user agreement is published by the app's maker. This build shows this short page in its place.";
    }
}
