package com.melvolor.pics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvolor.babypics.MainActivity;
import com.melvolor.pics.stubserver.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command, not part of the test run (its name matches no test pattern): the
 * stand-in server starts and the app is pointed at it, Robolectric creates BabyPicsApplication,
 * MainActivity starts from the launcher intent, the main looper runs until idle, and the texts on
 * screen are printed and the screen saved as target/start-screen.png.
 *
 * Run: mvn -q -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

  public static void main(String[] args) {
    Result result = JUnitCore.runClasses(StartApp.class);
    result.getFailures().forEach(f -> System.err.println(f.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  private static StubServer sServer;

  @BeforeClass
  public static void startServer() throws Exception {
    sServer = new StubServer(0, new File("stubs/server/data")).start();
    System.setProperty("pics.api.url", sServer.getApiUrl());
    System.setProperty("pics.config.url", sServer.getConfigUrl());
    System.out.println("Stand-in server: " + sServer.getApiUrl());
  }

  @AfterClass
  public static void stopServer() {
    sServer.stop();
  }

  @Test
  public void start() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    System.out.println("Application: " + context.getClass().getName());
    // The user granted the storage permissions the app asks for at start.
    shadowOf((android.app.Application) context).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);

    Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    System.out.println("Launcher intent: " + launcher);
    Activity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    // Pictures load on Glide's own threads and are then set on the main looper.
    for (int i = 0; i < 20; i++) {
      shadowOf(android.os.Looper.getMainLooper()).idle();
      Thread.sleep(100);
    }
    shadowOf(android.os.Looper.getMainLooper()).idle();

    View root = activity.getWindow().getDecorView();
    System.out.println("Activity: " + activity.getClass().getName());
    System.out.println("Texts on screen:");
    for (String text : texts(root)) System.out.println("  " + text);

    File png = new File(buildDir(), "start-screen.png");
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen saved: " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
  }

  /** Texts of the shown TextViews, in layout order. */
  static List<String> texts(View view) {
    List<String> texts = new ArrayList<>();
    if (!view.isShown()) return texts;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      texts.add(((TextView) view).getText().toString());
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) texts.addAll(texts(group.getChildAt(i)));
    }
    return texts;
  }

  /** The build directory (target/ or the one given by -Dbuild.dir), next to resources.ap_. */
  private static File buildDir() throws Exception {
    Properties properties = new Properties();
    try (InputStream in = StartApp.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
      properties.load(in);
    }
    return new File(properties.getProperty("android_resource_apk")).getParentFile();
  }
}
