/*
 * Runs the whole splash screen in an activity with only a cached config to go on. It idles the
 * main looper until the self ad image appears or a callback fires, then checks the log, the
 * rotation index and the final callback.
 */
package com.vallelia.news.splashlibrary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import api.txSplash.Splash_API_TX;
import api.txSplash.TX_Splash;

import com.vallelia.news.splashlibrary.R;
import com.vallelia.news.splashlibrary.callback.SplashCallBack;
import com.vallelia.news.splashlibrary.model.BaseSplashModelImpl;
import com.vallelia.news.splashlibrary.util.SPGlobalConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashViewTest {

    /**
     * The fetch fails (placeholder host), so the cached config drives the splash: its GDT source
     * answers "no ad" through TX_Splash, the next source is the self ad, and the countdown ends in
     * onSuccess.
     */
    @Test
    public void cachedConfigStepsFromGdtToSelfAd() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // A real 8 × 8 PNG in the cache folder gives the self ad an image file the view can load.
        File image = new File(activity.getCacheDir(), "self.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // One sequence entry: GDT only, then a self ad whose mtImage is that file's absolute path.
        String json = "{\"statusCode\":200,\"data\":[{\"adIsOpen\":true,\"adSupportType\":\"THREE_PARTY_SEQUENCE\","
                + "\"adVid\":\"vid0001\",\"extendDataMap\":{\"sequence\":[\"GDT\"],\"self\":{\"mtImage\":\""
                + image.getAbsolutePath() + "\",\"mtUrl\":\"https://example.com/\",\"mtType\":\"OPEN\"}}}]}";
        // Fails the test at once if the config could not be stored.
        assertTrue(new BaseSplashModelImpl().saveCache(activity, json));

        List<String> results = new ArrayList<>();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The callback only records which outcome fired, in order.
        new SplashViewBuilder(activity).setViewGroup(container).setTxNativePosID("pos").setCallBack(new SplashCallBack() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }

            @Override
            public void onSkip() {
                results.add("skip");
            }

            @Override
            public void onClick() {
                results.add("click");
            }
        }).creat().show();

        ImageView selfAd = container.findViewById(R.id.GGImg);
        // Waits at most 60 s, stopping early when the image is set or any callback fires.
        long end = System.currentTimeMillis() + 60000;
        while (selfAd.getDrawable() == null && results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("self ad image", selfAd.getDrawable());
        assertTrue(Splash_API_TX.getInstance() instanceof TX_Splash);
        // ShadowLog keeps android.util.Log output, so the GDT failure is seen through its DOSPLASH
        // message.
        assertTrue(ShadowLog.getLogsForTag("DOSPLASH").stream().anyMatch(l -> l.msg.startsWith("GDTFail:")));
        assertEquals(1, SPGlobalConfigMgr.getLunBoIndex(activity));

        // idleFor moves the paused looper's clock 7 s ahead, running the countdown's delayed
        // tasks. Only success may follow, with no skip, click or failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(List.of("success"), results);
    }
}
