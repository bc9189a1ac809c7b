/*
 * Robolectric tests that drive MainActivity through registration, refused log-ins and sign-ups, a
 * busy server, a password reset and a revoked session, checking both the screens and what
 * StubServer recorded. One StubServer runs for the whole class, and its URLs reach the app through
 * system properties. Before each test the ApiController singleton is cleared by reflection and
 * frames are paused, so no session carries over and the endless gallery does not flood the looper.
 * Each click idles the main looper before and after. waitUntil polls a condition while letting
 * posted network replies run, and after 15 seconds it fails with a dump of the screen.
 */
package com.melvolor.pics;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.fragments.DetailsFragment;
import com.melvolor.pics.fragments.GetStartedFragment;
import com.melvolor.pics.fragments.LoginFragment;
import com.melvolor.pics.fragments.ResetPasswordFragment;
import com.melvolor.pics.fragments.TellUsMoreFragment;
import com.melvolor.pics.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Account jobs through MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Shared by all tests and started once for the class.
     */
    private static StubServer sServer;
    /**
     * The last launched activity, read by waitUntil to describe the screen when it times out.
     */
    private static MainActivity sActivity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port.
        sServer = new StubServer(0, new File("stubs/server/data")).start();
        // The app takes its API and config addresses from these properties, as the busy-server
        // test relies on too.
        System.setProperty("pics.api.url", sServer.getApiUrl());
        System.setProperty("pics.config.url", sServer.getConfigUrl());
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @Before
    public void freshSession() throws Exception {
        // The singleton outlives one test's application; each test starts logged out.
        Field instance = ApiController.class.getDeclaredField("sInstance");
        // sInstance is private; without clearing it, a client and logged-in user from an earlier
        // test would carry over.
        instance.setAccessible(true);
        instance.set(null, null);
        // The landing gallery scrolls without end: frames come only as the clock moves.
        Screens.pauseFrames();
        // A sticky connectivity broadcast is in place before launch, so the activity gets a
        // network state as soon as it registers for it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void registerTellUsMoreAndDueDateOpensPhotoSources() {
        MainActivity activity = launch().get();
        click(activity, R.id.landing_fragment_register);
        waitUntil(() -> overlay(activity) instanceof LoginFragment);
        type(activity, R.id.login_fragment_name_edit_text, "Jane");
        type(activity, R.id.login_fragment_email_edit_text, "jane@example.com");
        type(activity, R.id.login_fragment_password_edit_text, "secret1");
        click(activity, R.id.login_fragment_main_button);

        waitUntil(() -> overlay(activity) instanceof TellUsMoreFragment);
        click(activity, R.id.tell_us_more_fragment_pregnant_button);
        waitUntil(() -> overlay(activity) instanceof DetailsFragment);
        click(activity, R.id.details_fragment_female_icon);
        click(activity, R.id.details_fragment_date_text);
        // The date picker lives in the framework fragment manager, not the support one, and
        // appears only after the click's looper work has run.
        waitUntil(() -> activity.getFragmentManager().findFragmentByTag("DatePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("DatePicker");
        // Selecting the day directly skips tapping the calendar grid. OK then commits the date,
        // and idle lets the details screen take it.
        picker.onDayOfMonthSelected(2030, Calendar.MARCH, 1);
        picker.getDialog().findViewById(R.id.mdtp_ok).performClick();
        idle();
        click(activity, R.id.details_fragment_get_started_button);

        // Registration has finished once the overlay is gone and GetStartedFragment is the
        // content. The server record then holds the name, the female icon as "girl" and the picked
        // date in year-month-day form.
        waitUntil(() -> content(activity) instanceof GetStartedFragment && overlay(activity) == null);
        JsonObject user = sServer.findUser("jane@example.com");
        assertEquals("Jane", user.get("name").getAsString());
        assertEquals("girl", user.get("child_gender").getAsString());
        assertEquals("2030-03-01", user.get("due_date").getAsString());
        assertTrue(ApiController.getInstance().isUserLoggedIn());
    }

    @Test
    public void refusalsShowTheirMessagesAndKeepTheUserLoggedOut() {
        sServer.addAccount("Ann", "ann@example.com", "rightpw");
        // An existing account with the wrong password must draw the incorrect-credentials message.
        MainActivity activity = launchAndLogIn("ann@example.com", "wrongpw");
        waitForSnackbar(activity, activity.getString(R.string.server_error_creds_incorrect));

        // The account button switches the form to registration, which shows the name field.
        click(activity, R.id.login_fragment_account_button);
        waitUntil(() -> activity.findViewById(R.id.login_fragment_name_edit_text).getVisibility() == View.VISIBLE);
        type(activity, R.id.login_fragment_name_edit_text, "Ann Again");
        type(activity, R.id.login_fragment_email_edit_text, "ann@example.com");
        type(activity, R.id.login_fragment_password_edit_text, "secret1");
        click(activity, R.id.login_fragment_main_button);
        // Registering with an email that is already in use must draw its own message.
        waitForSnackbar(activity, activity.getString(R.string.server_error_email_in_use));

        // The button ignores taps while it still bounces from the last one.
        Screens.idle(3000);
        // A malformed email draws the invalid-email message, and afterwards the server holds no
        // user for it and the original account is unchanged.
        type(activity, R.id.login_fragment_email_edit_text, "ann.example.com");
        click(activity, R.id.login_fragment_main_button);
        waitForSnackbar(activity, activity.getString(R.string.email_invalid));
        assertNull(sServer.findUser("ann.example.com"));
        assertEquals("Ann", sServer.findUser("ann@example.com").get("name").getAsString());
        assertFalse(ApiController.getInstance().isUserLoggedIn());
    }

    @Test
    public void aBusyServerIsAskedThreeTimesThenTheFormSaysSo() throws Exception {
        // Counts every request the busy server receives.
        AtomicInteger asked = new AtomicInteger();
        // The JDK HttpServer on a free port answers every path with 503 and a short body.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "busy, try later".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        // Points the app at the busy server; the ApiController has to be rebuilt before it uses
        // the new address.
        System.setProperty("pics.api.url", "http://127.0.0.1:" + busy.getAddress().getPort() + "/api/");
        synchronized (ApiController.class) {
            freshSession(); // the start's background work may have made a client with the old address
        }
        try {
            MainActivity activity = launchAndLogIn("ann@example.com", "rightpw");
            waitForSnackbar(activity, activity.getString(R.string.unknown_error));
            // Exactly three requests reach the server before the form shows the unknown-error
            // message.
            assertEquals(3, asked.get());
        } finally {
            // Restored in finally, so later tests reach StubServer even if this one fails; stop(0)
            // shuts down without waiting.
            System.setProperty("pics.api.url", sServer.getApiUrl());
            busy.stop(0);
        }
    }

    @Test
    public void resetPasswordSendsInstructions() {
        sServer.addAccount("Rita", "rita@example.com", "secret1");
        MainActivity activity = launch().get();
        click(activity, R.id.landing_fragment_login);
        waitUntil(() -> overlay(activity) instanceof LoginFragment);
        click(activity, R.id.login_fragment_forgot_password_button);
        waitUntil(() -> overlay(activity) instanceof ResetPasswordFragment);
        type(activity, R.id.reset_password_fragment_email_text, "rita@example.com");
        click(activity, R.id.reset_password_fragment_main_button);

        TextView success = activity.findViewById(R.id.reset_password_fragment_success_text);
        waitUntil(() -> success.getVisibility() == View.VISIBLE);
        // The success text is formatted with the email, and StubServer must have recorded a reset
        // request for that same address.
        assertEquals(activity.getString(R.string.pw_reset_instructions, "rita@example.com"), success.getText().toString());
        assertTrue(sServer.getResetRequests().contains("rita@example.com"));
    }

    @Test
    public void resumeWithATokenTheServerNoLongerKnowsLogsOut() {
        sServer.addAccount("Tom", "tom@example.com", "secret1");
        ApiController api = ApiController.getInstance();
        // Logs in straight through ApiController before launch, blocking on the first reply, so
        // the activity starts with a session.
        api.setUserResponse(api.loginOrRegister(null, "tom@example.com", "secret1").toBlocking().first(), false);
        ActivityController<MainActivity> controller = launch();
        idle();
        assertTrue(api.isUserLoggedIn());

        // Once the tokens are revoked, pausing and resuming must end with the user logged out.
        sServer.revokeTokens("tom@example.com");
        controller.pause().resume();
        waitUntil(() -> !api.isUserLoggedIn());
    }

    // ---------------------------------------------------------------------------------------

    private static ActivityController<MainActivity> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front, so the app starts without asking for them.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity through create, start, resume and making it visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        sActivity = controller.get();
        idle();
        return controller;
    }

    /** Starts the app and sends the landing screen's log-in form. */
    private static MainActivity launchAndLogIn(String email, String password) {
        MainActivity activity = launch().get();
        click(activity, R.id.landing_fragment_login);
        waitUntil(() -> overlay(activity) instanceof LoginFragment);
        type(activity, R.id.login_fragment_email_edit_text, email);
        type(activity, R.id.login_fragment_password_edit_text, password);
        click(activity, R.id.login_fragment_main_button);
        return activity;
    }

    private static Fragment overlay(MainActivity activity) {
        // A removed fragment kept by the back stack is still found by its container id.
        Fragment overlay = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_overlay);
        // isAdded filters out such leftover fragments, so null means no overlay is on screen.
        return overlay != null && overlay.isAdded() ? overlay : null;
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    private static void click(MainActivity activity, int id) {
        idle();
        // performClick returns false when the view has no click listener, so a tap on an unwired
        // view fails the test. Idling before and after runs pending transitions and the click's
        // effects.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    private static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void idle() {
        Screens.idle(300);
    }

    private static void waitForSnackbar(MainActivity activity, String text) {
        // Searches from the decor view, so a snackbar anywhere in the window is found.
        waitUntil(() -> snackbarTexts(activity.getWindow().getDecorView()).contains(text));
    }

    private static List<String> snackbarTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Only shown views count, so a dismissed snackbar still in the tree does not match.
        if (view.getId() == R.id.snackbar_text && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(snackbarTexts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Network replies arrive on other threads and are posted to the main looper. */
    private static void waitUntil(BooleanSupplier condition) {
        // A 15-second wall-clock limit, because replies come from real threads and not only from
        // looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                View decor = sActivity.getWindow().getDecorView();
                // The failure message lists the content and overlay fragments, the screen's texts
                // and any snackbar texts, to show where the flow stopped.
                fail("timed out waiting, on screen: " + content(sActivity) + " " + overlay(sActivity) + " "
                        + StartApp.texts(decor) + " " + snackbarTexts(decor));
            }
            // Runs 100 ms of main-looper work, then sleeps 20 ms of real time so background
            // threads can finish and post their replies.
            Screens.idle(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
