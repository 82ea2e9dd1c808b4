/*
 * Runs the four TX wrappers (splash, native, reward and mould) under Robolectric with ids that get
 * the SDK's "no ad" answer, and checks that each wrapper passes the failure to its own listener.
 * Each listener is a dynamic proxy that records its calls into one shared list, so the list's
 * order is also the order in which the answers arrived.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import api.txNative.LoadNativeCallBack;
import api.txNative.TX_Native;
import api.txNativeMould.LoadNativeMouldCallBack;
import api.txNativeMould.TX_NativeMould;
import api.txReward.TXRewardListener;
import api.txReward.TX_Reward;
import api.txSplash.Splash_API_TX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TXWrappersTest {

    /** Each wrapper hands the ad SDK's "no ad" answer to its caller's listener, after the load returns. */
    @Test
    public void wrappersForwardNoAdToTheirListeners() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> got = new ArrayList<>();

        Splash_API_TX.getInstance().SplashTx(activity, new FrameLayout(activity), new TextView(activity), "pos",
                recorder(Splash_API_TX.SplashListener.class, "splash", got));
        new TX_Native().loadNative(activity, 1, "app", "pos", recorder(LoadNativeCallBack.class, "native", got));
        new TX_Reward().LoadTXReward(activity, "app", "pos", recorder(TXRewardListener.class, "reward", got));
        new TX_NativeMould().loadNativeMould(activity, 1, "pos", recorder(LoadNativeMouldCallBack.class, "mould", got));
        // Nothing is recorded while the loads run, because the answers come only through the main
        // looper, which has not run yet.
        assertTrue(got.isEmpty());

        // Running the queued main-looper tasks delivers the four answers, and the expected list
        // fixes their order to the order of the loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("splash onFailed 5004", "native onNo 5004", "reward onError 5004",
                "mould onNo 5004"), got);
    }

    /** A listener that records each call as "name method firstArgument". */
    private static <T> T recorder(Class<T> type, String name, List<String> got) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for a method with no parameters, and then only the name is recorded;
            // otherwise only the first argument is, so the reward listener's onError with 5004
            // becomes "reward onError 5004".
            got.add(name + " " + method.getName() + (args == null ? "" : " " + args[0]));
            // Null suits the void listener methods; a listener method with a primitive return type
            // would fail on it.
            return null;
        }));
    }
}
