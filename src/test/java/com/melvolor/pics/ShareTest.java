/*
 * Runs the save-and-share flow end to end: a media provider and installed apps are set up, a
 * solid-colour crop is handed to MainActivity, and the editor is driven through a filter, an
 * artwork and a text before saving. Results arrive off the main thread as well, so waitFor polls a
 * condition while both moving the looper clock and sleeping in real time. The saved JPEG is
 * decoded and sampled for the filter, text and artwork colours, the share targets are checked for
 * size and visibility, and a second save as new must add a file.
 */
package com.melvolor.pics;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.fragments.EditorFragment;
import com.melvolor.pics.fragments.ShareFragment;
import com.melvolor.pics.util.PackageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A cropped photo with a filter and a text is saved at standard resolution into the
 * app's album and shown on the share screen with its targets; a second save "as new" adds a file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    // the colour of TestMediaProvider.png
    private static final int PHOTO = Color.rgb(0x90, 0xCA, 0xF9);

    /**
     * Up to 400 polls, each moving the main looper 50 ms and sleeping 10 ms of real time, so at
     * most 20 s of looper time and about 4 s of wall time pass; the last assert checks done once
     * more and fails if it never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * On timeout the message names the content fragment and the shown texts, so a stuck flow shows
     * which screen it stopped on; the first assertion error is dropped.
     */
    private void waitFor(MainActivity activity, BooleanSupplier done) throws InterruptedException {
        try {
            waitFor(done);
        } catch (AssertionError e) {
            throw new AssertionError("on screen: " + content(activity) + " " + Screens.texts(activity));
        }
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * Clicks a view found by id rather than by text, so a missing id gives a NullPointerException
     * instead of Screens.tap's list of texts.
     */
    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle(500);
        // what the delayed action brought on screen is laid out by the next frame
        Screens.idle(0);
    }

    /**
     * A missing album folder makes listFiles return null, read here as no files, so the first
     * count check starts from zero.
     */
    private static File[] album() {
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConfig.getGalleryAlbum());
        File[] files = album.listFiles((dir, name) -> name.endsWith(".jpg"));
        return files != null ? files : new File[0];
    }

    /**
     * Sum of the absolute red, green and blue differences, from 0 to 765; e.g. PHOTO against white
     * is 111 + 53 + 6 = 170.
     */
    static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void aFilteredPhotoWithTextIsSavedAndShared() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMediaProvider.register();
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Installed by package name only, so the package manager reports each of these apps as
        // present.
        for (String name : new String[]{PackageUtils.INSTAGRAM, PackageUtils.FACEBOOK, PackageUtils.TWITTER}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // a phone, with a messaging and a mail app
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        // One ACTION_SEND handler per type, so both image sends and mail sends resolve to an
        // activity.
        for (String type : new String[]{"image/*", "message/rfc822"}) {
            ResolveInfo handler = new ResolveInfo();
            handler.activityInfo = new ActivityInfo();
            handler.activityInfo.packageName = "com.example.send";
            handler.activityInfo.name = "com.example.send.Send";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), handler);
        }

        // A large cropped photo (so save asks for the resolution) handed from the crop screen
        MainActivity activity = Screens.launch();
        // At 1200 × 1200 the crop is larger than the 1024 × 1024 the standard save is asserted to
        // write below.
        Bitmap crop = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        crop.eraseColor(PHOTO);
        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Called directly with the file, skipping the crop screen; the editor appears later, hence
        // the wait.
        activity.onImageCropped(cropped);
        waitFor(activity, () -> content(activity) instanceof EditorFragment);

        // The filter row: Original and the filters; the user taps 1977
        waitFor(activity, () -> Screens.texts(activity).contains("1977"));
        assertTrue(Screens.texts(activity).contains(activity.getString(R.string.Original)));
        Screens.tap(activity, "1977");
        BPCanvas canvas = activity.findViewById(R.id.fragment_editor_canvas);
        // The filter counts as applied once the canvas shows a bitmap whose corner pixel is more
        // than 30 from PHOTO by distance.
        waitFor(() -> {
            Drawable shown = canvas.getImageView().getDrawable();
            return shown instanceof BitmapDrawable && distance(((BitmapDrawable) shown).getBitmap().getPixel(0, 0), PHOTO) > 30;
        });

        // One artwork from the pickers, recoloured red from the wheel
        EditorTest.openCategory(activity, activity.getString(R.string.display_name_dates).toUpperCase());
        EditorTest.tap(EditorTest.firstThumbnailOf(activity, activity.getString(R.string.display_name_days).toUpperCase()));
        waitFor(activity, () -> EditorTest.overlay(activity) == null);
        RecyclerView wheel = activity.findViewById(R.id.fragment_editor_color_wheel);
        // The third laid-out child of the wheel is tapped, which the later red count near rgb(229,
        // 57, 53) relies on.
        EditorTest.tap(wheel.getChildAt(2));

        // One text overlay: added with its placeholder, double-tapped to open the entry, typed
        click(activity, R.id.fragment_editor_text_button);
        OverlayCommon text = canvas.getSelectedOverlay();
        // Two taps 100 ms apart at the overlay's centre, each a down and an up 50 ms later, form
        // the double tap.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            float x = text.getLeft() + text.getWidth() / 2f, y = text.getTop() + text.getHeight() / 2f;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            Screens.idle(100);
        }
        Screens.idle(400);
        EditText entry = activity.findViewById(R.id.fragment_editor_text_entry_view);
        assertTrue(entry.isShown());
        entry.setText("HELLO");
        // The overlay's value follows the entry at once, with no looper run in between.
        assertEquals("HELLO", text.getValue());

        // Save, at standard resolution
        click(activity, R.id.fragment_editor_save_button);
        Screens.tap(activity, activity.getString(R.string.standard_res_title));
        waitFor(activity, () -> content(activity) instanceof ShareFragment);

        File[] saved = album();
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(1024, out.getWidth());
        assertEquals(1024, out.getHeight());
        // The filter changed the photo's colour; the white text and the red artwork are drawn into it
        assertTrue(distance(out.getPixel(4, 1019), PHOTO) > 30);
        int white = 0, red = 0;
        // Every second pixel in each direction is read, 262,144 of the 1,048,576, so both
        // thresholds of 50 count sampled pixels only.
        for (int y = 0; y < 1024; y += 2) {
            for (int x = 0; x < 1024; x += 2) {
                int p = out.getPixel(x, y);
                if (Color.red(p) > 225 && Color.green(p) > 225 && Color.blue(p) > 225) white++;
                if (distance(p, Color.rgb(229, 57, 53)) < 40) red++;
            }
        }
        assertTrue("white text pixels: " + white, white > 50);
        assertTrue("red artwork pixels: " + red, red > 50);

        // The share screen shows the photo and the six targets, Instagram, Facebook, Twitter,
        // messages, mail and more, each whole on the 320 dp wide screen
        ImageView preview = activity.findViewById(R.id.share_preview_image);
        waitFor(() -> preview.getDrawable() != null);
        LinearLayout targets = activity.findViewById(R.id.share_target_container);
        assertEquals(6, targets.getChildCount());
        Screens.idle(2000);
        for (int i = 0; i < 6; i++) {
            Rect shown = new Rect();
            View target = targets.getChildAt(i);
            // A target is whole only if it is visible at all and its visible width equals its full
            // width, so one clipped at the screen edge fails.
            assertTrue(target.getGlobalVisibleRect(shown));
            assertEquals(target.getWidth(), shown.width());
        }
        assertNotNull(activity.findViewById(R.id.share_create_new_button));

        // Back in the editor, saving again offers "save as new": a second file joins the first
        activity.onBackPressed();
        waitFor(activity, () -> content(activity) instanceof EditorFragment);
        Screens.idle(500);
        click(activity, R.id.fragment_editor_save_button);
        Screens.tap(activity, activity.getString(R.string.save_new_title));
        Screens.idle(0);
        Screens.tap(activity, activity.getString(R.string.standard_res_title));
        // Ends only when the share screen is back and the album holds two files, so the first save
        // was kept alongside the new one.
        waitFor(activity, () -> content(activity) instanceof ShareFragment && album().length == 2);
    }
}
