/*
 * Declares the contract for one optional splash source. getInstance always returns null, so a
 * caller must check for null and move on instead of calling LoadSplash.
 */
package api.txSplash;

import android.app.Activity;
import android.view.View;

/**
 * Base of a Toutiao splash ad module. The program holds no such module, so getInstance is null
 * and the splash steps on to its next source.
 */
public abstract class Splash_API_TT {

    /** The implementation, or null when the program has none (always, in this program). */
    public static Splash_API_TT getInstance() {
        return null;
    }

    /**
     * No container is passed in, so the caller gets the loaded view through onLoaged and must add
     * it to its own layout.
     */
    public abstract void LoadSplash(Activity activity, String ttAppId, String ttPosId, boolean debug, SplashListener listener);

    /** Splash ad events; onLoaged hands over the loaded ad view. */
    public interface SplashListener {

        void onError(int code, String message);

        void onSkip();

        void onTimeOver();

        void onLoaged(View view);

        void onClicked(View view, int type);

        void onShow(View view, int type);

        void onTimeout();
    }
}
