package com.melvolor.pics;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.fragments.ArtworkCategoryPickerFragment;
import com.melvolor.pics.fragments.ArtworkSubcategoryPickerFragment;
import com.melvolor.pics.fragments.EditorFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Artwork from the pickers on the cropped photo, moved, pinched, recoloured and binned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {

    /** Starts the app and hands it a cropped photo, as CropFragment does; returns once the editor shows it. */
    static MainActivity openEditor() throws Exception {
        return openEditor(300, 200);
    }

    static MainActivity openEditor(int width, int height) throws Exception {
        MainActivity activity = Screens.launch();
        File cropped = new File(activity.getCacheDir(), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            out.write(TestMediaProvider.png(width, height));
        }
        activity.onImageCropped(cropped);
        // The backdrop's blur lands last and updates the controls; a text entry opened before it would close.
        waitFor(() -> content(activity) instanceof EditorFragment && canvas(activity).getImageView().getWidth() > 0
                && ((ImageView) activity.findViewById(R.id.fragment_editor_blur_view)).getDrawable() != null);
        idle(500);
        return activity;
    }

    /**
     * This build is Baby Pics Plus, a pro app, and a pro app owns every product; the free app's
     * flags are set instead, until the next application reloads them. Nobody is logged in.
     */
    static void asFreeApp() throws Exception {
        Field api = ApiController.class.getDeclaredField("sInstance");
        api.setAccessible(true);
        api.set(null, null);
        Field config = AppConfig.class.getDeclaredField("sAppConfig");
        config.setAccessible(true);
        Field plus = AppConfig.class.getDeclaredField("mIsBabyPicsPlus");
        plus.setAccessible(true);
        plus.set(config.get(null), false);
    }

    static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    static Fragment overlay(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
    }

    static BPCanvas canvas(MainActivity activity) {
        return activity.findViewById(R.id.fragment_editor_canvas);
    }

    /** Runs the main looper for the given time, e.g. past the 200 ms spring delay of a tap. */
    static void idle(long millis) {
        Screens.idle(millis);
    }

    /** Lets Glide's and Rx's background threads post back until done. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(50);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap on a view, then the spring delay. */
    static void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        idle(400);
    }

    /** The shown view whose text is this, or the clickable row around it. */
    static View rowWithText(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("no " + text + " on screen");
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        return found;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** One finger on the canvas: down, moves to each point, up. Points are in canvas pixels. */
    static void drag(BPCanvas canvas, float[]... points) {
        long t = SystemClock.uptimeMillis();
        send(canvas, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            send(canvas, MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, points[i][0], points[i][1], 0));
            idle(0);
        }
        float[] last = points[points.length - 1];
        send(canvas, MotionEvent.obtain(t, t + points.length * 20, MotionEvent.ACTION_UP, last[0], last[1], 0));
        idle(400);
    }

    /**
     * Two fingers spreading sideways about (cx, cy) from span to span * factor. They go down half
     * as far apart, so the platform's ScaleGestureDetector, which ignores a span change within its
     * slop (2 touch slops), has begun the pinch by the time they are span apart.
     */
    static void pinch(BPCanvas canvas, float cx, float cy, float span, float factor) {
        long t = SystemClock.uptimeMillis();
        float half = span / 2;
        send(canvas, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx, cy, 0));
        send(canvas, two(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx, cy, cx + half, cy));
        // the first finger moves left and the second right, until they are span apart
        float[] a = {cx - half, cy}, b = {cx + half, cy};
        send(canvas, two(t, t + 20, MotionEvent.ACTION_MOVE, a[0], a[1], b[0], b[1]));
        for (int i = 1; i <= 5; i++) {
            float h = half * (1 + (factor - 1) * i / 5);
            send(canvas, two(t, t + 20 + i * 20, MotionEvent.ACTION_MOVE, cx - h, cy, cx + h, cy));
        }
        float h = half * factor;
        send(canvas, two(t, t + 140, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - h, cy, cx + h, cy));
        send(canvas, MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, cx - h, cy, 0));
        idle(400);
    }

    private static MotionEvent two(long down, long time, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[0].pressure = coords[1].pressure = coords[0].size = coords[1].size = 1;
        coords[1].x = x1;
        coords[1].y = y1;
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void send(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The colour of a render of the canvas at this point, in canvas pixels. */
    static int drawnAt(BPCanvas canvas, float[] point) {
        Bitmap render = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(render));
        return render.getPixel((int) point[0], (int) point[1]);
    }

    static float[] centre(View view) {
        return new float[]{view.getLeft() + view.getWidth() / 2f, view.getTop() + view.getHeight() / 2f};
    }

    /** Opens the artwork pickers and the named category; the intro dialog is dismissed if shown. */
    static void openCategory(MainActivity activity, String category) {
        tap(activity.findViewById(R.id.fragment_editor_add_artwork_button));
        assertTrue(overlay(activity) instanceof ArtworkCategoryPickerFragment);
        Dialog intro = ShadowDialog.getLatestDialog();
        if (intro != null && intro.isShowing()) {
            tap(intro.findViewById(R.id.artwork_intro_dismiss_button));
            assertFalse(intro.isShowing());
        }
        RecyclerView list = activity.findViewById(R.id.categories_list);
        tap(rowWithText(list, category));
        assertTrue(overlay(activity) instanceof ArtworkSubcategoryPickerFragment);
    }

    /** The first thumbnail under the subcategory picker's header of that name. */
    static View firstThumbnailOf(MainActivity activity, String subcategory) {
        StickyListHeadersListView list = activity.findViewById(R.id.subcategories_listview);
        ListView rows = list.getWrappedList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View header = ((se.emilsjolander.stickylistheaders.WrapperView) rows.getChildAt(i)).getHeader();
            if (header != null && subcategory.contentEquals(((TextView) header.findViewById(R.id.header_text)).getText())) {
                return rows.getChildAt(i).findViewById(R.id.overlay1_button);
            }
        }
        throw new AssertionError("no " + subcategory + " header");
    }

    @Test
    public void addsArtworkThenMovesPinchesRecoloursAndBinsIt() throws Exception {
        MainActivity activity = openEditor();
        BPCanvas canvas = canvas(activity);

        openCategory(activity, activity.getString(R.string.display_name_dates).toUpperCase());
        tap(firstThumbnailOf(activity, activity.getString(R.string.display_name_days).toUpperCase()));
        waitFor(() -> overlay(activity) == null);
        List<OverlayCommon> overlays = canvas.getAllOverlays();
        assertEquals(1, overlays.size());
        ArtworkOverlay artwork = (ArtworkOverlay) overlays.get(0);
        assertEquals("day_1", artwork.getValue());
        assertSame(artwork, canvas.getSelectedOverlay());
        // the canvas draws it, in its colour, over the photo
        assertEquals(Color.WHITE, artwork.getColor());
        assertEquals(Color.WHITE, drawnAt(canvas, centre(artwork)));

        // drag it 30 px right and 20 px down
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) artwork.getLayoutParams();
        int left = params.leftMargin, top = params.topMargin, width = params.width;
        float[] c = centre(artwork);
        drag(canvas, c, new float[]{c[0] + 10, c[1] + 5}, new float[]{c[0] + 30, c[1] + 20});
        assertEquals(left + 30, params.leftMargin);
        assertEquals(top + 20, params.topMargin);

        // pinch it to one and a half times its width
        c = centre(artwork);
        pinch(canvas, c[0], c[1], 200, 1.5f);
        assertEquals(width * 1.5, params.width, width * 0.1);

        // pick the third colour of the wheel
        RecyclerView wheel = activity.findViewById(R.id.fragment_editor_color_wheel);
        assertTrue(wheel.isShown());
        tap(wheel.getChildAt(2));
        assertEquals(Color.rgb(229, 57, 53), artwork.getColor());
        assertEquals(Color.rgb(229, 57, 53), canvas.getSelectedColor());
        assertEquals(Color.rgb(229, 57, 53), drawnAt(canvas, centre(artwork)));

        // drag it down onto the bin
        c = centre(artwork);
        View deleteArea = activity.findViewById(R.id.fragment_editor_delete_area);
        long t = SystemClock.uptimeMillis();
        send(canvas, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        send(canvas, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, c[0], c[1] + 40, 0));
        idle(0); // the bin shows and is laid out
        assertTrue(deleteArea.isShown());
        int[] bin = new int[2], origin = new int[2];
        deleteArea.getLocationOnScreen(bin);
        canvas.getLocationOnScreen(origin);
        float x = bin[0] + deleteArea.getWidth() / 2f - origin[0], y = bin[1] + deleteArea.getHeight() / 2f - origin[1];
        send(canvas, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, y, 0));
        send(canvas, MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        idle(400);
        assertTrue(canvas.getAllOverlays().isEmpty());
        assertEquals(-1, canvas.indexOfChild(artwork));
        assertTrue(ShareTest.distance(Color.rgb(0x90, 0xCA, 0xF9), drawnAt(canvas, c)) < 30); // the photo's colour
    }

    @Test
    public void artworkTooTallForTheCanvasIsShrunkAtItsOwnScale() throws Exception {
        MainActivity activity = openEditor(600, 200);
        BPCanvas canvas = canvas(activity);
        ((EditorFragment) content(activity)).overlaySelected("day_3", false); // 80 x 120
        ArtworkOverlay artwork = (ArtworkOverlay) canvas.getAllOverlays().get(0);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) artwork.getLayoutParams();
        assertTrue(params.height < canvas.getHeight());
        // the size that a pinch works from
        assertEquals(artwork.getDesiredDimensions().x, params.width, 1);
    }

    @Test
    public void aLockedSubcategoryAddsNothing() throws Exception {
        asFreeApp();
        MainActivity activity = openEditor();
        openCategory(activity, activity.getString(R.string.display_name_holidays).toUpperCase());
        String locked = activity.getString(R.string.display_name_christmas_doodles).toUpperCase();
        View thumbnail = firstThumbnailOf(activity, locked);
        assertEquals(0.7f, ((ViewGroup) thumbnail).getChildAt(0).getAlpha(), 0.01);
        tap(thumbnail);
        assertTrue(overlay(activity) instanceof ArtworkSubcategoryPickerFragment);
        assertTrue(canvas(activity).getAllOverlays().isEmpty());
    }
}
