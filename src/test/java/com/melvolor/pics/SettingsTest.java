/*
 * Drives MainActivity's settings overlay under Robolectric, using Screens to launch, tap and move
 * the main looper clock. Before each test the ApiController singleton is cleared by reflection, so
 * only a test that sets a user response itself is logged in. The logged-in test toggles
 * notifications and Wi-Fi-only, checks both are stored in AppConfig and that BPService clears its
 * notification, then logs out and follows the restart intent. The logged-out test checks the
 * account rows are hidden and swipes the notification list to its end.
 */
package com.melvolor.pics;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.UserResponse;
import com.melvolor.pics.fragments.LandingFragment;
import com.melvolor.pics.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test in the class runs on a screen 360 dp wide and 1400 dp high.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() throws Exception {
        // The singleton outlives one test's application; each test starts logged out.
        Field instance = ApiController.class.getDeclaredField("sInstance");
        // The field is private, so access must be opened first; a static field is then set with a
        // null target object.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void switchesHoldAndLogOutRestartsLoggedOut() {
        ApiController.getInstance().setUserResponse(new Gson().fromJson(
                "{\"auth_token\":\"token-1\",\"user\":{\"id\":1,\"name\":\"Jane\",\"email\":\"jane@example.com\"}}",
                UserResponse.class), false);
        // A notification is showing.
        ServiceController<BPService> service = Robolectric.buildService(BPService.class,
                new Intent(mApp, BPService.class).putExtra("message", "Time for a photo")).create().startCommand(0, 1);
        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        // BPService, created and given start id 1 with a message extra, has put exactly one
        // notification in the shadow manager.
        assertEquals(1, shadowOf(notifications).size());

        MainActivity activity = Screens.launch();
        View settings = openSettings(activity);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_fragment_logout_button).getVisibility());

        // The row's click flips notifications off; the Wi-Fi-only switch is clicked itself and
        // turns on, as AppConfig shows further down.
        settings.findViewById(R.id.notification_layout).performClick(); // the row toggles its switch
        settings.findViewById(R.id.wifi_only_switch).performClick();
        Screens.idle(300);
        // Turning notifications off started BPService to clear; it stops, taking the shown one.
        Intent clear = lastStartedService(BPService.class);
        // The clear intent goes to the same controller as start id 2, so the service that showed
        // the notification is the one that handles it.
        service.withIntent(clear).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // The count is read only after destroy, so the clear is judged once the service has fully
        // ended.
        service.destroy();
        assertEquals(0, shadowOf(notifications).size());

        // The header's title and back button.
        assertEquals(activity.getString(R.string.settings), ((TextView) settings.findViewById(R.id.header_title)).getText().toString());
        Screens.tap(activity, activity.getString(R.string.header_back));
        // Read from AppConfig after back, so the values are checked as stored rather than as the
        // switches show them.
        assertFalse(AppConfig.shouldShowNotifications(mApp));
        assertTrue(AppConfig.uploadWifiOnly(mApp));

        // Passing false skips the MORE tap, so SETTINGS must already be on screen after back;
        // Screens.tap fails, listing the shown texts, if it is not.
        settings = openSettings(activity, false);
        assertFalse(((SwitchCompat) settings.findViewById(R.id.notification_switch)).isChecked());
        assertTrue(((SwitchCompat) settings.findViewById(R.id.wifi_only_switch)).isChecked());
        settings.findViewById(R.id.settings_fragment_logout_button).performClick();
        Screens.idle(300);

        assertFalse(ApiController.getInstance().isUserLoggedIn());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Robolectric only records started activities, so the restart intent is built into a new
        // MainActivity here by hand.
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // idle(0) still runs two 16 ms frames, letting the restarted activity commit its first
        // content fragment.
        Screens.idle(0);
        Fragment content = restarted.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        assertTrue(content instanceof LandingFragment);
    }

    @Test
    public void showNotificationsReachesTheLastTextAndLoggedOutHidesAccountRows() {
        MainActivity activity = Screens.launch();
        View settings = openSettings(activity);
        assertEquals(View.GONE, settings.findViewById(R.id.settings_fragment_logout_button).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.update_birth_details_layout).getVisibility());
        assertFalse(settings.findViewById(R.id.cloud_switch).isEnabled());

        settings.findViewById(R.id.settings_fragment_show_notification_text).performClick();
        Screens.idle(300);
        RecyclerView list = settings.findViewById(R.id.settings_fragment_recycler_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        Map<String, String> notifications = new TreeMap<>(AppConfig.getNotifications(mApp));
        assertEquals(notifications.size(), list.getAdapter().getItemCount());

        // The user swipes up the screen, on the list, until it moves no further: the last text,
        // in key order, is laid out and on screen.
        ScrollView scroll = settings.findViewById(R.id.settings_fragment_scroll_view);
        // The drag runs down the list's middle from three quarters of the scroll view's height to
        // one quarter, e.g. from y 750 to y 250 on a 1000 px tall view.
        float x = list.getWidth() / 2f, top = scroll.getHeight() / 4f, bottom = top * 3;
        int before;
        // Each pass is one swipe; the loop stops on the first swipe that leaves scrollY no higher
        // than before, that is, at the end of the content.
        do {
            before = scroll.getScrollY();
            long t = SystemClock.uptimeMillis();
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            // Ten moves 16 ms apart in equal steps; with the numbers above, step i lands at 750 -
            // 50 × i, so step 10 reaches 250.
            for (int i = 1; i <= 10; i++) {
                scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, bottom - (bottom - top) * i / 10, 0));
            }
            scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, top, 0));
            Screens.idle(300);
        } while (scroll.getScrollY() > before);
        String last = new ArrayList<>(notifications.values()).get(notifications.size() - 1);
        View shown = null;
        // RecyclerView only has children for laid-out rows, so a match here proves layout, and the
        // assert after it proves the row is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.notification_list_item_text);
            if (last.contentEquals(row.getText())) shown = row;
        }
        assertNotNull("\"" + last + "\" is not laid out", shown);
        assertTrue(shown.isShown() && shown.getGlobalVisibleRect(new Rect()));
    }

    private static View openSettings(MainActivity activity) {
        return openSettings(activity, true);
    }

    private static View openSettings(MainActivity activity, boolean fromLanding) {
        if (fromLanding) Screens.tap(activity, "MORE");
        Screens.tap(activity, "SETTINGS");
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
        assertTrue(overlay instanceof SettingsFragment);
        return overlay.getView();
    }

    /**
     * Keeps the last recorded start naming this class, skipping intents without an explicit
     * component; finding none fails the test.
     */
    private Intent lastStartedService(Class<?> service) {
        Intent found = null;
        for (Intent intent : shadowOf(mApp).getAllStartedServices()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName())) {
                found = intent;
            }
        }
        assertNotNull(found);
        return found;
    }
}
