package cn.dramerix.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import cn.dramerix.dkl.services.RecAppService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The device's part that Robolectric leaves to its caller: starts the activities and services the
 * app asks for, delivers an intent to a running singleTask activity, and runs the main looper while
 * the app waits for its server.
 */
public final class Host {
    private Host() {
    }

    /** Runs the main looper until done holds, for at most ten seconds; tells whether it held. */
    public static boolean loopUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that from asked for last. */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Brings a running singleTask activity forward with the intent that from started last. */
    public static void deliverNext(Activity from, ActivityController<?> running) {
        running.newIntent(shadowOf(from).getNextStartedActivity());
    }

    /** Lets the clock reach the next alarm the app set and fires it; tells whether there was one. */
    public static boolean fireNextAlarm() throws PendingIntent.CanceledException {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        if (alarm == null) {
            return false;
        }
        ShadowLooper.idleMainLooper(Math.max(0, alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()), TimeUnit.MILLISECONDS);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** Runs one round of each RecAppService start the app asked for; returns how many ran. */
    public static int runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int rounds = 0;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; rounds++) {
            Robolectric.buildService(RecAppService.class, intent).create().startCommand(0, rounds + 1);
        }
        return rounds;
    }
}
