/*
 * Robolectric tests for cloud saving. A photo from a test media provider goes through crop and the
 * editor, gets a text overlay and is saved, and the upload service, run by hand, sends it to a
 * fresh StubServer. The first test checks the server's record through a separate HTTP log-in, then
 * re-edits and updates the same photo and finally deletes it. The second keeps saves queued on a
 * metered network under wifi-only until wifi returns. Each test starts its own server and account
 * and logs in through a freshly built ApiController before launch. runStartedServices plays the
 * system's part in starting services, and waitUntil drives the main looper while polling.
 */
package com.melvolor.pics;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.OverlayDetails;
import com.melvolor.pics.api.PhotoUploadService;
import com.melvolor.pics.api.UserResponse;
import com.melvolor.pics.fragments.CloudFragment;
import com.melvolor.pics.fragments.CropFragment;
import com.melvolor.pics.fragments.EditorFragment;
import com.melvolor.pics.fragments.GetStartedFragment;
import com.melvolor.pics.fragments.ImageGalleryFragment;
import com.melvolor.pics.fragments.ShareFragment;
import com.melvolor.pics.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Saved photos go up to the stand-in server and come back in the cloud tab. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    private static final String EMAIL = "jane@example.com";
    private static final String PASSWORD = "secret1";

    private Application app;
    private StubServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Mounted external storage and a media provider holding one camera image give the gallery
        // a photo to show.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaProvider.register();
        TestMediaProvider.addImage(app.getContentResolver(), "Camera", 100);
        // Starts on wifi, so uploads are not held back unless a test changes this.
        setNetwork(ConnectivityManager.TYPE_WIFI);

        server = new StubServer(0, new File("stubs/server/data")).start();
        System.setProperty("pics.api.url", server.getApiUrl());
        System.setProperty("pics.config.url", server.getConfigUrl());
        server.addAccount("Jane", EMAIL, PASSWORD);
        // a fresh client for this test's application and server
        Field instance = ApiController.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Cleared after the properties are set, so getInstance builds a client aimed at this
        // test's server.
        instance.set(null, null);
        // Blocks on the first reply; setUp fails here if the log-in is refused.
        UserResponse login = ApiController.getInstance().loginOrRegister(null, EMAIL, PASSWORD).toBlocking().first();
        assertTrue(login.isSuccessful());
        ApiController.getInstance().setUserResponse(login, false);
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that later tests do not reach this stopped server.
        System.clearProperty("pics.api.url");
        System.clearProperty("pics.config.url");
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // the system's sticky broadcast of the network state, which the activity registers for
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        // A 30-second limit, since uploads and server checks go over real HTTP.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Advances 100 ms of main-looper time, then sleeps so background threads make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private static void click(FragmentActivity activity, int id) throws InterruptedException {
        // Waits until the view exists and is shown, naming its resource on timeout; the result of
        // performClick is not checked.
        waitUntil("view " + activity.getResources().getResourceEntryName(id), () -> {
            View v = activity.findViewById(id);
            return v != null && v.isShown();
        });
        activity.findViewById(id).performClick();
    }

    /**
     * The system's part: runs the upload service each time the app starts it. Other started
     * intents (the Facebook SDK's bind to Play services' advertising-id service, which has no
     * component) are for services that are not on this device.
     */
    private void runStartedServices() {
        Intent started;
        // Drains every queued start request, so a service started later needs another call; the
        // tests call this after each save and after resume.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && PhotoUploadService.class.getName().equals(started.getComponent().getClassName())) {
                // Creates the service and delivers the start intent on this thread, with start id
                // 1.
                Robolectric.buildService(PhotoUploadService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Waits until the server keeps this many of the user's photos; a failed request counts as not yet. */
    private void waitForServerPhotos(String what, int count) throws InterruptedException {
        waitUntil(what, () -> {
            try {
                // Any exception, such as a refused connection, counts as not yet, so polling
                // continues.
                return serverPhotos().size() == count;
            } catch (Exception e) {
                return false;
            }
        });
    }

    /** The user's photos as the server keeps them (logged in from another device). */
    private JsonArray serverPhotos() throws Exception {
        // A separate log-in over a plain HttpURLConnection; the reply's photos array is the
        // server's record, independent of the app's client.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getApiUrl() + "login").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The JSON is built by concatenation; the fixed email and password need no escaping.
            out.write(("{\"email\":\"" + EMAIL + "\",\"password\":\"" + PASSWORD + "\",\"platform\":\"android\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("photos");
        }
    }

    private static byte[] download(String url) throws Exception {
        // Reads the whole body; the tests use it to check that stored files are not empty and to
        // decode originals.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private MainActivity openPhotoSources() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        // frames only as the clock moves on, so a double tap's taps stay within the canvas's 350 ms
        Screens.pauseFrames();
        // Kept in the field so the wifi test can pause and resume this activity.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        MainActivity activity = controller.get();
        click(activity, R.id.landing_fragment_get_started_button);
        waitUntil("the photo-source screen", () -> content(activity) instanceof GetStartedFragment);
        return activity;
    }

    /**
     * The pager's page of this type that is on screen. The pager keeps no page state, so the pages
     * of the screen's earlier view stay in the child fragment manager, off screen.
     */
    private static <T> T child(FragmentActivity activity, Class<T> type) {
        for (Fragment f : content(activity).getChildFragmentManager().getFragments()) {
            // Only pages whose view is shown count, skipping the stale pages; returns null while
            // none is on screen.
            if (type.isInstance(f) && f.getView() != null && f.getView().isShown()) return type.cast(f);
        }
        return null;
    }

    private static List<OverlayDetails.Overlay> canvasOverlays(FragmentActivity activity) {
        BPCanvas canvas = activity.findViewById(R.id.fragment_editor_canvas);
        return canvas.getOverlayList();
    }

    private static void tapCanvas(BPCanvas canvas, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one point make a tap. With paused frames, the 100 ms idle
        // after each tap keeps two calls about 100 ms apart, inside the double-tap window.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Camera roll photo → crop → editor, a text added, saved: the share screen opens. */
    private String editAndSave(MainActivity activity) throws InterruptedException {
        waitUntil("the camera roll", () -> {
            ImageGalleryFragment roll = child(activity, ImageGalleryFragment.class);
            RecyclerView grid = roll != null && roll.getView() != null
                    ? roll.getView().findViewById(R.id.image_gallery_recycler_view) : null;
            // Waits for the first grid cell to be bound, not just for the grid to exist.
            return grid != null && grid.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = child(activity, ImageGalleryFragment.class).getView().findViewById(R.id.image_gallery_recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the crop screen", () -> content(activity) instanceof CropFragment);
        // An alpha above 0 on the next button marks the crop screen as showing the photo.
        waitUntil("the photo in the crop screen", () -> activity.findViewById(R.id.next_button).getAlpha() > 0);
        click(activity, R.id.next_button);
        // the editor is ready once the photo's blurred backdrop is in: the UI update that follows
        // it would otherwise close a text entry that no keyboard holds open here
        waitUntil("the editor", () -> content(activity) instanceof EditorFragment
                && ((ImageView) activity.findViewById(R.id.fragment_editor_blur_view)).getDrawable() != null);
        click(activity, R.id.fragment_editor_text_button);
        BPCanvas canvas = activity.findViewById(R.id.fragment_editor_canvas);
        // A width above 0 means the overlay has been laid out, so its centre can be computed.
        waitUntil("the text overlay, laid out", () -> canvasOverlays(activity).size() == 1
                && canvas.getSelectedOverlay().getWidth() > 0);
        // a double tap opens the text entry; the placeholder text would be dropped on save
        View overlay = canvas.getSelectedOverlay();
        float x = overlay.getLeft() + overlay.getWidth() / 2f;
        float y = overlay.getTop() + overlay.getHeight() / 2f;
        tapCanvas(canvas, x, y);
        tapCanvas(canvas, x, y);
        EditText entry = activity.findViewById(R.id.fragment_editor_text_entry_view);
        waitUntil("the text entry", entry::isShown);
        entry.setText("Hello little one");
        // Read back from the canvas's overlay list, which shows the entry's text reached the
        // overlay.
        String text = canvasOverlays(activity).get(0).getText();
        assertEquals("Hello little one", text);
        // a tap beside the text ends the typing and brings back the save button
        tapCanvas(canvas, 2, 2);
        click(activity, R.id.fragment_editor_save_button);
        return text;
    }

    private void waitForShareScreen(MainActivity activity) throws InterruptedException {
        waitUntil("the share screen", () -> content(activity) instanceof ShareFragment);
    }

    /** Back to the photo-source screen, the cloud tab: one photo, tapped, opens the share screen. */
    private void openCloudPhoto(MainActivity activity) throws InterruptedException {
        // Flag 0 pops back to the GetStartedFragment entry but keeps that entry itself.
        activity.getSupportFragmentManager().popBackStackImmediate(GetStartedFragment.class.getSimpleName(), 0);
        waitUntil("the photo-source screen", () -> content(activity) instanceof GetStartedFragment);
        ((ViewPager) activity.findViewById(R.id.get_started_fragment_view_pager)).setCurrentItem(1);
        // Page 1 of the pager is the cloud tab; the wait is for its first cell to be bound and
        // shown.
        waitUntil("the cloud photo", () -> {
            CloudFragment cloud = child(activity, CloudFragment.class);
            RecyclerView grid = cloud != null ? cloud.getView().findViewById(R.id.cloud_fragment_recycler_view) : null;
            return grid != null && grid.isShown() && grid.findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView grid = child(activity, CloudFragment.class).getView().findViewById(R.id.cloud_fragment_recycler_view);
        // Exactly one cloud photo; after an update this still holds only if the update replaced
        // the photo rather than adding one.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitForShareScreen(activity);
    }

    private static String uploadText(FragmentActivity activity) {
        // The share screen's cloud status line, reading uploaded or queued.
        return String.valueOf(((TextView) activity.findViewById(R.id.share_cloud_success_text)).getText());
    }

    @Test
    public void savedPhotoUploadsAndCanBeReEditedAndDeleted() throws Exception {
        MainActivity activity = openPhotoSources();
        String text = editAndSave(activity);
        waitForShareScreen(activity);
        // Saving asks for the upload service, which runs only here.
        runStartedServices();
        waitForServerPhotos("the upload", 1);
        JsonObject photo = serverPhotos().get(0).getAsJsonObject();
        // Each of the three stored files must download with some content.
        for (String file : new String[]{"original_uri", "created_uri", "thumbnail_uri"}) {
            assertTrue(file, download(photo.get(file).getAsString()).length > 0);
        }
        JsonArray overlays = photo.getAsJsonObject("overlay_details").getAsJsonArray("overlays");
        assertEquals(1, overlays.size());
        assertEquals(text, overlays.get(0).getAsJsonObject().get("text").getAsString());
        waitUntil("\"uploaded\"", () -> uploadText(activity).equals(app.getString(R.string.uploaded_to_cloud)));

        // the cloud tab lists it, and its photo opens the share screen
        openCloudPhoto(activity);

        // re-edit: the overlays come back, and saving updates the same cloud photo
        click(activity, R.id.share_create_new_button);
        waitUntil("the editor with the cloud photo", () -> content(activity) instanceof EditorFragment
                && canvasOverlays(activity).size() == 1);
        assertEquals(text, canvasOverlays(activity).get(0).getText());
        click(activity, R.id.fragment_editor_save_button);
        // a cloud photo asks: save as new, or update the existing one
        click(activity, R.id.fragment_editor_tooltip_bottom);
        waitForShareScreen(activity);
        runStartedServices();
        // The first version's created image; an update must change it while keeping image_id.
        String firstVersion = photo.get("created_uri").getAsString();
        waitUntil("the update", () -> {
            try {
                JsonArray photos = serverPhotos();
                return photos.size() == 1 && !photos.get(0).getAsJsonObject().get("created_uri").getAsString().equals(firstVersion);
            } catch (Exception e) {
                return false;
            }
        });
        JsonObject updated = serverPhotos().get(0).getAsJsonObject();
        assertEquals(photo.get("image_id"), updated.get("image_id"));
        assertNotEquals(firstVersion, updated.get("created_uri").getAsString());

        // delete, from the cloud tab: asked, then gone from the server and from the app's list
        openCloudPhoto(activity);
        click(activity, R.id.share_delete);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirms the deletion dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the removal", () -> {
            try {
                // Both the server's list and the app's own list, fetched through ApiController,
                // must be empty.
                return serverPhotos().size() == 0 && ApiController.getInstance().photos().toBlocking().first().isEmpty();
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void wifiOnlyOnMeteredNetworkQueuesSavesUntilWifi() throws Exception {
        // Wifi-only is switched on while the network is mobile, so saves must queue.
        AppConfig.setWifiOnly(app, true);
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        MainActivity activity = openPhotoSources();
        editAndSave(activity);
        waitForShareScreen(activity);
        runStartedServices();
        waitUntil("\"queued\"", () -> uploadText(activity).equals(app.getString(R.string.queued_cloud)));
        // Nothing may reach the server while the save is queued.
        assertEquals(0, serverPhotos().size());

        // a second, larger photo from the camera roll, saved the same way, also waits
        Uri second = TestMediaProvider.addImage(app.getContentResolver(), "Camera", 200);
        // Writes a 64x64 PNG into the new image, so the two originals can be told apart by width
        // at the end.
        try (OutputStream out = app.getContentResolver().openOutputStream(second)) {
            out.write(TestMediaProvider.png(64, 64));
        }
        // Back to the photo-source screen for the second save.
        activity.getSupportFragmentManager().popBackStackImmediate(GetStartedFragment.class.getSimpleName(), 0);
        editAndSave(activity);
        waitForShareScreen(activity);
        runStartedServices();
        // Both queued saves are listed in the pending_uploads set of the api preferences; with no
        // set stored, the null default would fail here.
        assertEquals(2, app.getSharedPreferences("api", Context.MODE_PRIVATE)
                .getStringSet("pending_uploads", null).size());

        // back in the app on wifi: both go up, each with its own original
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // After switching to wifi, pause and resume make the app start the queued uploads, which
        // runStartedServices then performs.
        controller.pause().resume();
        runStartedServices();
        waitForServerPhotos("both uploads", 2);
        int[] widths = new int[2];
        for (int i = 0; i < 2; i++) {
            byte[] original = download(serverPhotos().get(i).getAsJsonObject().get("original_uri").getAsString());
            widths[i] = BitmapFactory.decodeByteArray(original, 0, original.length).getWidth();
        }
        // Different widths show that each upload carried its own original, not the same file
        // twice.
        assertNotEquals(widths[0], widths[1]);
    }
}
