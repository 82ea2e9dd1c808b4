/*
 * Declares the contract for one optional splash source. getInstance always returns null, so a
 * caller must check for null and fall back to another source instead of calling LoadSplash.
 */
package api.txSplash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Base of a Baidu splash ad module. The program holds no such module, so getInstance is null
 * and the splash steps on to its next source.
 */
public abstract class Splash_API_BD {

    /** The implementation, or null when the program has none (always, in this program). */
    public static Splash_API_BD getInstance() {
        return null;
    }

    public abstract void LoadSplash(Activity activity, ViewGroup view, String bdAppId, String bdPosId, SplashListener listener);

    /** Splash ad events. */
    public interface SplashListener {

        /**
         * Unlike the other splash sources, a failure here carries only a message and no code.
         */
        void onFailed(String msg);

        void onPresent();

        void onDismissed();

        void onClick();

        void onLpClosed();
    }
}
