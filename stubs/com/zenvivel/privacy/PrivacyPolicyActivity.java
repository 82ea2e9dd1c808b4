// Stand-in for the maker's privacy library (com.zenvivel.privacy): the privacy policy page.
package com.zenvivel.privacy;

public class PrivacyPolicyActivity extends TextScreenActivity {

    @Override
    String getScreenTitle() {
        return "Privacy Policy";
    }

    @Override
    String getScreenText() {
        return "The privacy policy is published by the app's maker. This build shows this short page in its place.";
    }
}
