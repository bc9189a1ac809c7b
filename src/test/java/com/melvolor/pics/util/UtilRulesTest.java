package com.melvolor.pics.util;

import android.graphics.PointF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Rules of the util package that the crop, rotate and log-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void anglesFoldIntoRange() {
        // CropFragment asks whether the photo is turned a quarter, whichever way it was turned
        assertEquals(90.0, MathUtils.modulus(-270, 180), 0.0001);
        assertEquals(90.0, MathUtils.modulus(450, 180), 0.0001);
        // lines at 170 and -170 degrees are 20 degrees apart, not 340
        PointF o = new PointF(0, 0);
        PointF a = new PointF((float) Math.cos(Math.toRadians(170)), (float) Math.sin(Math.toRadians(170)));
        PointF b = new PointF((float) Math.cos(Math.toRadians(-170)), (float) Math.sin(Math.toRadians(-170)));
        assertEquals(20f, Math.abs(MathUtils.angleBetweenLines(a, o, b, o)), 0.01f);
    }

    @Test
    public void emailCheckAndVersionOrder() {
        assertTrue(TextUtils.isValidEmail("jane@example.com"));
        assertFalse(TextUtils.isValidEmail("jane@"));
        assertFalse(TextUtils.isValidEmail(null));
        assertEquals(1, TextUtils.versionCompare("2.10", "2.9"));
        assertEquals(-1, TextUtils.versionCompare("2.7", "2.7.6"));
        assertEquals("Pixel", TextUtils.capitalise("pixel"));
    }
}
