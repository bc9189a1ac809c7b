/*
 * Checks the More tab of the launched main screen: it reads the card titles from the list, then
 * checks what the cards start before and after a connectivity broadcast, with a mail activity
 * registered in the shadow package manager. Each tap is followed by taking the next started
 * activity from the activity's shadow, so the checks rely on the order of the taps. While offline,
 * the contact card starts nothing and shows the no-internet text.
 */
package com.melvolor.pics;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RecyclerView creates child views only for rows in the visible area, so the tall screen keeps all
 * five cards attached for the title loop below.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MoreTest {

  @Test
  public void moreMenuCardsTellAFriendContactAndFollow() throws Exception {
    MainActivity activity = Screens.launch();
    ShadowActivity shadow = shadowOf(activity);
    Screens.tap(activity, "MORE");

    RecyclerView list = activity.findViewById(R.id.more_fragment_recycler_view);
    List<String> titles = new ArrayList<>();
    // Only attached children are read, and rows without a title view are skipped, so the list
    // holds exactly the titles that were laid out.
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView title = list.getChildAt(i).findViewById(R.id.more_item_title);
      if (title != null) titles.add(title.getText().toString());
    }
    assertEquals(Arrays.asList("TAKE THE CHALLENGE", "BRING YOUR PICS TO LIFE", "TELL A FRIEND", "GET IN TOUCH", "SETTINGS"), titles);

    // No connection yet: a card that needs one only says so.
    Screens.tap(activity, "GET IN TOUCH");
    // getNextStartedActivity takes the next queued start, so null here means the offline tap
    // started nothing.
    assertNull(shadow.getNextStartedActivity());
    assertTrue(Screens.texts(activity).contains(activity.getString(R.string.internet_unavailable)));

    // The connection comes up a few seconds later (a card ignores taps while it still bounces);
    // an e-mail app that takes texts and pictures is installed.
    activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    // Three seconds of idle time let the broadcast be handled before the next tap.
    Screens.idle(3000);
    ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
    // The component and its filter let a send intent with a text or image type resolve to an
    // installed activity.
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
    IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    filter.addDataType("text/*");
    filter.addDataType("image/*");
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);

    Screens.tap(activity, "TELL A FRIEND");
    Intent share = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, share.getAction());
    // The stream Uri's path is read as a local file, and the non-zero length shows the picture was
    // written before the share was started.
    File picture = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    assertEquals("tell_friend.jpg", picture.getName());
    assertTrue(picture.length() > 0);

    Screens.tap(activity, "GET IN TOUCH");
    // The contact card starts a chooser, so the e-mail intent is read from the chooser's
    // EXTRA_INTENT extra.
    Intent chooser = shadow.getNextStartedActivity();
    Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertArrayEquals(new String[] {AppConfig.getEmailAddress(false)}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version: 2.7.6"));

    // No Twitter app installed: its web page opens.
    Screens.tap(activity, "Twitter");
    Intent twitter = shadow.getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, twitter.getAction());
    assertEquals("http://www.twitter.com/" + AppConfig.getTwitterProfile(), twitter.getDataString());
  }
}
