/*
 * Serves a settings file from a local StubServer that turns the print store off and asks for
 * feedback after two saves. It checks that the app applies the file once a connectivity broadcast
 * arrives: the More list loses the print card, the first save shows no feedback dialog and the
 * second save does. Before each test, the config URL property points at the server and two
 * singletons are reset by reflection through set. After each test, the settings are replaced with
 * a default AndroidSettingsResponse and the server stops. waitFor polls while idling the main
 * looper, because the reply and the save finish on other threads.
 */
package com.melvolor.pics;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.AndroidSettingsResponse;
import com.melvolor.pics.fragments.EditorFragment;
import com.melvolor.pics.fragments.ShareFragment;
import com.melvolor.pics.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The settings file from the config server, loaded when the device comes online. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RemoteSettingsTest {

    private StubServer mServer;

    @Before
    public void serveSettings() throws Exception {
        // No print store, feedback after two saves
        File data = Files.createTempDirectory("settings").toFile();
        // The settings file is written into the temporary directory that the server is given.
        Files.write(new File(data, "android_settings_babypicsplus.json").toPath(),
                "{\"PrintStoreOn\": false, \"SavesTillFeedback\": 2}".getBytes(StandardCharsets.UTF_8));
        // The server is created with port 0, and the URL the app should use is read back with
        // getConfigUrl.
        mServer = new StubServer(0, data).start();
        System.setProperty("pics.config.url", mServer.getConfigUrl());
        // The singletons outlive one test: a fresh ApiController reads the URL, no throttle left.
        set(ApiController.class, null, "sInstance", null);
        set(AppConfig.class, AppConfig.class.getDeclaredMethod("getInstance"), "mLastRemoteUpdateTimeMillis", 0L);
    }

    @After
    public void defaultSettings() throws Exception {
        set(AppConfig.class, AppConfig.class.getDeclaredMethod("getInstance"), "mSettings", new AndroidSettingsResponse());
        mServer.stop();
    }

    @Test
    public void connectivityLoadsSettingsThatHidePrintsAndAskForFeedbackAfterTwoSaves() throws Exception {
        TestMediaProvider.register();
        MainActivity activity = Screens.launch();
        // The print store is on before the broadcast, so its switch to off can only come from the
        // fetched file.
        assertTrue(AppConfig.isPrintStoreOn());
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !AppConfig.isPrintStoreOn());

        Screens.tap(activity, "MORE");
        List<String> titles = moreTitles(activity);
        assertTrue(titles.toString(), titles.contains("TELL A FRIEND"));
        assertFalse(titles.contains("BRING YOUR PICS TO LIFE"));
        activity.onBackPressed();
        // Back closes the More screen, and 500 ms of idle time lets the change settle before the
        // crop is handed over.
        Screens.idle(500);

        // First save: the share screen asks nothing
        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        // A 600 by 600 JPEG at quality 90 is written to the cache and passed to onImageCropped, as
        // if the crop screen had finished.
        Bitmap crop = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.onImageCropped(cropped);
        // Waits until the editor shows and the screen texts include "1977".
        waitFor(() -> content(activity) instanceof EditorFragment && Screens.texts(activity).contains("1977"));
        Screens.idle(500);
        activity.findViewById(R.id.fragment_editor_save_button).performClick();
        // Passing the activity makes a timeout report the current fragment and texts.
        waitFor(() -> content(activity) instanceof ShareFragment, activity);
        Screens.idle(500);
        // SavesTillFeedback is 2, so no feedback dialog appears after one save.
        assertNull(feedbackTitle());

        // Second save (as new): the share screen asks for feedback
        activity.onBackPressed();
        waitFor(() -> content(activity) instanceof EditorFragment);
        Screens.idle(500);
        activity.findViewById(R.id.fragment_editor_save_button).performClick();
        Screens.idle(500);
        // The second save offers a choice, and tapping the save-new option leads on to the share
        // screen.
        Screens.tap(activity, activity.getString(R.string.save_new_title));
        waitFor(() -> content(activity) instanceof ShareFragment, activity);
        Screens.idle(500);
        // The title is the loving_app string formatted with the app name, which shows that the
        // second save triggered the dialog.
        assertEquals(activity.getString(R.string.loving_app, activity.getString(R.string.app_name)), feedbackTitle());
    }

    private static String feedbackTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed or absent one gives null.
        TextView title = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_feedback_title);
        return title == null ? null : title.getText().toString();
    }

    private static List<String> moreTitles(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.more_fragment_recycler_view);
        List<String> titles = new ArrayList<>();
        // Only attached children are read, and rows without a title view are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.more_item_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** The reply and the save run on other threads and are posted to the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, null);
    }

    /**
     * Each round idles the main looper for 50 ms and sleeps 10 ms, for up to 20 s of wall-clock
     * time. The final assertion checks the condition once more, with the fragment and texts as the
     * message when an activity is given and an empty message otherwise.
     */
    private static void waitFor(BooleanSupplier done, MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Screens.idle(50);
            Thread.sleep(10);
        }
        assertTrue(activity == null ? "" : content(activity) + " " + Screens.texts(activity), done.getAsBoolean());
    }

    /**
     * With a null method the field is treated as static and written with a null target. Otherwise
     * the no-argument static method is invoked to get the object to write, as in the AppConfig
     * resets.
     */
    private static void set(Class<?> type, java.lang.reflect.Method instance, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object target = null;
        if (instance != null) {
            instance.setAccessible(true);
            target = instance.invoke(null);
        }
        field.set(target, value);
    }
}
