/*
 * Checks under Robolectric that each way of picking a photo ends on the crop screen with the
 * expected image Uri. setUp grants storage permissions, mounts external storage, registers the
 * test media provider, pauses frames, points the API and config URLs at a local port and clears
 * the ApiController singleton, and tearDown clears the two properties. The album and camera tests
 * log in, launch the main activity and open the photo-source screen. The shared-image test
 * launches straight from a send intent. Because the app's work finishes on other threads and is
 * posted back, waitUntil polls each condition while it moves the main looper on.
 */
package com.melvolor.pics;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.UserResponse;
import com.melvolor.pics.fragments.CropFragment;
import com.melvolor.pics.fragments.GetStartedFragment;
import com.melvolor.pics.fragments.ImageGalleryFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The photo sources (camera roll, albums, camera, a shared image) lead to the crop screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoSourcesTest {

    private Application app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        // Permissions and the mounted state are set before any activity is built, so the app sees
        // readable storage from its first media query.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The provider is registered again for each test, so only the images that test adds are in
        // the media store the app queries.
        TestMediaProvider.register();
        // frames only as the clock moves: the landing gallery scrolls without end
        Screens.pauseFrames();
        // the app's calls (the logged-in refresh) stay on this machine, where nothing answers
        System.setProperty("pics.api.url", "http://127.0.0.1:9/api/");
        System.setProperty("pics.config.url", "http://127.0.0.1:9/");
        // the singleton outlives a test's application: start each test with a fresh one
        Field instance = ApiController.class.getDeclaredField("sInstance");
        // The field is static, so it is written with a null target.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("pics.api.url");
        System.clearProperty("pics.config.url");
    }

    /**
     * Parses a minimal successful user reply with an empty photo list and hands it to the
     * ApiController, so the app starts as logged in without any network call.
     */
    private static void logIn() {
        UserResponse response = new Gson().fromJson("{\"success\":true,\"auth_token\":\"token\","
                + "\"user\":{\"id\":1,\"email\":\"jane@example.com\",\"child_gender\":\"girl\"},"
                + "\"photos\":[]}", UserResponse.class);
        ApiController.getInstance().setUserResponse(response, false);
    }

    /**
     * Each round advances the paused main looper by 50 ms and sleeps 10 ms of real time so
     * background threads can post their results. The wait fails after 10 s of wall-clock time, so
     * a condition met after three rounds has seen about 150 ms of looper time.
     */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * The cast throws unless the crop screen is showing, so call this only after waiting for
     * CropFragment.
     */
    private static Uri cropUri(FragmentActivity activity) {
        return ((CropFragment) content(activity)).getArguments().getParcelable("imageUriStr");
    }

    /** Logged in, Get started on the landing screen opens the photo-source screen. */
    private MainActivity openPhotoSources() throws InterruptedException {
        // The login is set before the activity is built, so the launch sees a logged-in user.
        logIn();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // One idle pass runs the posted start-up work before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.landing_fragment_get_started_button).performClick();
        waitUntil("the photo-source screen", () -> content(activity) instanceof GetStartedFragment);
        return activity;
    }

    @Test
    public void albumsListedAndTappedPhotoOpensCrop() throws Exception {
        // The two Camera images feed the camera roll, and the crop check at the end expects the
        // one with the larger value, 200, in the first cell.
        TestMediaProvider.addImage(resolver, "Camera", 100);
        Uri newestCameraPhoto = TestMediaProvider.addImage(resolver, "Camera", 200);
        for (int i = 0; i < 3; i++) TestMediaProvider.addImage(resolver, "Holidays", 300 + i);
        TestMediaProvider.addImage(resolver, "camera", 350);
        TestMediaProvider.addImage(resolver, AppConfig.getGalleryAlbum(), 400);

        MainActivity activity = openPhotoSources();
        TabLayout tabs = activity.findViewById(R.id.get_started_fragment_tabs);
        // Four tabs are expected: the camera roll, the cloud tab, Holidays and the lower-case
        // camera album.
        waitUntil("the album tabs", () -> tabs.getTabCount() == 4);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // camera roll, the cloud tab, then the albums: the camera album feeds the camera roll, the
        // app's own album gets no tab, and "camera", which the camera roll does not take, gets one
        assertEquals(List.of(app.getString(R.string.get_started_tab_camera_roll),
                AppConfig.getCloudTabTitle(app), "Holidays", "camera"), titles);

        GetStartedFragment getStarted = (GetStartedFragment) content(activity);
        ImageGalleryFragment cameraRoll = null;
        for (Fragment f : getStarted.getChildFragmentManager().getFragments()) {
            if (f instanceof ImageGalleryFragment) cameraRoll = (ImageGalleryFragment) f;
        }
        RecyclerView grid = cameraRoll.getView().findViewById(R.id.image_gallery_recycler_view);
        waitUntil("the camera roll's photos", () -> grid.getAdapter() != null
                && grid.findViewHolderForAdapterPosition(0) != null);
        // Only the two Camera images are in the roll; the Holidays, lower-case camera and app
        // album images are not.
        assertEquals(2, grid.getAdapter().getItemCount());

        // Position 0 holds the newest camera photo, so the crop screen should receive that Uri.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil("the crop screen", () -> content(activity) instanceof CropFragment);
        assertEquals(newestCameraPhoto, cropUri(activity));
    }

    @Test
    public void cameraCaptureOpensCrop() throws Exception {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // Declaring the camera feature and one activity that resolves ACTION_IMAGE_CAPTURE makes a
        // camera app available to the photo-source screen.
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.CaptureActivity";
        packageManager.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        MainActivity activity = openPhotoSources();
        activity.findViewById(R.id.get_started_fragment_camera_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        waitUntil("the camera intent", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The result is matched to this request code when it comes back through receiveResult.
        assertEquals(1, capture.requestCode);

        // the camera app writes the photo into the MediaStore row it was given
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image data is written into the output Uri before the result arrives, as a camera app
        // would do.
        TestMediaProvider.writePng(resolver, output);
        // The result carries no data intent, so the crop screen can only get the image from the
        // EXTRA_OUTPUT Uri, which is what the next assertion checks.
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitUntil("the crop screen", () -> content(activity) instanceof CropFragment);
        assertEquals(output, cropUri(activity));
    }

    @Test
    public void sharedImageSkipsLandingAndBackCloses() throws Exception {
        Uri shared = TestMediaProvider.addImage(resolver, "Download", 100);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared);

        // This test does not log in: the send intent alone drives the launch to the crop screen.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();
        waitUntil("the crop screen", () -> content(activity) instanceof CropFragment);
        assertEquals(shared, cropUri(activity));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LandingFragment"));

        activity.onBackPressed();
        // isFinishing shows that back closed the app instead of returning to an earlier screen.
        assertTrue(activity.isFinishing());
    }
}
