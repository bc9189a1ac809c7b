/*
 * Robolectric tests for the photo challenge on a tall screen. Joining as a parent must schedule
 * seven daily 9:00 alarms, each carrying the message for its weekday, and go-home must return to
 * the more screen. A challenge day stored in preferences must show its toast once at start. After
 * each test the AppConfig singleton's challenge-day flag is reset by reflection so it cannot leak
 * into the next test. Alarms are found by matching their intents' message extra against the
 * configured parent texts.
 */
package com.melvolor.pics;

import android.app.AlarmManager;
import android.app.Application;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.fragments.ChallengeAcceptedFragment;
import com.melvolor.pics.fragments.ChallengeFragment;
import com.melvolor.pics.fragments.MoreFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w360dp-h1400dp")
public class ChallengeTest {

    /**
     * The application Robolectric provides for the current test.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void noChallengeDay() throws Exception {
        // AppConfig outlives one test's application: forget the challenge day set up here.
        Field instance = AppConfig.class.getDeclaredField("sAppConfig");
        instance.setAccessible(true);
        Field day = AppConfig.class.getDeclaredField("mIsChallengeDay");
        day.setAccessible(true);
        // The static instance is read with a null target; only the flag is cleared, and the rest
        // of the loaded config stays.
        day.set(instance.get(null), false);
    }

    @Test
    public void joinAsParentSchedulesTheWeekAndGoHomeReturnsToMore() throws Exception {
        MainActivity activity = Screens.launch();
        Screens.tap(activity, "MORE");
        Screens.tap(activity, "TAKE THE CHALLENGE");
        assertTrue(overlay(activity) instanceof ChallengeFragment);

        activity.findViewById(R.id.parent_join_challenge_btn).performClick();
        Screens.idle(300);
        assertTrue(overlay(activity) instanceof ChallengeAcceptedFragment);

        Map<String, String> texts = AppConfig.getNotifications(mApp);
        List<String> parent = new ArrayList<>(); // Monday to Sunday
        // Notification keys 1 to 7 stand for Monday to Sunday.
        for (int i = 1; i <= 7; i++) parent.add(texts.get("notif_parent_challenge_" + i));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = challengeAlarms(parent);
        // Polls up to 100 times, 50 ms apart (about 5 seconds), because scheduling happens off the
        // main thread.
        for (int wait = 0; alarms.size() < 7 && wait < 100; wait++) { // scheduled on an io thread
            Thread.sleep(50);
            alarms = challengeAlarms(parent);
        }
        assertEquals(7, alarms.size());
        long first = alarms.get(0).getTriggerAtMs();
        // The first alarm falls within the next 24 hours.
        assertTrue(first > System.currentTimeMillis() && first <= System.currentTimeMillis() + AlarmManager.INTERVAL_DAY);
        for (int i = 0; i < 7; i++) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarms.get(i).getTriggerAtMs());
            assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, at.get(Calendar.MINUTE));
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(first);
            day.add(Calendar.DAY_OF_MONTH, i);
            // Alarm i must land exactly i days after the first.
            assertEquals(day.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d+5)%7 maps Monday 2 to 0 and
            // Sunday 1 to 6, giving the index into the Monday-first list.
            int mondayFirst = (at.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            assertEquals(parent.get(mondayFirst), message(alarms.get(i)));
        }

        activity.findViewById(R.id.go_home).performClick();
        Screens.idle(500);
        assertTrue(overlay(activity) instanceof MoreFragment);
    }

    @Test
    public void challengeDayShowsTheToastOnAFreshStartOnce() {
        String message = mApp.getString(R.string.todays_challenge,
                mApp.getString(R.string.a_family_photo), "#KidFramesChallenge #KidFrames @KidFrames");
        // Today as the framework's DateUtils sees it: Robolectric's clock, not the test's.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putLong("challenge_date_0", ShadowSystem.currentTimeMillis())
                .putString("challenge_msg_0", message)
                .commit();
        // Makes AppConfig read the preferences just written.
        AppConfig.loadLocalConfig(mApp); // what a fresh process start does

        Screens.launch();
        Screens.idle(1100);
        // Exactly one toast, carrying the stored message, after 1100 ms of idling.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private List<ShadowAlarmManager.ScheduledAlarm> challengeAlarms(List<String> messages) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(mApp.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Alarms without a PendingIntent are skipped because message() reads through it.
            // Sorting by trigger time puts the earliest alarm at index 0.
            if (alarm.operation != null && messages.contains(message(alarm))) found.add(alarm);
        }
        found.sort((a, b) -> Long.compare(a.getTriggerAtMs(), b.getTriggerAtMs()));
        return found;
    }

    private static String message(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The message extra of the intent saved in the alarm's PendingIntent.
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("message");
    }

    private static Fragment overlay(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
    }
}
