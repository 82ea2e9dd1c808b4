/*
 * Declares the contract for one optional splash source. getInstance always returns null, so a
 * caller must check for null and move on to its next source instead of calling loadSplashKS.
 */
package api.txSplash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Base of a Kuaishou splash ad module. The program holds no such module, so getInstance is null
 * and the splash steps on to its next source.
 */
public abstract class Splash_API_KS {

    /** The implementation, or null when the program has none (always, in this program). */
    public static Splash_API_KS getInstance() {
        return null;
    }

    public abstract void loadSplashKS(Activity activity, ViewGroup view, String ksPosId, SplashListener listener);

    /** Splash ad events. */
    public interface SplashListener {

        /**
         * A failure carries the SDK's numeric code as well as the message.
         */
        void onFailed(int code, String msg);

        void onSkipped();

        void onPresent();

        void onDismissed();

        void onClick();

        void onLoaded();
    }
}
