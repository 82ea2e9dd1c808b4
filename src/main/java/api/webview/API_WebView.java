/*
 * Declares the contract for an in-app web view. getInstance always returns null, so callers must
 * check for null and open URLs another way.
 */
package api.webview;

import android.app.Activity;

/**
 * Base of an in-app web view module. The program holds no such module, so getInstance is null
 * and the splash opens links in the browser.
 */
public abstract class API_WebView {

    /** The implementation, or null when the program has none (always, in this program). */
    public static API_WebView getInstance() {
        return null;
    }

    public abstract void startWebViewActivity(Activity activity, String url);
}
