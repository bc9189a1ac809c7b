/*
 * Foreground service that uploads the queued photos as one batch and records the outcome in
 * ApiController's shared upload state. onStartCommand checks, in order, for an upload already
 * running or a logged-out user, then network, then pending images, then the Wi-Fi-only setting.
 * The first check that fails stops the service, and only the last three also set a state.
 * Otherwise it pops the pending uploads and calls uploadImage for each on an IO thread. Back on
 * the main thread it requeues failures, updates the retry count and state, and stops itself.
 */
package com.melvolor.pics.api;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.Notifications;
import com.melvolor.pics.R;
import com.melvolor.pics.util.ConnectivityUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhotoUploadService extends Service {

  /**
   * Taken from the class object's hash code, so it stays the same for the life of the process.
   */
  private static final int NOTIFICATION_ID = PhotoUploadService.class.hashCode();
  /**
   * Upper bound for the retry delay: 15 minutes, which is 900 seconds.
   */
  private static final long MAX_RETRY_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(15L);

  private static final Logger log = LoggerFactory.getLogger(PhotoUploadService.class);
  @NonNull
  private ApiController mApiController;

  public PhotoUploadService() {
    mApiController = ApiController.getInstance();
  }

  /**
   * Goes through startForegroundService, so on newer Android versions the service must call
   * startForeground soon after starting, which onStartCommand does before anything else.
   */
  public static void start(@NonNull Context context) {
    if (context == null) {
      throw new NullPointerException("context");
    }

    ContextCompat.startForegroundService(context, new Intent(context, PhotoUploadService.class));
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Runs before every early stopSelf so that the foreground requirement of start() is met on
    // every path.
    startForeground(NOTIFICATION_ID, getNotification());

    // An upload already in progress, or no logged-in user, stops the service without touching the
    // upload state.
    if (mApiController.isUploading() || !mApiController.isUserLoggedIn()) {
      stopSelf();
    } else if (!ConnectivityUtils.isNetworkAvailable(this)) {
      mApiController.setUploadState(ApiController.State.NETWORK_UNAVAILABLE);
      stopSelf();
    } else if (!mApiController.hasPendingImages()) {
      mApiController.setUploadState(ApiController.State.EMPTY);
      stopSelf();
    } else if (ConnectivityUtils.isConnectionMetered(this) && AppConfig.uploadWifiOnly(this)) {
      mApiController.setUploadState(ApiController.State.QUEUED);
      stopSelf();
    } else {
      mApiController.setUploadState(ApiController.State.UPLOADING);

      // Takes the uploads out of the queue. Only those that uploadImage reports as failed are
      // queued again in the subscriber.
      List<PendingUpload> pendingUploads = mApiController.popPendingUploads();
      PhotoUploadService service = this;
      // Read once, so the delay and the later increment use the same value.
      int photoUploadRetryCount = mApiController.getPhotoUploadRetryCount();
      // Emits the list of failed uploads. The result is delivered after retryCount squared
      // seconds, capped at 900: a count of 0 gives no delay, 3 gives 9 s, and 40 gives 1600, which
      // is capped to 900.
      Observable.fromCallable(() -> {
        List<PendingUpload> failedUploads = new ArrayList<>();
        for (PendingUpload pendingUpload : pendingUploads) {
          // uploadImage returns false instead of throwing on I/O errors, so one failed photo
          // doesn't stop the rest of the batch.
          boolean success = service.uploadImage(pendingUpload);
          if (!success) {
            failedUploads.add(pendingUpload);
          }
        }
        return failedUploads;
      })
          .delay((long) Math.min(Math.pow(photoUploadRetryCount, 2.0d),
              MAX_RETRY_DELAY_SECONDS),
              TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(uploadFailures -> {
            // Any failure raises the retry count by one, requeues each failed upload and ends in
            // ERROR. A batch with no failures resets the count to 0 and ends in UPLOAD_COMPLETE.
            if (!uploadFailures.isEmpty()) {
              mApiController.setPhotoUploadRetryCount(
                  photoUploadRetryCount + 1);
              for (PendingUpload pendingUpload : uploadFailures) {
                mApiController.queueImage(pendingUpload);
              }
            } else {
              mApiController.setPhotoUploadRetryCount(0);
            }
            mApiController.setUploadState(
                uploadFailures.isEmpty() ? ApiController.State.UPLOAD_COMPLETE
                    : ApiController.State.ERROR);

            service.stopSelf();
          }, error -> {
            // Any exception from the chain is logged, sets ERROR and stops the service.
            log.error("Error uploading images", error);

            mApiController.setUploadState(ApiController.State.ERROR);
            service.stopSelf();
          });
    }

    // START_STICKY lets the system recreate the service after it is killed, which runs the checks
    // again.
    return START_STICKY;
  }

  /**
   * Blocks on the network call, so it must run off the main thread. Success needs a non-null body
   * whose success flag is true. Only then are the three local files deleted and the stored photos
   * replaced with the server's list. An IOException counts as a failure.
   */
  @WorkerThread
  private boolean uploadImage(@NonNull PendingUpload pendingUpload) {
    if (pendingUpload == null) {
      throw new NullPointerException("pendingUpload");
    }

    File originalImageFile = new File(pendingUpload.originalImagePath);
    File thumbnailFile = new File(pendingUpload.thumbnailPath);
    File userImageFile = new File(pendingUpload.userImagePath);

    try {
      // Retrofit gives a null body for non-2xx responses, so those count as failures as well.
      retrofit2.Response<PhotoCreatedResponse> response =
          mApiController.uploadImageBlocking(pendingUpload).execute();

      PhotoCreatedResponse photoCreatedResponse = response.body();
      boolean success = photoCreatedResponse != null && photoCreatedResponse.isSuccessful();
      if (success) {
        // delete photos we've successfully uploaded
        originalImageFile.delete();
        thumbnailFile.delete();
        userImageFile.delete();

        // replace the stored photo records with the cloud photos returned by the server
        mApiController.setPhotos(photoCreatedResponse.getCloudPhotos());

        return true;
      } else {
        return false;
      }
    } catch (IOException e) {
      log.error("Error uploading image", e);
      return false;
    }
  }

  @Override
  @Nullable
  public IBinder onBind(Intent intent) {
    // Binding is not supported; the service is only ever started.
    return null;
  }

  /**
   * Builds an ongoing notification on the UPLOADS channel, whose id is the enum name. It is not
   * auto-cancelled, so the user cannot swipe it away while the upload runs.
   */
  @Nullable
  private Notification getNotification() {
    NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(this, Notifications.Channel.UPLOADS.name());

    String loggingIn = getString(R.string.uploading_to_cloud);
    notificationBuilder.setSmallIcon(R.drawable.notif_icon)
        .setContentTitle(getResources().getString(R.string.app_name))
        .setContentText(loggingIn)
        .setTicker(loggingIn)
        .setAutoCancel(false)
        .setOngoing(true);

    return notificationBuilder.build();
  }
}
