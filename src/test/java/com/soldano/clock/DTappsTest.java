/*
 * Checks that the application Robolectric starts is the instance DTapps.getInstance() returns, and
 * that ThreadPool.runOnPool runs a task, waiting up to five seconds for the latch.
 */
package com.soldano.clock;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.soldano.clock.thread.ThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DTappsTest {
    @Test
    public void startedApplicationRunsPoolTasks() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        ThreadPool.runOnPool(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertSame(DTapps.getInstance(), org.robolectric.RuntimeEnvironment.getApplication());
    }
}
