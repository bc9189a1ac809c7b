/*
 * Launches MainActivity logged out, checks the landing fragment and its buttons, then taps GET
 * STARTED and expects a LoginFragment overlay in register mode.
 */
package com.melvolor.pics;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.fragments.LandingFragment;
import com.melvolor.pics.fragments.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void startsToLandingAndGetStartedWhileLoggedOutOpensRegister() {
    MainActivity activity = Screens.launch();

    assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof LandingFragment);
    assertTrue(Screens.texts(activity).containsAll(java.util.Arrays.asList(
        "MORE", "GET STARTED", "LOG IN", "REGISTER")));

    Screens.tap(activity, "GET STARTED");

    LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
    assertTrue(login.isVisible());
    // getBoolean gives false for a missing key, so an absent register flag fails as well.
    assertEquals(true, login.getArguments().getBoolean("register"));
  }
}
