/*
 * Robolectric tests of the guard. Starting it launches DaemonService and copies its asset into the
 * files folder. The service then starts only those clock services that are not running, and the
 * stop broadcast reaches only a live service.
 */
package com.talravan.daemonguard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.soldano.clock.service.ClockService;
import com.soldano.clock.service.TimepieceService2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DaemonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startGuardStartsServiceAndCopiesAsset() throws Exception {
        // startGuard records one started service, which the shadow application gives back.
        Daemon.startGuard(app);
        assertEquals(DaemonService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The file under getFilesDir must match the asset of the same name byte for byte.
        byte[] asset = app.getAssets().open(Daemon.DAEMON_NAME).readAllBytes();
        assertArrayEquals(asset,
                Files.readAllBytes(new File(app.getFilesDir(), Daemon.DAEMON_NAME).toPath()));
    }

    @Test
    public void serviceWakesClockServicesOnlyWhenNotRunning() {
        // create, then one start command (flags 0, start id 1), which is what starts the clock
        // services.
        ServiceController<DaemonService> daemon =
                Robolectric.buildService(DaemonService.class).create().startCommand(0, 1);
        // getNextStartedService takes the started intents in order, so ClockService comes before
        // TimepieceService2.
        Intent clock = shadowOf(app).getNextStartedService();
        assertEquals(ClockService.class.getName(), clock.getComponent().getClassName());
        assertTrue(clock.getBooleanExtra("start_from_app", false));
        assertEquals(TimepieceService2.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The activity manager now lists both clock services as running, so the second start
        // command starts nothing.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Arrays.asList(running(ClockService.class), running(TimepieceService2.class)));
        daemon.startCommand(0, 2);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void stopBroadcastDeinitialisesWatcher() {
        DaemonService service = Robolectric.setupService(DaemonService.class);
        Daemon.stopGuard(app);
        // The stop broadcast is delivered on the main looper, which must be idled before the flag
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.daemonExit);
    }

    @Test
    public void destroyedServiceNoLongerReceivesStopBroadcast() {
        DaemonService service = Robolectric.buildService(DaemonService.class).create().destroy().get();
        Daemon.stopGuard(app);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.daemonExit);
    }

    /**
     * Only the component is filled in; the rest of the info keeps its defaults.
     */
    private ActivityManager.RunningServiceInfo running(Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, service);
        return info;
    }
}
