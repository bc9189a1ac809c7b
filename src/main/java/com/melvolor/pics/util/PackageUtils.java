package com.melvolor.pics.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

/**
 * Static helpers for building share intents, checking installed packages and device features, and
 * copying assets. The class cannot be instantiated.
 */
@Slf4j
public final class PackageUtils {

  public static final String PINTEREST = "com.pinterest";
  public static final String FACEBOOK = "com.facebook.katana";
  public static final String TWITTER = "com.twitter.android";
  public static final String INSTAGRAM = "com.instagram.android";
  private static final String TWITTER_PREFILL = "#%s @%s";
  private static final String TYPE_EMAIL_IMAGE = "message/rfc822";
  private static final String TYPE_IMAGE = "image/*";
  private static final String TYPE_HTML = "text/html";
  private static final String URI_MAIL = "mailto:";
  private static final String SMS_BODY = "sms_body";

  //region CONSTRUCTOR
  private PackageUtils() {
    // Throwing here means even a reflective constructor call cannot produce an instance.
    throw new IllegalAccessError("no instances");
  }
  //endregion

  /**
   * Checks whether a camera is available.
   *
   * @param context The app context.
   * @return {@code true} if a camera if available; {@code false} otherwise
   */
  public static boolean isCameraAvailable(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    // Either camera feature is enough, so a device with only a front camera still reports true.
    return hasSystemFeature(context, PackageManager.FEATURE_CAMERA_FRONT)
        || hasSystemFeature(context, PackageManager.FEATURE_CAMERA);
  }

  /**
   * Determines whether the given feature name is supported.
   *
   * @param context The app context.
   * @param feature Tag of a system feature.
   * @return {@code true} if the feature is supported; {@code false} otherwise
   */
  public static boolean hasSystemFeature(@NonNull Context context, @NonNull String feature) {
    if (context == null) throw new NullPointerException("context");
    if (feature == null) throw new NullPointerException("feature");
    return getPackageManager(context).hasSystemFeature(feature);
  }

  /**
   * Determines whether the device has telephony (SMS) capability.
   *
   * @param context The app context.
   * @return {@code true} if telephony is available; {@code false} otherwise
   */
  public static boolean hasTelephony(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    return hasSystemFeature(context, PackageManager.FEATURE_TELEPHONY);
  }

  /**
   * Creates an intent which launches camera for sharing picture.
   *
   * @param uri The URI to store the image to.
   * @return An intent which launches the camera to capture an image.
   */
  @Nullable
  public static Intent createCameraIntent(@Nullable Uri uri) {
    // A null URI yields null rather than a capture intent with no output location, so callers must
    // check before starting it.
    if (uri == null) return null;
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    // EXTRA_OUTPUT makes the camera app write the full image to this URI instead of returning a
    // small bitmap.
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    return intent;
  }

  /**
   * Creates an intent which launches SMS to share picture.
   *
   * @param context  The app context.
   * @param imageUri The URI of the image to share.
   * @return An intent for sharing picture by SMS.
   */
  @NonNull
  public static Intent getSmsIntent(@NonNull Context context,
                                    @NonNull Uri imageUri) {
    if (context == null) throw new NullPointerException("context");
    if (imageUri == null) throw new NullPointerException("imageUri");
    Intent intent = new Intent(Intent.ACTION_SEND);
    // getDefaultSmsPackage exists only from KitKat on. On older releases the intent stays unpinned
    // and the system picks the handler.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      String defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context);
      // If no default SMS app is set, no package is set, so any handler of image sends can receive
      // the intent.
      if (defaultSmsPackage != null) {
        intent.setPackage(defaultSmsPackage);
      }
    }
    // We will send the same text for MMS as well to prefill.
    String text = context.getString(AppConfig.isBabyPics()
        ? R.string.share_email_subj_bp : R.string.cute_pet_pics_for_you);
    intent.setType(TYPE_IMAGE);
    intent.putExtra(Intent.EXTRA_TEXT, text);
    // "sms_body" is the extra that SMS apps read for prefilled text. EXTRA_TEXT covers other
    // ACTION_SEND receivers.
    intent.putExtra(SMS_BODY, text);
    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
    // No resolution check is made here, so unlike getEmailIntent this never returns null.
    return intent;
  }

  /**
   * Creates an intent to share a picture.
   *
   * @param imageUri The URI of the image to share.
   * @return An intent for sharing a picture.
   */
  @NonNull
  public static Intent createBaseIntent(@NonNull Uri imageUri) {
    // This is the common base for the app-specific share intents, which add a target package or
    // prefill text on top of it.
    if (imageUri == null) throw new NullPointerException("imageUri");
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(TYPE_IMAGE);
    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
    return intent;
  }

  /**
   * Creates an intent for sharing a picture by email.
   *
   * @param context  The app context.
   * @param imageUri The URI of the image to share.
   * @return An intent for sharing picture by email.
   */
  @Nullable
  public static Intent getEmailIntent(@NonNull Context context,
                                      @NonNull Uri imageUri) {
    if (context == null) throw new NullPointerException("context");
    if (imageUri == null) throw new NullPointerException("imageUri");
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setData(Uri.parse(URI_MAIL));
    intent.setType(TYPE_EMAIL_IMAGE);
    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
    intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(AppConfig.isBabyPics()
        ? R.string.share_email_subj_bp : R.string.cute_pet_pics_for_you));
    intent.putExtra(Intent.EXTRA_TEXT, context.getString(AppConfig.isBabyPics()
        ? R.string.made_with_bp : R.string.made_with_pp));
    // Returns null when no activity resolves the message/rfc822 type. Callers can use that to hide
    // the email option.
    if (isIntentAvailable(context, intent)) {
      return intent;
    }
    return null;
  }

  /**
   * Builds a share intent with the app name, a text body and the store link. The image is
   * optional. Returns null when nothing can handle the intent.
   */
  @Nullable
  public static Intent getGenericShareIntent(@NonNull Context context,
                                             @Nullable Uri imageUri) {
    if (context == null) throw new NullPointerException("context");
    final String appName = context.getString(R.string.app_name);
    final String subject
        = context.getString(R.string.bp_more_section_share_email_subject);
    final String body1
        = context.getString(R.string.bp_more_section_share_email_body1, appName);
    final String body2 = context.getString(R.string.bp_more_section_share_email_body2);
    final String body3 = context.getString(
        R.string.bp_more_section_share_email_body3, AppConfig.getAppStoreUrl());
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType(TYPE_IMAGE);
    if (imageUri != null) {
      intent.putExtra(Intent.EXTRA_STREAM, imageUri);
    }
    // The three body parts appear one per line.
    intent.putExtra(Intent.EXTRA_TEXT, body1 + "\n" + body2 + "\n" + body3);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    if (isIntentAvailable(context, intent)) {
      return intent;
    }
    return null;
  }

  /**
   * Creates an intent for sharing a picture, pre-filling it with some text.
   *
   * @param imageUri The URI of the image to be shared.
   * @param prefill  The text to pre-fill when sharing.
   * @return The intent for sharing.
   */
  public static Intent createSendIntent(@NonNull Uri imageUri,
                                        @NonNull String prefill) {
    if (imageUri == null) throw new NullPointerException("imageUri");
    if (prefill == null) throw new NullPointerException("prefill");
    // The prefill is stored in EXTRA_TEXT next to the image stream.
    Intent target = createBaseIntent(imageUri);
    target.putExtra(Intent.EXTRA_TEXT, prefill);
    return target;
  }

  /**
   * Checks whether the Facebook app is installed.
   *
   * @param context The app context.
   * @return {@code true} if Facebook is installed; {@code false} otherwise
   */
  public static boolean isFacebookAvailable(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    return isPackageAvailable(context, FACEBOOK);
  }

  /**
   * Creates an intent to share a picture on Facebook.
   *
   * @param imageUri The URI of the image to share.
   * @return The intent for Facebook sharing.
   */
  @SuppressWarnings("SpellCheckingInspection")
  @NonNull
  public static Intent getFacebookIntent(@NonNull Uri imageUri) {
    if (imageUri == null) throw new NullPointerException("imageUri");
    Intent intent = createBaseIntent(imageUri);
    // setPackage limits delivery to this one package. If that package is absent or disabled,
    // starting the intent finds no activity, so check isFacebookAvailable first.
    intent.setPackage(FACEBOOK);
    return intent;
  }

  /**
   * Checks whether the Instagram app is installed.
   *
   * @param context The app context.
   * @return {@code true} if Instagram is installed; {@code false} otherwise
   */
  public static boolean isInstagramAvailable(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    return isPackageAvailable(context, INSTAGRAM);
  }

  /**
   * Creates an intent to share a picture on Instagram.
   *
   * @param imageUri The URI of the image to share.
   * @return The intent for Instagram sharing.
   */
  @NonNull
  public static Intent getInstagramIntent(@NonNull Uri imageUri) {
    if (imageUri == null) throw new NullPointerException("imageUri");
    Intent intent = createBaseIntent(imageUri);
    // Limited to INSTAGRAM, so check isInstagramAvailable before starting the intent.
    intent.setPackage(INSTAGRAM);
    return intent;
  }

  /**
   * Checks whether Twitter is installed.
   *
   * @param context The app context.
   * @return {@code true} if Twitter is installed and enabled; {@code false} otherwise
   */
  public static boolean isTwitterAvailable(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    return isPackageAvailable(context, TWITTER);
  }

  /**
   * Creates an intent to share a picture on Twitter.
   *
   * @param imageUri The URI of the image to share.
   * @return The intent for Twitter sharing.
   */
  @NonNull
  public static Intent getTwitterIntent(@NonNull Uri imageUri) {
    if (imageUri == null) throw new NullPointerException("imageUri");
    String tag = AppConfig.getTag();
    // The same tag fills both slots. For example, tag "abc" gives "#abc @abc".
    Intent intent = createSendIntent(imageUri, String.format(TWITTER_PREFILL, tag, tag));
    // Limited to TWITTER, so check isTwitterAvailable before starting the intent.
    intent.setPackage(TWITTER);
    return intent;
  }

  /**
   * Checks whether Pinterest is installed.
   *
   * @param context The app context.
   * @return {@code true} if Pinterest is installed and enabled; {@code false} otherwise
   */
  public static boolean isPinterestAvailable(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    return isPackageAvailable(context, PINTEREST);
  }

  /**
   * Checks whether an app is available on device.
   *
   * @param context     The app context.
   * @param packageName The package name.
   * @return {@code true} if {@code packageName} was found and is enabled; {@code false} otherwise
   */
  public static boolean isPackageAvailable(@NonNull Context context,
                                           @NonNull String packageName) {
    if (context == null) throw new NullPointerException("context");
    if (packageName == null) throw new NullPointerException("packageName");
    try {
      // Flags of 0 request basic info only. An app that is installed but disabled counts as
      // unavailable.
      ApplicationInfo ai = getPackageManager(context).getApplicationInfo(packageName, 0);
      return ai.enabled;
    } catch (PackageManager.NameNotFoundException ignored) {
      // An app that is not installed maps to false instead of throwing an exception.
      return false;
    }
  }

  /**
   * Determine whether the intent is handled by any activities.
   *
   * @param context The app context.
   * @param intent  The intent to check.
   * @return {@code true} if the intent is handled; {@code false} otherwise.
   */
  public static boolean isIntentAvailable(@NonNull Context context,
                                          @Nullable Intent intent) {
    if (context == null) throw new NullPointerException("context");
    // A null intent counts as not handled.
    if (intent == null) return false;
    List<ResolveInfo> resolveInfo = getPackageManager(context).queryIntentActivities(intent,
        PackageManager.MATCH_DEFAULT_ONLY);
    return resolveInfo.size() > 0;
  }

  /**
   * Launches the Play Store to rate the app.
   *
   * @param context The app context.
   */
  public static void rateApp(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    String appPackageName = context.getPackageName();
    // The market: scheme resolves only when a store app is installed. Otherwise the web URL below
    // is opened instead.
    Uri uri = Uri.parse("market://details?id=" + appPackageName);
    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
    // NO_HISTORY drops the store screen once the user leaves it. NEW_DOCUMENT with MULTIPLE_TASK
    // opens it in its own task.
    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
        Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NO_HISTORY);
    if (isIntentAvailable(context, intent)) {
      context.startActivity(intent);
    } else {
      openUrl(context, "http://play.google.com/store/apps/details?id=" + appPackageName);
    }
  }

  /**
   * Opens the URL in any ACTION_VIEW handler and shows a toast when none exists.
   */
  public static void openUrl(@NonNull Context context, @NonNull String url) {
    if (context == null) throw new NullPointerException("context");
    if (url == null) throw new NullPointerException("url");
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    // Checking first avoids the ActivityNotFoundException that startActivity throws when nothing
    // handles the intent.
    if (isIntentAvailable(context, intent)) {
      context.startActivity(intent);
    } else {
      Toast.makeText(context, R.string.unable_to_connect, Toast.LENGTH_SHORT).show();
      log.error("activity found to handle intent");
    }
  }

  /**
   * Launches email to contact the support team.
   *
   * @param context The app context.
   */
  public static void contactUs(@NonNull Context context,
                               @Nullable String body,
                               boolean displayAlert) {
    if (context == null) throw new NullPointerException("context");
    final Intent intent = new Intent(Intent.ACTION_SEND);
    // There is a single recipient. displayAlert is only passed on to AppConfig.
    final String[] recipients = new String[]{AppConfig.getEmailAddress(displayAlert)};
    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
    intent.putExtra(Intent.EXTRA_SUBJECT, AppConfig.getContactEmailSubject());
    intent.putExtra(Intent.EXTRA_TEXT, AppConfig.getContactEmailBody(context, body));
    intent.setType(TYPE_HTML);
    if (isIntentAvailable(context, intent)) {
      // The chooser makes the user pick an email app on every call.
      context.startActivity(Intent.createChooser(intent,
          context.getString(R.string.send_email_chooser_title)));
    } else {
      // AlertDialog needs an Activity context. Any other context gets a toast instead.
      if (context instanceof Activity) {
        new AlertDialog.Builder(context)
            .setTitle(AppConfig.isBabyPics()
                ? R.string.bp_contact_alert_title
                : R.string.get_in_touch)
            .setMessage(AppConfig.isBabyPics()
                ? R.string.bp_contact_alert_msg
                : R.string.get_in_touch_email)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
            .show();
      } else {
        Toast.makeText(context, R.string.unable_to_email_msg, Toast.LENGTH_SHORT).show();
      }
      log.error("no activity found to handle email intent");
    }
  }

  /**
   * Retrieves the {@link android.content.pm.PackageManager} for the given context.
   *
   * @param context The app context.
   * @return The package manager.
   */
  @NonNull
  private static PackageManager getPackageManager(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    // Always goes through the application context, so any Context subtype yields the same manager.
    return context.getApplicationContext().getPackageManager();
  }

  /**
   * Copies an asset file to the app directory if it does not exist.
   *
   * @param context:         The app context.
   * @param assetsPath:      The path of the file within the assets folder. Must include the
   *                         separator character unless this is the root.
   * @param file:            The name of the file to copy.
   * @param baseDir:         The base directory to use as a suffix of
   *                         {@link Context#getExternalFilesDir(String)}
   * @param allowWorldRead:  {@code true} if all users should have permission to read the file;
   *                         {@code false}
   *                         otherwise
   * @return The URI to the file.
   */
  @Nullable
  public static Uri extractAsset(@NonNull Context context,
                                 @NonNull String assetsPath,
                                 @NonNull String file,
                                 @NonNull String baseDir,
                                 boolean allowWorldRead) {
    if (context == null) throw new NullPointerException("context");
    if (assetsPath == null) throw new NullPointerException("path");
    if (file == null) throw new NullPointerException("fileName");
    if (baseDir == null) throw new NullPointerException("type");
    AssetManager assetManager = context.getAssets();
    // assetsPath is appended with no separator of its own, so it must end in "/" unless it is
    // empty. For example, baseDir "img", assetsPath "a/" and file "b.png" give <external files
    // dir>/img/a/b.png, read from asset "a/b.png".
    File f = new File(context.getExternalFilesDir(baseDir) + "/" + assetsPath);
    File a = new File(f, file);
    // An existing file is returned as is. The asset is never copied over it again.
    if (a.exists()) {
      log.debug("file exists: {}", a.getAbsolutePath());
      return Uri.fromFile(a);
    }
    // The result of mkdirs is ignored. If the directory can't be created, FileOutputStream throws
    // and the method returns null.
    if (!f.exists()) f.mkdirs();
    try {
      InputStream in = assetManager.open(assetsPath + file);
      OutputStream out = null;
      try {
        out = new FileOutputStream(a);
        extractFile(in, out);
      } finally {
        // Both streams are closed even when the copy throws.
        IoUtils.closeQuietly(in, out);
      }
      // Readable by all users only if allowed; otherwise by the owner only.
      a.setReadable(true, !allowWorldRead);
      return Uri.fromFile(a);
    } catch (IOException e) {
      // Any IO failure, including an asset that doesn't exist, is logged and gives null.
      log.error("failed to copy asset file: {}{}", assetsPath, file, e);
    }
    return null;
  }

  /**
   * Copies all bytes from the input stream to the output stream.
   *
   * @param in:  The stream to read from.
   * @param out: The stream to write to.
   */
  private static void extractFile(@NonNull InputStream in,
                                  @NonNull OutputStream out) throws IOException {
    if (in == null) throw new NullPointerException("in");
    if (out == null) throw new NullPointerException("out");
    // Copies in 1 KB chunks and writes only the bytes read. For example, a 2500-byte asset is
    // written as 1024, 1024 and 452 bytes.
    byte[] buffer = new byte[1024];
    int read;
    while ((read = in.read(buffer)) != -1) {
      out.write(buffer, 0, read);
    }
  }

  /**
   * Retrieves the version name of the app.
   *
   * @param context: The app context.
   * @return The app version name.
   */
  @NonNull
  public static String getAppVersion(@NonNull Context context) {
    if (context == null) throw new NullPointerException("context");
    String vn;
    try {
      PackageInfo pInfo = context.getApplicationContext().getPackageManager()
          .getPackageInfo(context.getPackageName(), 0);
      vn = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      log.error("Error retrieving version name", e);
      // If the app's own package can't be found, the version is "NA" rather than null.
      vn = "NA";
    }
    return vn;
  }
}
