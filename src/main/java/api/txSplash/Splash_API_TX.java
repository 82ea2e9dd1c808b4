/*
 * Declares the splash source that can be present at run time. getInstance loads the implementation
 * class by reflection on the first call and caches it. When the class is absent, callers get null
 * and must fall back. SplashTx then drives one ad through SplashListener.
 */
package api.txSplash;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the GDT splash ad module. getInstance finds the program's implementation
 * (api.txSplash.TX_Splash) by name, so the splash library compiles without it.
 */
public abstract class Splash_API_TX {

    private static final String IMPL = "api.txSplash.TX_Splash";
    private static Splash_API_TX instance;

    /** The implementation, or null when the program has none. */
    public static synchronized Splash_API_TX getInstance() {
        // Creation is lazy and runs under the class lock. A failed lookup leaves instance null, so
        // every later call tries the lookup again and logs again.
        if (instance == null) {
            try {
                // The implementation needs a public no-argument constructor. Any failure,
                // including a class of the wrong type, is caught below.
                instance = (Splash_API_TX) Class.forName(IMPL).newInstance();
            } catch (Exception e) {
                Log.e("Splash_API_TX", "no " + IMPL + ": " + e);
            }
        }
        return instance;
    }

    /**
     * Loads a splash ad and shows it in view; skipBtn becomes the ad's skip button.
     */
    public abstract void SplashTx(Context context, ViewGroup view, TextView skipBtn, String adposid, SplashListener listener);

    /** Splash ad events. */
    public interface SplashListener {

        void onLoaded();

        void onDismissed();

        void onPresent();

        /**
         * Here the failure code is a String, not an int.
         */
        void onFailed(String code, String msg);

        void onClick();
    }
}
