/*
 * Drives the editor under Robolectric with native graphics to check text overlays end to end. The
 * first test adds a text overlay, double-taps it to open the text entry, fakes the soft keyboard,
 * types, picks a font in the picker and then realigns. It checks that the same overlay stays
 * selected and keeps its text throughout. The second test first switches to the free app, then
 * checks that picking a paid font leaves the picker open and sets no font. The three private
 * helpers are called in that order: double tap, keyboard, then font row.
 */
package com.melvolor.pics;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.fragments.FontPickerFragment;
import com.melvolor.pics.widgets.AlignmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static com.melvolor.pics.EditorTest.asFreeApp;
import static com.melvolor.pics.EditorTest.canvas;
import static com.melvolor.pics.EditorTest.centre;
import static com.melvolor.pics.EditorTest.idle;
import static com.melvolor.pics.EditorTest.openEditor;
import static com.melvolor.pics.EditorTest.overlay;
import static com.melvolor.pics.EditorTest.tap;
import static com.melvolor.pics.EditorTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A text overlay typed, given a font from the picker and realigned; paid fonts stay locked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextTest {

    /**
     * The soft keyboard covering the lower half of the window, as the editor measures it: the
     * window's visible frame (which Robolectric takes from the display) ends halfway down while
     * the root view keeps its height.
     */
    private static void keyboardShown(MainActivity activity) {
        View decor = activity.getWindow().getDecorView();
        // With a decor height of 1920 the display becomes 960 high, so the editor sees half the
        // window covered.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(decor.getHeight() / 2);
        // Fires the global-layout listeners at once rather than waiting for a layout pass, so a
        // keyboard listener re-reads the shrunken frame now.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        idle(400);
    }

    /** Two quick taps on the view, in canvas pixels. */
    private static void doubleTap(BPCanvas canvas, View view) {
        // Holds the view's centre as x in c[0] and y in c[1]; the events go straight to the
        // canvas, so these are canvas coordinates.
        float[] c = centre(view);
        for (int i = 0; i < 2; i++) {
            // Each down/up pair shares its down time, with the up 50 ms later. The 100 ms idle
            // between taps keeps both taps inside Android's default 300 ms double-tap timeout.
            long t = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, c[0], c[1], 0));
            idle(100);
        }
        idle(400);
    }

    /** Taps the font picker's row with this name. */
    private static void pickFont(MainActivity activity, String name) {
        StickyListHeadersListView list = activity.findViewById(R.id.font_list_view);
        // Only the rows currently laid out as children are searched, so a font scrolled out of
        // view is reported as missing.
        ListView rows = list.getWrappedList();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView text = row.findViewById(R.id.text_view);
            // contentEquals compares against any CharSequence, so a styled or spanned label still
            // matches its plain name.
            if (name.contentEquals(text.getText())) {
                // Child indexes count from the first visible row: with first visible position 3,
                // child 2 is adapter position 5.
                int position = rows.getFirstVisiblePosition() + i;
                // Goes through the list's item-click listener, as a finger tap on the row would.
                rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
                idle(400);
                return;
            }
        }
        throw new AssertionError("no font " + name);
    }

    @Test
    public void typesPicksAFontAndRealigns() throws Exception {
        MainActivity activity = openEditor();
        BPCanvas canvas = canvas(activity);

        tap(activity.findViewById(R.id.fragment_editor_text_button));
        TextOverlay text = (TextOverlay) canvas.getSelectedOverlay();
        // A new text overlay starts with the placeholder string as its value.
        assertEquals(activity.getString(R.string.double_tap_to_edit), text.getValue());

        doubleTap(canvas, text);
        EditText entry = activity.findViewById(R.id.fragment_editor_text_entry_view);
        assertTrue(entry.isShown());
        keyboardShown(activity);
        // The overlay follows the entry as it changes, with no confirm step needed.
        entry.setText("Hello little one");
        assertEquals("Hello little one", text.getValue());

        tap(activity.findViewById(R.id.fragment_editor_edit_font_button));
        assertTrue(overlay(activity) instanceof FontPickerFragment);
        pickFont(activity, "Pencilled");
        // The picker closes itself once a free font is chosen; the font is checked only after
        // that.
        waitFor(() -> overlay(activity) == null);
        assertEquals("Pencilled.ttf", text.getFont().file);

        // centre -> right
        AlignmentView alignment = activity.findViewById(R.id.fragment_editor_alignment_view);
        tap(alignment);
        assertEquals(AlignmentView.Alignment.RIGHT, text.getAlignment());
        // Realigning changes the existing overlay in place: the same instance stays selected and
        // its text is untouched.
        assertSame(text, canvas.getSelectedOverlay());
        assertEquals("Hello little one", text.getValue());
    }

    @Test
    public void aPaidFontStaysLockedWithoutTheFontPack() throws Exception {
        // Called before opening the editor, so the editor starts as the free app without the font
        // pack.
        asFreeApp();
        MainActivity activity = openEditor();
        BPCanvas canvas = canvas(activity);
        tap(activity.findViewById(R.id.fragment_editor_text_button));
        TextOverlay text = (TextOverlay) canvas.getSelectedOverlay();
        doubleTap(canvas, text);
        keyboardShown(activity);

        tap(activity.findViewById(R.id.fragment_editor_edit_font_button));
        pickFont(activity, "Serif Classic");
        // Picking a locked font leaves the picker open and assigns nothing, so the overlay keeps
        // having no font.
        assertTrue(overlay(activity) instanceof FontPickerFragment);
        assertNull(text.getFont());
    }
}
