package com.melvolor.pics;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.fragments.PrintStoreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Local notifications: alarms from the plist, the notification they show and where a tap leads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h1400dp")
public class NotificationsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void alarmShowsNotificationAndTapOpensPrintStore() {
        Screens.pauseFrames();
        shadowOf(mApp).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Intent launcher = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Screens.idle(0);

        // A fresh start schedules the first-launch and the recurring alarms.
        String weekAfterFirstLaunch = mApp.getString(R.string.notif_eng_10080); // action print_store
        ScheduledAlarm firstLaunch = awaitAlarm(weekAfterFirstLaunch);
        ScheduledAlarm recurring = awaitAlarm(mApp.getString(R.string.notif_eng_recurring_9));

        // The due alarm shows the notification with its text.
        Notification notification = shadowOf(fire(firstLaunch)).getLastForegroundNotification();
        assertEquals(weekAfterFirstLaunch, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Going to the background sets the re-engagement alarm.
        controller.pause().stop();
        String reengagement = mApp.getString(R.string.notif_eng_reengagement_86400);
        awaitAlarm(reengagement);

        // With notifications turned off a due alarm shows nothing.
        AppConfig.setShowNotifications(mApp, false);
        BPService off = fire(recurring);
        assertTrue(shadowOf(off).isStoppedBySelf());
        Notification blank = shadowOf(off).getLastForegroundNotification();
        assertEquals("", blank.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(blank.getSmallIcon()); // the system refuses a foreground notification without one

        // Tapping the notification brings the app back on the print store (the switch to it runs
        // at once; the looper is not run on, as the landing gallery animates without end), and the
        // start clears the re-engagement alarm.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        controller.newIntent(tap).restart().resume();
        Fragment overlay = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
        assertTrue(overlay instanceof PrintStoreFragment);
        long deadline = System.currentTimeMillis() + 20000;
        while (messages().contains(reengagement) && System.currentTimeMillis() < deadline) {
            sleep();
        }
        assertFalse(messages().contains(reengagement));
    }

    @Test
    public void aLogOutPassLeavesOneAlarmForEachRecurringDay() {
        MainActivity activity = Screens.launch();
        awaitAlarm(mApp.getString(R.string.notif_eng_recurring_9)); // the start's pass has set them
        // the pass that logging out starts, run on this thread
        RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
        activity.onUserLoggedOut();
        RxJavaHooks.reset();
        List<String> messages = messages();
        for (int i = 1; i <= 9; i++) {
            String recurring = mApp.getString(mApp.getResources().getIdentifier("notif_eng_recurring_" + i, "string", mApp.getPackageName()));
            int count = Collections.frequency(messages, recurring);
            // the first falls in the past, and is skipped, on a Thursday after 09:30
            assertTrue(recurring + ": " + count, count == 1 || i == 1 && count == 0);
        }
    }

    /** Delivers the alarm's broadcast and runs the service it starts. */
    private BPService fire(ScheduledAlarm alarm) {
        while (shadowOf(mApp).getNextStartedService() != null) {
            // drop earlier starts
        }
        mAlarms.fireAlarm(alarm);
        Screens.idle(0);
        Intent start = shadowOf(mApp).getNextStartedService();
        assertEquals(BPService.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildService(BPService.class, start).create().startCommand(0, 1).get();
    }

    /** Waits for the alarms set on the background thread until one carries this message. */
    private ScheduledAlarm awaitAlarm(String message) {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            for (ScheduledAlarm alarm : alarms()) {
                if (message.equals(shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"))) {
                    return alarm;
                }
            }
            sleep();
        }
        throw new AssertionError("no alarm for \"" + message + "\" in " + messages());
    }

    private List<ScheduledAlarm> alarms() {
        while (true) {
            try {
                return new ArrayList<>(mAlarms.getScheduledAlarms());
            } catch (RuntimeException stillWriting) {
                sleep();
            }
        }
    }

    private List<String> messages() {
        List<String> messages = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            messages.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("message"));
        }
        return messages;
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
