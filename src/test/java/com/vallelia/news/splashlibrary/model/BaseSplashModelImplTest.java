/*
 * Tests the splash model against a local HTTP server, and the splash presenter on top of that
 * model. present() starts a server answering one fixed body and swaps the presenter's model,
 * through reflection, for one that sends every fetch to that server. It records each view call,
 * and any SDK shown is failed at once, so the record lists the fallback path the presenter takes
 * through the config. fetch() and idleUntil() turn the model's callback, which answers off the
 * test thread, into a plain return value by idling the main looper until it arrives.
 */
package com.vallelia.news.splashlibrary.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.vallelia.news.splashlibrary.bean.BeanResponse;
import com.vallelia.news.splashlibrary.callback.HttpCallBack;
import com.vallelia.news.splashlibrary.contract.SplashContract;
import com.vallelia.news.splashlibrary.presenter.BaseSplashPresenterImpl;
import com.vallelia.news.splashlibrary.util.SPGlobalConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BaseSplashModelImplTest {

    /** The model posts its signed form to the given URL and hands back the body, or the failure. */
    @Test
    public void getResponseDeliversBodyOrFailure() throws Exception {
        // A one-element array lets the server's handler lambda hand the posted body back.
        final String[] posted = new String[1];
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            posted[0] = readAll(exchange.getRequestBody());
            byte[] body = "{\"statusCode\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/down", exchange -> {
            // A length of −1 tells HttpServer that no body follows, so the model sees a bare 500.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("ok {\"statusCode\":200}", fetch(base + "/ok?time="));
            // The posted body carries the channel passed in fetch and an appSign field as named
            // form parts; the message shows the whole body if the check fails.
            assertTrue(posted[0], posted[0].contains("name=\"channel\"") && posted[0].contains("ch7")
                    && posted[0].contains("name=\"appSign\""));
            String failure = fetch(base + "/down?time=");
            // Any failure text that starts with that exception name passes, whatever follows it.
            assertTrue(failure, failure.startsWith("fail FaildException"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * An error answer: status 500 and no data list.
     */
    private static final String BUSY = "{\"statusCode\":500,\"errorMsg\":\"busy\"}";
    private static final String SELF = "{\"mtImage\":\"a.png\",\"mtUrl\":\"https://example.com/\",\"mtType\":\"OPEN\"}";

    /** An error answer (status 500, no data) falls back to the saved 200 config; its GDT fails, then its self ad. */
    @Test
    public void presenterFallsBackToSavedConfigOnErrorAnswer() throws Exception {
        // The server answers BUSY, so the saved config is used. GDT is shown and fails, then the
        // entry's self ad gets its open click at index 0 and its image.
        assertEquals(List.of("sdk GDT", "open 0", "img"), present(BUSY,
                "{\"statusCode\":200,\"data\":[{\"adIsOpen\":true,\"adSupportType\":\"GDT\",\"adVid\":\"vid0001\",\"oldSelfDataMap\":" + SELF + "}]}"));
    }

    /** A failed SDK falls back to the next one of the same entry's sequence; the rotation moves on once. */
    @Test
    public void sdkFailureStaysOnTheEntrysSequence() throws Exception {
        // The first entry tries GDT, then KS, and both fail, so its self ad follows; the BAIDU
        // entry is never tried.
        assertEquals(List.of("sdk GDT", "sdk KS", "open 0", "img"), present("{\"statusCode\":200,\"data\":["
                + "{\"adIsOpen\":true,\"adSupportType\":\"THREE_PARTY_SEQUENCE\",\"adVid\":\"vid0001\",\"extendDataMap\":{\"sequence\":[\"GDT\",\"KS\"],\"self\":" + SELF + "}},"
                + "{\"adIsOpen\":true,\"adSupportType\":\"BAIDU\",\"adVid\":\"vid0002\"}]}", null));
        assertEquals(1, SPGlobalConfigMgr.getLunBoIndex(RuntimeEnvironment.getApplication()));
    }

    /** An entry naming one SDK shows its self ad once that SDK fails, however many entries there are. */
    @Test
    public void singleSdkFailureShowsSelfAd() throws Exception {
        // The KS and BAIDU entries never show: once GDT fails, the first entry's self ad is used.
        assertEquals(List.of("sdk GDT", "open 0", "img"), present("{\"statusCode\":200,\"data\":["
                + "{\"adIsOpen\":true,\"adSupportType\":\"GDT\",\"adVid\":\"vid0001\",\"oldSelfDataMap\":" + SELF + "},"
                + "{\"adIsOpen\":true,\"adSupportType\":\"KS\",\"adVid\":\"vid0002\"},{\"adIsOpen\":true,\"adSupportType\":\"BAIDU\",\"adVid\":\"vid0003\"}]}", null));
    }

    /** A self ad missing its mtUrl is reported as an error. */
    @Test
    public void selfAdMissingKeyIsReported() throws Exception {
        // With no mtUrl the view gets onError and no image; the message concatenates as "null".
        assertEquals(List.of("error null"), present(BUSY,
                "{\"statusCode\":200,\"data\":[{\"adIsOpen\":true,\"adSupportType\":\"SELF\",\"adVid\":\"vid0001\",\"oldSelfDataMap\":{\"mtImage\":\"a.png\"}}]}"));
    }

    /**
     * Runs the presenter, fed through the model from this machine's server giving answer, with
     * cached (if any) as the saved config. Each SDK shown fails, as on a device without it.
     */
    private static List<String> present(String answer, String cached) throws Exception {
        // Each call to present starts its own server on a fresh port and stops it in the finally
        // block.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/splash", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            BaseSplashModelImpl model = new BaseSplashModelImpl();
            // The config is saved through the same model before the presenter runs, so its
            // fallback can read it.
            if (cached != null) model.saveCache(context, cached);
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/splash?time=";
            // Forwards everything to the real model but ignores the URL the presenter passes,
            // using the local one instead.
            SplashContract.BaseSplashModel local = new SplashContract.BaseSplashModel() {
                public void getResponse(Context c, String u, String ch, String pkg, String v, HttpCallBack cb) {
                    model.getResponse(c, url, ch, pkg, v, cb);
                }
                public BeanResponse getCache(Context c) { return model.getCache(c); }
                public boolean saveCache(Context c, String json) { return model.saveCache(c, json); }
                public void DBClose() { model.DBClose(); }
                public void cancelRequest() { model.cancelRequest(); }
            };
            BaseSplashPresenterImpl presenter = new BaseSplashPresenterImpl();
            // Reflection replaces the private mModel field, so this depends on that field's name.
            Field field = BaseSplashPresenterImpl.class.getDeclaredField("mModel");
            field.setAccessible(true);
            field.set(presenter, local);
            List<String> shown = new ArrayList<>();
            presenter.onAttach(new SplashContract.BaseSplashView() {
                // Calling SDKFail inside showOtherSDK makes the presenter move on at once, as if
                // that SDK were missing.
                public void showOtherSDK(String flag) { shown.add("sdk " + flag); presenter.SDKFail(); }
                public void onError(String msg) { shown.add("error " + msg); }
                public void setOpenClick(String u, int index, String id) { shown.add("open " + index); }
                public void showImg(String u, String id) { shown.add("img"); }
                public void setDownloadClick(String u, String t, String p, String i, int index, String id) { shown.add("download"); }
                public Context getContext() { return context; }
            });
            presenter.getResponse();
            // Waits only for the first record. Records added during the same idle pass are in the
            // list too, but any that come after it returns are not.
            idleUntil(() -> !shown.isEmpty());
            return shown;
        } finally {
            server.stop(0);
        }
    }

    private static String fetch(String url) throws InterruptedException {
        final String[] result = new String[1];
        Context context = RuntimeEnvironment.getApplication();
        // A fresh model for each call, with channel ch7, the app's package and version "1".
        new BaseSplashModelImpl().getResponse(context, url, "ch7", context.getPackageName(), "1", new HttpCallBack() {
            @Override
            public void onSuccess(String responseJson) {
                result[0] = "ok " + responseJson;
            }

            @Override
            public void onFail(String errMsg) {
                result[0] = "fail " + errMsg;
            }
        });
        // On timeout the result stays null, so the caller's assertion fails.
        idleUntil(() -> result[0] != null);
        return result[0];
    }

    /** Runs the main looper until done holds (the fetch answers on its own thread), at most 10 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Checks the condition before each pass and gives up silently after 10 s; the 20 ms sleep
        // gives the network thread time to answer.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read gives −1 at the end of the stream, which stops the loop.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
