/*
 * Calls the process-wide default uncaught-exception handler directly with a worker thread and an
 * exception. It then checks that the process was marked killed and that CrashActivity was started
 * from the application in a new task. Finally it builds CrashActivity from that same intent.
 */
package com.bm.heattreasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** The crash page: an exception nothing catches ends the process and shows CrashActivity in a new task. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest {

    @Test
    public void uncaughtExceptionShowsTheCrashPage() {
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new IllegalStateException("test crash"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CrashActivity.class.getName(), intent.getComponent().getClassName());
        // Starting an activity from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building from the captured intent checks that the crash page sets up with the extras it
        // actually receives.
        Robolectric.buildActivity(CrashActivity.class, intent).setup();
    }
}
