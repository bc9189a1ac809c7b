/*
 * Opens the print store from the More tab and checks which product taps reach the print SDK's
 * shopping hand-offs. A catalogue product adds one hand-off with its product id. A product outside
 * the catalogue adds none and shows the unavailable title. After the connection drops, a tap adds
 * none and shows the connectivity message. The hand-off list is static, so it is cleared before
 * each test.
 */
package com.melvolor.pics;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.fragments.PrintStoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;

import ly.kite.KiteSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-w360dp-h1400dp")
public class PrintStoreTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void noHandOffsYet() {
        KiteSDK.getShoppingHandOffs().clear();
    }

    @Test
    public void tappedProductIsHandedToThePrintService() {
        MainActivity activity = Screens.launch();
        // Robolectric's connectivity manager reports an active network by default, so this
        // broadcast tells the app it is online.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // connected
        Screens.idle(0);
        Screens.tap(activity, "MORE");
        Screens.tap(activity, "BRING YOUR PICS TO LIFE");
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
        assertTrue(overlay instanceof PrintStoreFragment);

        Screens.tap(activity, "SQUARES");
        List<KiteSDK.ShoppingHandOff> handOffs = KiteSDK.getShoppingHandOffs();
        assertEquals(1, handOffs.size());
        // The hand-off carries exactly one product id, the one for the tapped Squares card.
        assertEquals(Collections.singletonList("squares"), handOffs.get(0).productIds);

        // Square Stickers is not in the print service's catalogue.
        Screens.tap(activity, "SQUARE STICKERS");
        // The count stays at one, so the sticker tap was not handed to the print service.
        assertEquals(1, handOffs.size());
        assertTrue(Screens.texts(activity).contains(mApp.getString(R.string.feature_unavailable_title)));

        // The connection goes away.
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reads as offline, and the broadcast makes the app
        // check again before the next tap.
        shadowOf(cm).setActiveNetworkInfo(null);
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Screens.idle(0);
        Screens.tap(activity, "SQUARE MAGNETS");
        assertEquals(1, handOffs.size());
        assertTrue(Screens.texts(activity).contains(mApp.getString(R.string.alert_dialog_message_connectivity)));
    }
}
