/*
 * Keeps the signed-in user, their cloud photo list and a queue of pending uploads, saving each to
 * a private shared-preferences file and publishing changes through Rx subjects. getInstance builds
 * the single instance on first use. The constructor first restores the stored token, user, photos
 * and queue, then builds an OkHttp client whose interceptors add headers and retry failed
 * requests, and Retrofit wraps it as the PicsApi and ConfigApi proxies. queueImage appends to the
 * queue and starts PhotoUploadService, popPendingUploads hands the queue over and empties it, and
 * uploadImageBlocking builds the multipart call for one item.
 */
package com.melvolor.pics.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.BLApplication;
import com.melvolor.pics.fragments.DetailsFragment;
import com.melvolor.pics.util.TextUtils;
import com.f2prateek.rx.preferences.Preference;
import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import lombok.NonNull;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public final class ApiController {

    private static final Logger log = LoggerFactory.getLogger(ApiController.class);

    /**
     * Holds only the application context, because the constructor stores
     * context.getApplicationContext().
     */
    @SuppressLint("StaticFieldLeak")
    @Nullable
    private static ApiController sInstance;

    /**
     * Gson needs this type token to parse List<CloudPhoto>, because a generic list type cannot be
     * passed as a plain Class.
     */
    private static final Type PHOTO_LIST_TYPE = new TypeToken<List<CloudPhoto>>() {}.getType();
    /**
     * Name of the shared-preferences file that holds every persisted value below.
     */
    private static final String PREFS = "api";

    /**
     * Published through mUploadState. Within this class only EMPTY and QUEUED are chosen directly;
     * other values arrive through setUploadState.
     */
    public enum State {
        NETWORK_UNAVAILABLE,
        QUEUED,
        UPLOADING,
        UPLOAD_COMPLETE,
        EMPTY,
        ERROR
    }

    /**
     * Kept in memory only. setUserResponse(null), and so logout, resets it to INITIAL.
     */
    public enum DetailsMode {
        INITIAL,
        SETTINGS,
        DUE_DATE
    }

    @NonNull
    private final Context mContext;
    @NonNull
    private final Preference<String> mAuthToken;

    @NonNull
    private final Preference<String> mUserDetails;

    @NonNull
    private final Preference<String> mMyPhotos;

    /**
     * Each queued upload is stored as a JSON string. Because this is a set, two uploads with
     * identical JSON collapse into one stored entry.
     */
    @NonNull
    private final Preference<Set<String>> mSavedPendingUploads;

    /**
     * Reads as true when nothing has been stored yet.
     */
    @NonNull
    private final Preference<Boolean> mEnableCloud;

    @NonNull
    private final PicsApi mPicsApi;
    @NonNull
    private final ConfigApi mConfigApi;

    /**
     * Seeded in the constructor from stored JSON. A null value means no user is signed in, and
     * isUserLoggedIn relies on that.
     */
    @NonNull
    private final BehaviorSubject<User> mUser = BehaviorSubject.create();
    @NonNull
    private final BehaviorSubject<List<CloudPhoto>> mPhotos = BehaviorSubject.create();
    /**
     * Shared by both Retrofit converters and by local persistence, so network JSON and stored JSON
     * use the same date handling.
     */
    @NonNull
    private final Gson mGson = new GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .registerTypeAdapter(Date.class, new DateDeserialiser())
            .create();

    /**
     * Wrapped as synchronized so single add, clear and size calls from different threads don't
     * interleave.
     */
    @NonNull
    private final List<PendingUpload> mPendingUploads = Collections.synchronizedList(new ArrayList<>());

    @NonNull
    private final BehaviorSubject<State> mUploadState = BehaviorSubject.create(State.EMPTY);

    @NonNull
    private DetailsMode mDetailsMode = DetailsMode.INITIAL;

    /**
     * Only stored here for callers; this class never reads it itself.
     */
    private int mPhotoUploadRetryCount;

    public int getPhotoUploadRetryCount() {
        return mPhotoUploadRetryCount;
    }

    public void setPhotoUploadRetryCount(final int photoUploadRetryCount) {
        this.mPhotoUploadRetryCount = photoUploadRetryCount;
    }

    @NonNull
    public DetailsMode getDetailsMode() {
        return mDetailsMode;
    }

    public void setDetailsMode(@NonNull DetailsMode detailsMode) {
        if(detailsMode == null) {
            throw new NullPointerException("mDetailsMode");
        }

        mDetailsMode = detailsMode;
    }

    /**
     * Cached state is restored and published before the HTTP stack is built. Subscribers to the
     * behavior subjects therefore get the stored user, photos and upload state at once.
     */
    private ApiController(@NonNull Context context) {
        if(context == null) { throw new NullPointerException("context"); }
        mContext = context.getApplicationContext();
        RxSharedPreferences rxPrefs = RxSharedPreferences.create(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE));
        mAuthToken = rxPrefs.getString("auth_token", null);
        mUserDetails = rxPrefs.getString("user_details", null);
        mMyPhotos = rxPrefs.getString("user_photos", null);
        mSavedPendingUploads = rxPrefs.getStringSet("pending_uploads", new HashSet<>());
        mEnableCloud = rxPrefs.getBoolean("enable_cloud", true);
        loadPendingUploads();

        // parseObject returns null for an absent or empty preference, so a fresh install publishes
        // a null user and a null photo list.
        mUser.onNext(parseObject(mUserDetails.get(), User.class));
        mPhotos.onNext(parseObject(mMyPhotos.get(), PHOTO_LIST_TYPE));

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    final Request.Builder requestBuilder = chain.request().newBuilder();
                    final String authToken = mAuthToken.get();
                    if (!TextUtils.isEmpty(authToken)) {
                        requestBuilder.addHeader("Auth-Token", authToken);
                    }
                    // header() replaces any existing User-Agent rather than adding a second one.
                    requestBuilder.header("User-Agent", "babypics/2.7.6-58");

                    return chain.proceed(requestBuilder.build());
                }).addInterceptor(chain -> {
                    Request request = chain.request();
                    okhttp3.Response response = null;
                    SocketTimeoutException exception = null;

                    // retry up to three times on timeouts or unsuccessful responses
                    int tryCount = 0;
                    // Example: a 500, then a timeout, then a 200. The 500 is closed, the timeout
                    // sets response to null, and the third try returns the 200. Three timeouts
                    // rethrow the last exception. Three non-2xx answers return the last one to the
                    // caller.
                    while ((response == null || !response.isSuccessful()) && tryCount < 3) {

                        tryCount++;
                        // The earlier answer is closed first: its body holds the connection.
                        if (response != null) {
                            response.close();
                        }
                        try {
                            response = chain.proceed(request);
                        } catch (SocketTimeoutException e) {
                            exception = e;
                            log.debug("Request[{}] unsuccessful", tryCount);
                            response = null;
                        }
                    }
                    // The timeout is rethrown only when the final attempt produced no response. An
                    // earlier timeout followed by an error response returns that response.
                    if(response == null && exception != null) {
                        throw exception;
                    }
                    return response;
                })
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.getApiEndpoint())
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(client)
                .build();
        mPicsApi = retrofit.create(PicsApi.class);

        // Built without the custom client, so config requests get no Auth-Token header and no
        // retries. The system property pics.config.url can override the base URL.
        Retrofit configRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("pics.config.url", "https://config.photo-host.example/"))
                .addConverterFactory(GsonConverterFactory.create(mGson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        mConfigApi = configRetrofit.create(ConfigApi.class);
    }

    /**
     * An entry that fails to parse is logged and skipped instead of aborting the load. The state
     * then becomes QUEUED if at least one entry survived, or EMPTY otherwise. The restored order
     * follows the stored set, not the order in which items were queued.
     */
    private void loadPendingUploads() {
        Set<String> uploads = mSavedPendingUploads.get();
        if(uploads != null) {
            for (String upload : uploads) {
                try {
                    PendingUpload pendingUpload = mGson.fromJson(upload, PendingUpload.class);
                    mPendingUploads.add(pendingUpload);
                } catch (Throwable t) {
                    log.error("Error parsing pending upload: {}", upload, t);
                }
            }
        }
        mUploadState.onNext(mPendingUploads.isEmpty() ? State.EMPTY : State.QUEUED);
    }

    /**
     * Rewrites the whole stored set from the in-memory list on each call, so the preference
     * mirrors the list after every add or pop.
     */
    private void savePendingUploads() {
        Set<String> uploads = new HashSet<>();
        for(PendingUpload pendingUpload : mPendingUploads) {
            try {
                String upload = mGson.toJson(pendingUpload, PendingUpload.class);
                uploads.add(upload);
            } catch (Throwable t) {
                log.error("Error parsing pending upload: {}", pendingUpload, t);
            }
        }
        mSavedPendingUploads.set(uploads);
    }

    /**
     * Creates the instance under the class lock, so concurrent first calls build only one.
     * BLApplication.sInstance must already be set before the first call.
     */
    @NonNull
    public static ApiController getInstance() {

        synchronized (ApiController.class) {

            if (sInstance == null) {
                sInstance = new ApiController(BLApplication.sInstance);
            }

            return sInstance;
        }
    }

    /**
     * Returns null for a null or empty string. Malformed JSON makes Gson throw.
     */
    private <T> T parseObject(@Nullable String json, @NonNull Type t) {
        if (t == null) {
            throw new NullPointerException("t");
        }

        return !TextUtils.isEmpty(json) ? mGson.fromJson(json, t) : null;
    }


    public boolean isUserLoggedIn() {
        return mUser.getValue() != null;
    }

    private boolean isUserProUnlocked() {
        final User user = mUser.getValue();
        return user != null && user.isPro();
    }

    /**
     * A null response clears the token, the stored user and the details mode; this is the logout
     * path. With localServerChange true, only the user is replaced and the token and photos are
     * kept. Otherwise a non-empty token is stored and the photo list is replaced, even when it is
     * null.
     */
    public void setUserResponse(@Nullable UserResponse userResponse, boolean localServerChange) {
        if (userResponse == null) {

            mAuthToken.set(null);
            mUserDetails.set(null);
            mUser.onNext(null);

            mDetailsMode = DetailsMode.INITIAL;
        } else {
            String authToken = userResponse.getAuthToken();
            if(!localServerChange && !TextUtils.isEmpty(authToken)) {
                mAuthToken.set(authToken);
            }

            final User user = userResponse.getUser();
            mUserDetails.set(mGson.toJson(user));
            mUser.onNext(user);

            if(!localServerChange) {
                setPhotos(userResponse.getCloudPhotos());
            }
        }
    }

    /**
     * Gson writes a null list as the text null, which parses back to null on the next start.
     */
    public void setPhotos(@Nullable List<CloudPhoto> photos) {
        mMyPhotos.set(mGson.toJson(photos));
        mPhotos.onNext(photos);
    }

    void setUploadState(@NonNull State state) {
        if(state == null) {
            throw new NullPointerException("state");
        }
        mUploadState.onNext(state);
    }

    @NonNull
    public Observable<State> uploadState() {
        // distinctUntilChanged suppresses repeats, so setting the same state twice emits only
        // once.
        return mUploadState.asObservable().distinctUntilChanged();
    }

    boolean isUploading() {
        return mUploadState.getValue() == State.UPLOADING;
    }

    @NonNull
    public Observable<User> user() {
        return mUser.asObservable().distinctUntilChanged();
    }

    @Nullable
    public String getUserEmail() {
        final User user = mUser.getValue();
        return user != null ? user.getEmail() : null;
    }

    /**
     * True if either a birth date or a due date is stored for the user.
     */
    public boolean hasDateSet() {
        return getUserChildBirthDate() != null || getUserDueDate() != null;
    }

    @Nullable
    public Date getUserChildBirthDate() {
        final User user = mUser.getValue();
        return user != null ? user.getBirthDate() : null;
    }

    @Nullable
    public Date getUserDueDate() {
        final User user = mUser.getValue();
        return user != null ? user.getDueDate() : null;
    }

    @Nullable
    public DetailsFragment.Gender getUserChildGender() {
        final User user = mUser.getValue();
        return user != null ? DetailsFragment.Gender.parseGender(user.getGender()) : null;
    }

    @NonNull
    public Observable<List<CloudPhoto>> photos() {
        // CloudPhoto has generated equals, so a refreshed list that matches element by element
        // emits nothing new.
        return mPhotos.asObservable().distinctUntilChanged();
    }

    /**
     * A non-empty name chooses registration. A null or empty name logs in, and the name is left
     * out of the request body.
     */
    @NonNull
    public Observable<UserResponse> loginOrRegister(@Nullable String name, @NonNull String email, @NonNull String password) {
        if(email == null) { throw new NullPointerException("email"); }
        if(password == null) { throw new NullPointerException("password"); }

        if (!TextUtils.isEmpty(name)) {
            return mPicsApi.register(new RegisterUser(name, email, password, AppConfig.isProApp(mContext)));
        } else {
            return mPicsApi.login(new RegisterUser(null, email, password, AppConfig.isProApp(mContext)));
        }
    }

    @NonNull
    public Observable<UserResponse> facebookLogin(@NonNull String accessToken) {
        if(accessToken == null) { throw new NullPointerException("accessToken"); }

        return mPicsApi.login(new FacebookLogin(accessToken, AppConfig.isProApp(mContext)));
    }

    @NonNull
    public Observable<UserResponse> updateUserDetails(@NonNull DetailsFragment.Gender gender, @NonNull Date birthOrDueDate, boolean usingDueDate) {
        if(gender == null) { throw new NullPointerException("gender"); }
        if(birthOrDueDate == null) { throw new NullPointerException("date"); }

        return mPicsApi.updateUserDetails(new UserDetails(gender, birthOrDueDate, usingDueDate, AppConfig.isProApp(mContext)));
    }

    @NonNull
    public Observable<UserResponse> resetPassword(@NonNull String emailAddress) {
        if(emailAddress == null) { throw new NullPointerException("emailAddress"); }

        return mPicsApi.resetPassword(new ResetPasswordRequest(emailAddress));
    }

    @NonNull
    public Observable<UserResponse> refreshMe() {
        return mPicsApi.me();
    }

    /**
     * The numeric id is sent as its decimal string.
     */
    @NonNull
    public Observable<Response> removeImage(int imageId) {
        return mPicsApi.removeImage(String.valueOf(imageId));
    }

    boolean hasPendingImages() {
        return mPendingUploads.size() > 0;
    }

    /**
     * The queue is saved before the service starts, so the item survives if the process stops.
     * mUploadState is not changed here.
     */
    @MainThread
    public void queueImage(@NonNull PendingUpload pendingUpload) {
        if(pendingUpload == null) { throw new NullPointerException("upload"); }

        mPendingUploads.add(pendingUpload);
        savePendingUploads();

        PhotoUploadService.start(mContext);
    }

    @MainThread
    @NonNull
    List<PendingUpload> popPendingUploads() {
        final List<PendingUpload> copy = new ArrayList<>(mPendingUploads);
        mPendingUploads.clear();

        savePendingUploads();

        return copy;
    }

    @WorkerThread
    @NonNull
    Call<PhotoCreatedResponse> uploadImageBlocking(@NonNull PendingUpload pendingUpload) {
        if(pendingUpload == null) { throw new NullPointerException("pendingUpload"); }

        final MultipartBody.Part localImageId = MultipartBody.Part.createFormData("local_image_id", pendingUpload.localImageId);
        final MultipartBody.Part cameraRollAssetId = MultipartBody.Part.createFormData("ios_camera_roll_asset_id", pendingUpload.localImageId);
        // The overlay details are sent as one JSON string field, written by the same Gson used for
        // responses.
        final MultipartBody.Part overlayDetails = MultipartBody.Part.createFormData("overlay_details", mGson.toJson(pendingUpload.overlayDetails));

        final MultipartBody.Part userBody = createPart("userCreated", pendingUpload.userImagePath);
        final MultipartBody.Part thumbnailBody = createPart("thumbnail", pendingUpload.thumbnailPath);

        if (pendingUpload.serverId > 0) {
            final MultipartBody.Part serverImageId = MultipartBody.Part.createFormData("server_image_id", String.valueOf(pendingUpload.serverId));

            return mPicsApi.imageUpdatedBlocking(
                    serverImageId,
                    localImageId,
                    cameraRollAssetId,
                    overlayDetails,
                    userBody,
                    thumbnailBody);
        } else {
            final MultipartBody.Part originalBody = createPart("originalCropped", pendingUpload.originalImagePath);

            return mPicsApi.imageCreatedBlocking(
                    localImageId,
                    cameraRollAssetId,
                    overlayDetails,
                    originalBody,
                    userBody,
                    thumbnailBody);
        }
    }

    @NonNull
    private MultipartBody.Part createPart(@NonNull String parameterName, @NonNull String path) {
        if(parameterName == null) { throw new NullPointerException("name"); }
        if(path == null) { throw new NullPointerException("filePath"); }

        final File file = new File(path);
        final RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), file);
        return MultipartBody.Part.createFormData(parameterName, file.getName(), requestBody);

    }

    /**
     * Clears only the session. The photo list, the pending uploads and the cloud setting are left
     * as they are.
     */
    public void logout() {
        setUserResponse(null, false);
    }

    @NonNull
    public Observable<AndroidSettingsResponse> getConfig(@NonNull String fileId) {
        if(fileId == null) { throw new NullPointerException("fileId"); }

        return mConfigApi.getConfig(fileId);
    }

    @NonNull
    public Observable<Boolean> cloudEnabled() {
        return mEnableCloud.asObservable();
    }

    public void setCloudEnabled(boolean enabled) {
        mEnableCloud.set(enabled);
    }

    /**
     * A stored null reads as false, while a value never stored reads as the true default.
     */
    public boolean isCloudEnabled() {
        final Boolean result = mEnableCloud.get();
        return result != null ? result : false;
    }

    /**
     * True for a pro build or for a signed-in pro user. Calling getInstance here may create the
     * singleton.
     */
    public static boolean isProPurchased(@NonNull Context context) {
        if(context == null) { throw new NullPointerException("context"); }
        return AppConfig.isProApp(context) || getInstance().isUserProUnlocked();
    }

}
