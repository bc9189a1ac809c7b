/*
 * Robolectric tests of util helpers. They cover angle folding, the angle between two lines across
 * the ±180 degree seam, email checks, version ordering and capitalising. The last test runs a
 * one-shot HTTP server on the loopback address in a second thread. That server sends a truncated
 * photo and drops the connection, and the test checks that no cached file is left behind.
 */
package com.melvolor.pics.util;

import android.graphics.PointF;
import android.os.Environment;

import com.melvolor.pics.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the util package that the crop, rotate, log-in and cloud photo jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void anglesFoldIntoRange() {
        // CropFragment asks whether the photo is turned a quarter, whichever way it was turned
        assertEquals(90.0, MathUtils.modulus(-270, 180), 0.0001);
        // -270 + 2 × 180 = 90 and 450 − 2 × 180 = 90, so negative and over-full angles both fold
        // to the same non-negative value.
        assertEquals(90.0, MathUtils.modulus(450, 180), 0.0001);
        // lines at 170 and -170 degrees are 20 degrees apart, not 340
        PointF o = new PointF(0, 0);
        // Unit vectors at 170 and -170 degrees; both lines share the origin as their second point.
        PointF a = new PointF((float) Math.cos(Math.toRadians(170)), (float) Math.sin(Math.toRadians(170)));
        PointF b = new PointF((float) Math.cos(Math.toRadians(-170)), (float) Math.sin(Math.toRadians(-170)));
        // The sign is dropped because it depends on which line is measured from.
        assertEquals(20f, Math.abs(MathUtils.angleBetweenLines(a, o, b, o)), 0.01f);
    }

    @Test
    public void emailCheckAndVersionOrder() {
        assertTrue(TextUtils.isValidEmail("jane@example.com"));
        assertFalse(TextUtils.isValidEmail("jane@"));
        // A null address gives false rather than an exception.
        assertFalse(TextUtils.isValidEmail(null));
        // Parts compare as numbers: 10 > 9, so 2.10 is newer even though it sorts before 2.9 as
        // text.
        assertEquals(1, TextUtils.versionCompare("2.10", "2.9"));
        // Equal leading parts with an extra part make the longer version the newer one.
        assertEquals(-1, TextUtils.versionCompare("2.7", "2.7.6"));
        assertEquals("Pixel", TextUtils.capitalise("pixel"));
    }

    @Test
    public void aCloudDownloadCutOffLeavesNoCachedCopy() throws Exception {
        // Port 0 takes any free port, with a backlog of 5 and bound to loopback only.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            Thread serving = new Thread(() -> {
                // the first connection only connects; the second asks for the photo
                try (Socket connectOnly = server.accept(); Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Skips the request line and headers up to the blank line that ends them.
                    while (!request.readLine().isEmpty()) {
                        // headers
                    }
                    // Promises 100000 bytes but sends only 15, so the client is left mid-body.
                    socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/jpeg\r\nContent-Length: 100000\r\n\r\n"
                            + "the first bytes").getBytes(StandardCharsets.US_ASCII));
                    // Gives the client time to read the first bytes before the drop.
                    Thread.sleep(500);
                    // Linger on with a zero timeout makes the close at the end of the try send a
                    // reset instead of an orderly end.
                    socket.setSoLinger(true, 0); // the connection drops
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            serving.start();
            String photo = "http://127.0.0.1:" + server.getLocalPort() + "/files/cut.jpg";
            // A download cut off partway yields null.
            assertNull(MediaUtils.getCloudImageLocalUri(RuntimeEnvironment.getApplication(), photo));
            serving.join();
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The cached copy would be named after the URL's last segment under the cloud cache album
        // in Pictures; the partial bytes must not remain there.
        assertFalse(new File(folder, AppConfig.getCloudCacheAlbum() + "/cut.jpg").exists());
    }
}
