/*
 * Robolectric tests that share a PNG into MainActivity through an ACTION_SEND intent and follow
 * the screens it shows. The first test writes a 300x200 image and waits for CropView to load it.
 * It then picks an aspect from the dialog, rotates, presses next, and checks the cropped JPEG's
 * bounds and the editor's argument. The second test shares a file that does not exist and looks
 * for the error string on screen. waitFor and click both idle the main looper, so posted work
 * lands before each assertion.
 */
package com.melvolor.pics;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.crop.CropView;
import com.melvolor.pics.fragments.CropFragment;
import com.melvolor.pics.fragments.EditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo shared with the app is cropped to a chosen, turned aspect and handed to the editor. */
@RunWith(RobolectricTestRunner.class)
public class CropTest {

    private MainActivity share(Uri uri) {
        // The explicit component makes the intent start MainActivity directly, with EXTRA_STREAM
        // carrying the photo's uri as a share would.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setClassName("com.melvolor.babypicsplus", MainActivity.class.getName())
                .setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, uri);
        // setup() drives the activity through create, start, resume and visible, so the intent has
        // been handled before the activity is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Runs the main looper, letting Glide's and Rx's background threads post back, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 300 rounds, each idling the looper 50 ms and sleeping 10 ms of real time so
        // background threads can finish. That is about 15 s of looper time before the assertion
        // below fails the test.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Running posted work here lets the dialog or fragment change that the click started be in
        // place for the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cropsToTheChosenTurnedAspectAndOpensTheEditor() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(TestMediaProvider.png(300, 200));
        }
        Uri uri = Uri.fromFile(photo);
        MainActivity activity = share(uri);
        assertTrue(content(activity) instanceof CropFragment);
        CropView cropView = activity.findViewById(R.id.crop_view);
        waitFor(() -> cropView.hasBitmap(uri));

        // The photo is 3:2; the user picks "4:3" (the items are Original, Square, 2:3 ...)
        click(activity, R.id.crop_aspect_ratio_button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Index 4 is checked to read 4:3 before it is clicked, so a reordered list fails here
        // rather than cropping to another aspect.
        assertEquals("4:3", ((TextView) dialog.getListView().getAdapter()
                .getView(4, null, dialog.getListView())).getText().toString());
        shadowOf(dialog).clickOnItem(4);
        assertEquals(4f / 3, cropView.getAspectRatio(), 0.001);

        // A quarter turn makes the photo 200x300 and the window 3:4
        click(activity, R.id.rotate_button);
        assertEquals(90f, cropView.getBitmapRotation(), 0);
        // The chosen 4:3 flips with the turn to 3:4, i.e. 0.75.
        assertEquals(3f / 4, cropView.getAspectRatio(), 0.001);

        click(activity, R.id.next_button);
        waitFor(() -> content(activity) instanceof EditorFragment);

        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getPath(), size);
        // The window covers the whole turned photo's width, at the photo's own pixels
        assertEquals(200, size.outWidth);
        // The crop keeps the turned photo's full width of 200 px, so at 3:4 its height is 200 × 4
        // / 3 = 266.67, allowed within 1 of 267.
        assertEquals(267, size.outHeight, 1);
        assertEquals(cropped, content(activity).getArguments().getSerializable("croppedFile"));
    }

    @Test
    public void aPhotoThatCannotBeReadGoesBackWithAMessage() throws Exception {
        File missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png");
        MainActivity activity = share(Uri.fromFile(missing));
        // Done once the crop screen has been replaced, whatever fragment follows it.
        waitFor(() -> !(content(activity) instanceof CropFragment));

        String message = activity.getString(R.string.unable_to_select_body);
        View root = activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text matches the message, so a non-empty list
        // means it is shown somewhere under the decor view.
        root.findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(found.isEmpty());
    }
}
