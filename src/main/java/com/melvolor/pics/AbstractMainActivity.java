/*
 * Hosts the app's screens as fragments in two containers, a main content area and an overlay
 * stacked above it, and turns every fragment's callback into a fragment transaction. An image
 * arrives from the camera, the gallery, a share intent or the cloud and passes through crop, then
 * editor, then share. Pickers for fonts and artwork hand their picks back to the editor, or queue
 * them when it is hidden. Every screen change goes through showFragment, popBackStack or
 * removeOverlay, and each of them updates mCurrentFragment, which back handling relies on. The
 * activity also handles the storage permission flow, tracks connectivity through a broadcast
 * receiver, and runs a progress dialog whose dismissal is delayed through a shared Handler.
 */
package com.melvolor.pics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.CallSuper;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.CloudPhoto;
import com.melvolor.pics.api.PhotoUploadService;
import com.melvolor.pics.api.User;
import com.melvolor.pics.fragments.ArtworkCategoryPickerFragment;
import com.melvolor.pics.fragments.ArtworkSubcategoryPickerFragment;
import com.melvolor.pics.fragments.BaseFragment;
import com.melvolor.pics.fragments.BaseLandingFragment;
import com.melvolor.pics.fragments.ChallengeAcceptedFragment;
import com.melvolor.pics.fragments.ChallengeFragment;
import com.melvolor.pics.fragments.CloudFragment;
import com.melvolor.pics.fragments.CropFragment;
import com.melvolor.pics.fragments.DetailsFragment;
import com.melvolor.pics.fragments.EditorFragment;
import com.melvolor.pics.fragments.FontPickerFragment;
import com.melvolor.pics.fragments.GetStartedFragment;
import com.melvolor.pics.fragments.ImageGalleryFragment;
import com.melvolor.pics.fragments.LandingFragment;
import com.melvolor.pics.fragments.LoginFragment;
import com.melvolor.pics.fragments.MoreFragment;
import com.melvolor.pics.fragments.PrintStoreFragment;
import com.melvolor.pics.fragments.ResetPasswordFragment;
import com.melvolor.pics.fragments.SettingsFragment;
import com.melvolor.pics.fragments.ShareFragment;
import com.melvolor.pics.fragments.TellUsMoreFragment;
import com.melvolor.pics.simple.SimpleProgressDialog;
import com.melvolor.pics.util.ConnectivityUtils;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.FragmentTransactionUtils.TransitionType;
import com.melvolor.pics.util.MediaUtils;
import com.melvolor.pics.util.PackageUtils;
import com.melvolor.pics.widgets.DetailsTransition;
import com.crashlytics.android.Crashlytics;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import ly.kite.KiteSDK;
import ly.kite.catalogue.Product;
import ly.kite.util.Asset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.ACTION_SEND;
import static android.content.Intent.EXTRA_STREAM;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static com.melvolor.pics.util.FragmentTransactionUtils.SHARED_ELEMENT_TRANSITION_MILLIS;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.FADE_IN;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.FADE_OVER;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.JAZZ_VERTICAL;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.NONE;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.SLIDE_HORIZONTAL;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.SLIDE_HORIZONTAL_REVERSE;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.SLIDE_VERTICAL;
import static com.melvolor.pics.util.FragmentTransactionUtils.TransitionType.ZOOM_FADE;
import static com.melvolor.pics.util.FragmentTransactionUtils.addTransition;
import static com.melvolor.pics.util.FragmentTransactionUtils.getTag;

/**
 * Implements the Communicator interface of each fragment, so fragments call back into the activity
 * and never drive one another directly. Subclasses can override newArtworkCategoryPickerFragment
 * and onConnectivityChanged(boolean).
 */
public abstract class AbstractMainActivity extends RxAppCompatActivity implements LandingFragment.Communicator, MoreFragment.Communicator,
        GetStartedFragment.Communicator, CropFragment.Communicator, EditorFragment.Communicator, PrintStoreFragment.Communicator,
        ArtworkCategoryPickerFragment.Communicator, ArtworkSubcategoryPickerFragment.Communicator, ChallengeFragment.Communicator,
        ImageGalleryFragment.Communicator, FontPickerFragment.Communicator, ChallengeAcceptedFragment.Communicator,
        LoginFragment.Communicator, TellUsMoreFragment.Communicator, DetailsFragment.Communicator, ShareFragment.Communicator,
        ResetPasswordFragment.Communicator, CloudFragment.Communicator, SettingsFragment.Communicator {

    /**
     * Values of the "action" intent extra. onNewIntent stores the value and onResumeFragments acts
     * on it, once fragments can be shown.
     */
    private static final String ACTION_INSTAGRAM = "instagram";
    private static final String ACTION_CHALLENGE = "challenge";
    private static final String ACTION_PRINTSTORE = "print_store";

    /**
     * Request codes that onActivityResult matches to tell a camera result from a gallery result.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int PICK_IMAGE = 2;
    /**
     * Request code for the storage permission prompt, checked again in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE_PERMISSIONS = 777;
    /**
     * Bundle key for the camera output Uri, so the Uri survives if the activity is recreated while
     * the camera app is in front.
     */
    private static final String KEY_CAPTURE_URI = "captureUri";
    /**
     * Delay before the challenge toast on a fresh launch.
     */
    private static final int CHALLENGE_TOAST_DELAY_MILLIS = 1000;

    private static final Logger log = LoggerFactory.getLogger(AbstractMainActivity.class);

    /**
     * Set by ButterKnife in onContentChanged, so these views are null until setContentView has
     * run.
     */
    @BindView(R.id.coordinator_layout) CoordinatorLayout mCoordinatorLayout;
    /**
     * Container for full screens such as the landing, crop and editor screens.
     */
    @BindView(R.id.fragment_content) View mContentContainer;
    /**
     * Container for screens stacked above the content. removeOverlay fades this view out before it
     * removes the fragment.
     */
    @BindView(R.id.fragment_overlay) View mOverlayContainer;
    /**
     * The fragment taken to be on screen. showFragment, both popBackStack variants and
     * removeOverlay keep it up to date, and onBackPressed routes on its type.
     */
    @Nullable protected BaseFragment mCurrentFragment;

    /**
     * The camera failure dialog, kept so that it can be dismissed in onStop or replaced by a newer
     * one.
     */
    @Nullable private AlertDialog mDialog;
    /**
     * Cached picker instances are reused so they keep their state between openings.
     * onCreateNewPressed drops the font and subcategory pickers, and goBack drops the subcategory
     * picker.
     */
    @Nullable private FontPickerFragment mFontPickerFragment;
    @Nullable private ArtworkCategoryPickerFragment mArtworkCategoryPickerFragment;
    @Nullable private ArtworkSubcategoryPickerFragment mArtworkSubcategoryPickerFragment;
    /**
     * Set when the activity was opened by sharing an image. It stops onCreate from showing the
     * landing screen and makes back from the crop screen finish the activity. openLandingFragment
     * clears it.
     */
    private boolean mFromShareAction;
    /**
     * Non-null only while the progress dialog is shown.
     */
    @Nullable private Dialog mProgressDialog;
    @NonNull private Errors mErrors;
    @NonNull private FragmentManager mFragmentManager;
    /**
     * Image Uri from a share intent, held until onResumeFragments can open the crop screen.
     */
    @Nullable private Uri mPendingSharedUri;
    /**
     * Artwork overlays picked while the editor was not visible. The editor reads this list through
     * getPendingOverlays.
     */
    @NonNull private final ArrayList<BPCanvasOverlayDetails> mPendingOverlays = new ArrayList<>();
    /**
     * Registered in onResume and unregistered in onPause, so connectivity is tracked only while
     * the activity is in the foreground.
     */
    @NonNull private final BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            onConnectivityChanged();
        }
    };
    /**
     * Starts false and changes only when the receiver reports a different state, so isConnected
     * returns false until the first report.
     */
    private boolean mConnected;
    /**
     * MediaStore Uri that the camera app writes to. launchCamera sets it and a successful camera
     * result consumes it.
     */
    private Uri mCaptureUri;
    @NonNull private ApiController mApiController;
    /**
     * Value of the "action" extra still waiting for onResumeFragments.
     */
    @Nullable private String mPendingAction;
    /**
     * Font picked while the editor was hidden. popSelectedFont hands it out once.
     */
    @Nullable private AppConfig.Font mSelectedFont;
    /**
     * Weak references, so this list does not keep detached fragments alive. It is used only to log
     * the fragments still present when the activity finishes.
     */
    @NonNull private final List<WeakReference<Fragment>> mAttachedFragments = new ArrayList<>();
    /**
     * Created when the activity is constructed, which happens on the main thread, so posted
     * runnables run there. onDestroy clears it.
     */
    @NonNull protected final Handler mHandler = new Handler();
    /**
     * Dismisses the progress dialog. hideProgressDialog schedules it after a delay, and the other
     * progress methods cancel it.
     */
    @NonNull private final Runnable mHideProgressRunnable = new Runnable() {
        @Override public void run() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    };

    /**
     * True between onResume and onPause.
     */
    protected boolean mResumed;

    public AbstractMainActivity() {
        mApiController = ApiController.getInstance();
    }

    /**
     * Returns the live list and not a copy, so items the caller removes are gone here as well.
     */
    @Override @NonNull public ArrayList<BPCanvasOverlayDetails> getPendingOverlays() {
        return mPendingOverlays;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * The order matters. Errors must exist before any snackbar reports an error. onNewIntent must
     * run before the landing check because it sets mFromShareAction. setContentView triggers
     * onContentChanged and view binding. The landing screen is shown only on a fresh start,
     * because after recreation the fragment manager restores its own fragments.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mErrors = Errors.getInstance(this);
        setTheme(R.style.AppTheme);
        onNewIntent(getIntent());
        setContentView(R.layout.activity_main);
        mFragmentManager = getSupportFragmentManager();
        if (savedInstanceState == null && !mFromShareAction) {
            openLandingFragment(NONE);
            // Show the challenge toast after a short delay.
            mHandler.postDelayed(() -> AppConfig.showChallengeToast(this), CHALLENGE_TOAST_DELAY_MILLIS);
        }
    }

    /**
     * Records each fragment as it attaches, for the logging done in onPause when the activity
     * finishes.
     */
    @Override public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        mAttachedFragments.add(new WeakReference<>(fragment));
    }

    /**
     * Looks the fragment up by the tag from getTag(class), which is the same tag that showFragment
     * uses. It returns null when no such fragment is added. The cast is unchecked and relies on
     * each tag belonging to one class.
     */
    @Nullable private <T extends BaseFragment> T findExistingFragment(@NonNull Class<T> fragmentClass) {
        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }
        return (T)mFragmentManager.findFragmentByTag(getTag(fragmentClass));
    }

    /**
     * Reuses an existing instance so that it keeps its state. Otherwise it creates one by
     * reflection, which needs a public no-argument constructor. Any failure becomes a
     * RuntimeException.
     */
    @NonNull private <T extends BaseFragment> T findOrCreateFragment(@NonNull Class<T> fragmentClass) {
        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }
        try {
            final BaseFragment f = findExistingFragment(fragmentClass);
            return f == null ? fragmentClass.newInstance() : (T)f;
        } catch (Exception e) {
            throw new RuntimeException("error creating fragment: " + fragmentClass);
        }
    }

    /**
     * Shortcut that slides the fragment in horizontally.
     */
    private void showFragment(@NonNull BaseFragment fragment) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        showFragment(fragment, SLIDE_HORIZONTAL);
    }

    /**
     * Shortcut that shows the fragment in the content container and adds it to the back stack.
     */
    private void showFragment(@NonNull BaseFragment fragment, @NonNull TransitionType animation) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        if (animation == null) {
            throw new NullPointerException("animation");
        }
        showFragment(fragment, animation, R.id.fragment_content, true);
    }

    /**
     * Class-based form. It reuses a fragment already added under that class's tag, or creates a
     * new one.
     */
    private <T extends BaseFragment> void showFragment(@NonNull Class<T> fragmentClass, @NonNull TransitionType animation, final @IdRes int into, final boolean addToBackStack) {
        if (fragmentClass == null) {
            throw new NullPointerException("fragmentClass");
        }
        if (animation == null) {
            throw new NullPointerException("animation");
        }
        showFragment(findOrCreateFragment(fragmentClass), animation, into, addToBackStack);
    }

    /**
     * Does nothing while the activity is finishing. If mCurrentFragment is unknown, for example
     * after recreation, it is recovered from the content container first. The shared-element
     * transition applies only when going from TellUsMoreFragment to DetailsFragment, and only on
     * Lollipop or later. The fragment's class tag names both the fragment and its back-stack
     * entry.
     */
    protected void showFragment(@NonNull BaseFragment fragment, @NonNull TransitionType transitionType, @IdRes int container, boolean addToBackStack) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        if (transitionType == null) {
            throw new NullPointerException("animation");
        }
        if (!isFinishing()) {
            final FragmentTransaction ft = mFragmentManager.beginTransaction();
            final String name = getTag(fragment.getClass());
            if (this.mCurrentFragment == null) {
                this.mCurrentFragment = (BaseFragment)mFragmentManager.findFragmentById(R.id.fragment_content);
            }
            if (transitionType != NONE) {
                addTransition(ft, transitionType);
                if (fragment instanceof DetailsFragment && this.mCurrentFragment instanceof TellUsMoreFragment && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final DetailsTransition transition = new DetailsTransition();
                    transition.setDuration(SHARED_ELEMENT_TRANSITION_MILLIS);
                    fragment.setSharedElementEnterTransition(transition);
                    this.mCurrentFragment.setSharedElementReturnTransition(transition);
                    ((TellUsMoreFragment)this.mCurrentFragment).applySharedElementTransition(ft);
                }
            }
            ft.replace(container, fragment, name);
            if (addToBackStack) {
                ft.addToBackStack(name);
            }
            // Allowing state loss keeps a call made after onSaveInstanceState from throwing, but
            // that change may be missing after a restore.
            ft.commitAllowingStateLoss();
            // Runs the transaction now, so lookups and the mCurrentFragment assignment that follow
            // see the new fragment.
            mFragmentManager.executePendingTransactions();
            this.mCurrentFragment = fragment;
        } else {
            log.debug("Activity is finishing, not showing new fragment");
        }
    }

    @Override public void onContentChanged() {
        super.onContentChanged();
        // Binding here, after setContentView has set the layout, makes the @BindView fields
        // usable.
        ButterKnife.bind(this);
    }

    @Override protected void onStart() {
        super.onStart();
        AppConfig.recordAppLaunch(this);
        AppConfig.clearReengagementNotifications(this);
        // Checked on every start, so access revoked while the app was in the background is asked
        // for again.
        checkPermissions();
    }

    /**
     * When the system says a rationale should be shown, a dialog explains it first. OK asks again
     * and Cancel finishes the activity, since the app does not go on without storage access.
     */
    private void checkPermissions() {
        if (!hasPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            if (shouldShowExplanation(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_required_title)
                        .setMessage(R.string.storage_permission_message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(this, new String[] { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE_PERMISSIONS))
                        .setNegativeButton(R.string.cancel, (dialog, which) -> finish())
                        .show();
            } else {
                ActivityCompat.requestPermissions(this, new String[] { READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE_PERMISSIONS);
            }
        }
    }

    /**
     * On denial with no rationale to show, as when the user has blocked further prompts, the only
     * choice offered is to finish. If a rationale can still be shown, checkPermissions explains it
     * and asks again. A grant, or any other request code, changes nothing.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissions == null) {
            throw new NullPointerException("permissions");
        }
        if (grantResults == null) {
            throw new NullPointerException("grantResults");
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSIONS && !hasPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
            if (!shouldShowExplanation(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.permission_required_title)
                        .setMessage(R.string.storage_permission_message)
                        .setPositiveButton(R.string.ok, (dialog, which) -> finish())
                        .show();
            } else {
                checkPermissions();
            }
        }
    }

    /**
     * ANDs every result, so one denied permission makes the answer false. An empty list returns
     * true.
     */
    private boolean hasPermissions(@NonNull String... permissions) {
        if (permissions == null) {
            throw new NullPointerException("permissions");
        }
        boolean allOk = true;
        for (final String permission : permissions) {
            allOk &= ContextCompat.checkSelfPermission(this, permission) == PERMISSION_GRANTED;
        }
        return allOk;
    }

    /**
     * ORs the results, so one permission needing a rationale is enough. An empty list returns
     * false.
     */
    private boolean shouldShowExplanation(@NonNull String... permissions) {
        if (permissions == null) {
            throw new NullPointerException("permissions");
        }
        boolean someTrue = false;
        for (final String permission : permissions) {
            someTrue |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
        }
        return someTrue;
    }

    /**
     * Dismisses the camera failure dialog so it does not outlive the visible activity.
     */
    @Override protected void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with the unregister in onPause.
        registerReceiver(mConnectivityReceiver, new IntentFilter(CONNECTIVITY_ACTION));
        if (mApiController.isUserLoggedIn()) {
            // Refreshes the logged-in user's profile off the main thread. bindToLifecycle
            // unsubscribes at the matching lifecycle event, so the callback does not run after
            // pause.
            mApiController.refreshMe()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(response -> {
                        if (!response.isSuccessful()) {
                            // An error containing "user not found" logs the user out. Any other
                            // failure only shows a snackbar.
                            if (response.getError().contains("user not found")) {
                                mApiController.logout();
                            } else {
                                showErrorSnackbar(response.getErrorMessage(this));
                            }
                        } else {
                            mApiController.setUserResponse(response, false);
                        }
                    }, this::showErrorSnackbar);
        }
        PhotoUploadService.start(this);
        mResumed = true;
    }

    /**
     * Fragment transactions can run here because the fragments have resumed. A pending shared
     * image wins over a pending action. In that case mPendingAction is not cleared and runs on the
     * next onResumeFragments. An unknown action value is dropped without effect.
     */
    @Override protected void onResumeFragments() {
        super.onResumeFragments();
        if (mPendingSharedUri != null) {
            launchCrop(mPendingSharedUri, NONE);
            mPendingSharedUri = null;
        } else if (mPendingAction != null) {
            if (TextUtils.equals(mPendingAction, ACTION_INSTAGRAM)) {
                openInstagram();
            } else if (TextUtils.equals(mPendingAction, ACTION_CHALLENGE)) {
                openChallenge();
            } else if (TextUtils.equals(mPendingAction, ACTION_PRINTSTORE)) {
                openPrintStore();
            }
            mPendingAction = null;
        }
    }

    @Override protected void onPause() {
        super.onPause();
        mResumed = false;
        AppConfig.scheduleReengagementNotifications(this);
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered, so
        // that case is only logged.
        try {
            unregisterReceiver(mConnectivityReceiver);
        } catch (Exception e) {
            log.error("Connectivity receiver not registered", e);
        }
        // When finishing, logs every fragment still reachable through its weak reference.
        if (isFinishing()) {
            for (final WeakReference<Fragment> ref : mAttachedFragments) {
                final Fragment fragment = ref.get();
                if (fragment != null) {
                    log.debug("Fragment attached: {}", fragment);
                }
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed now, as the delayed hide is dropped below with the other posts.
        mHideProgressRunnable.run();
        // Drops every pending post, including the challenge toast and a delayed onImageCropped
        // from onCloudPhotoEditSelected.
        mHandler.removeCallbacksAndMessages(null);
        // Clears the list of references.
        mAttachedFragments.clear();
    }

    /**
     * Forwards only real changes. A repeated broadcast reporting the same state is ignored.
     */
    private void onConnectivityChanged() {
        boolean connected = ConnectivityUtils.isNetworkAvailable(this);
        if (mConnected != connected) {
            mConnected = connected;
            onConnectivityChanged(connected);
        }
    }

    /**
     * Overriders must call super so that the remote config still reloads when the network comes
     * back.
     */
    @CallSuper protected void onConnectivityChanged(boolean connected) {
        if (connected) {
            AppConfig.loadRemoteConfig(getApplicationContext());
        }
    }

    /**
     * setIntent makes getIntent return this latest intent, which onUserLoggedOut reuses to
     * restart. Both branches can apply to one intent.
     */
    @Override protected void onNewIntent(@Nullable Intent intent) {
        setIntent(intent);
        if (intent != null) {
            final String action = intent.getAction();
            final String type = intent.getType();
            if (intent.hasExtra("action")) {
                mPendingAction = intent.getStringExtra("action");
            }
            // Only ACTION_SEND with an image MIME type counts. "image/jpeg" matches and
            // "text/plain" does not. A missing EXTRA_STREAM leaves the Uri null, so no crop opens.
            if (ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
                mFromShareAction = true;
                mPendingSharedUri = intent.getParcelableExtra(EXTRA_STREAM);
            }
        }
    }

    /**
     * Back finishes the activity on the landing screen, and on the crop screen when the activity
     * was opened by a share. GetStarted returns to the landing screen, not added to the back
     * stack. Other fragments may handle back themselves by returning true, and otherwise goBack
     * runs.
     */
    @Override public void onBackPressed() {
        if (mCurrentFragment instanceof LandingFragment || (mFromShareAction && mCurrentFragment instanceof CropFragment)) {
            finish();
        } else if (mCurrentFragment instanceof GetStartedFragment) {
            openLandingFragment(SLIDE_HORIZONTAL_REVERSE);
        } else if (mCurrentFragment == null || !mCurrentFragment.onBackPressed()) {
            goBack();
        }
    }

    /**
     * Pops one back-stack entry, or finishes the activity when the stack is empty.
     */
    public void goBack() {
        if (mArtworkSubcategoryPickerFragment != null) {
            // Drops the cached subcategory picker, so the next artwork choice starts from the
            // category list.
            mArtworkSubcategoryPickerFragment = null;
        }
        if (mFragmentManager.getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Fades the overlay container out, then removes the overlay fragment at once, restores the
     * container's alpha for the next overlay, and makes the content fragment current again.
     */
    public void removeOverlay() {
        mOverlayContainer.animate()
                .alpha(0f)
                .withEndAction(() -> {
                    Fragment fragment = mFragmentManager.findFragmentById(R.id.fragment_overlay);
                    if (fragment != null) {
                        mFragmentManager.beginTransaction()
                                .remove(fragment)
                                .commitNowAllowingStateLoss();
                        mOverlayContainer.setAlpha(1f);
                        mCurrentFragment = (BaseFragment)mFragmentManager.findFragmentById(R.id.fragment_content);
                    }
                });
    }

    private void showWtfErrorSnackbar() {
        showErrorSnackbar(R.string.unknown_error);
    }

    public void showErrorSnackbar(@StringRes int stringResId) {
        showErrorSnackbar(getString(stringResId));
    }

    /**
     * Errors turns the throwable into a user-facing message.
     */
    public void showErrorSnackbar(@NonNull Throwable t) {
        if (t == null) {
            throw new NullPointerException("t");
        }
        showErrorSnackbar(mErrors.getErrorMessage(t));
    }

    /**
     * Error snackbars use the error colour and allow up to four lines. Hyphenation is set only on
     * API 23 and later, where it exists.
     */
    public void showErrorSnackbar(@NonNull String errorString) {
        if (errorString == null) {
            throw new NullPointerException("errorString");
        }
        final Snackbar sb = Snackbar.make(mCoordinatorLayout, errorString, Snackbar.LENGTH_LONG);
        final View snackView = sb.getView();
        final TextView tv = snackView.findViewById(R.id.snackbar_text);
        if (tv != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tv.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
            }
            tv.setMaxLines(4);
        }
        snackView.setBackgroundResource(R.color.color_error_snackbar);
        sb.show();
    }

    /**
     * A cancelled result for either request code does nothing.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE) {
            // The camera returns no Uri in data. The image is at mCaptureUri, set in launchCamera
            // or restored from saved state. The Uri is cleared after use so a later result cannot
            // reuse it.
            if (resultCode == RESULT_OK) {
                if (mCaptureUri != null) {
                    log.info("Uri: {}, ActId: {}", mCaptureUri, this);
                    launchCrop(mCaptureUri, SLIDE_HORIZONTAL);
                    mCaptureUri = null;
                } else {
                    log.error("image capture URI was null, ActId: {}", this);
                    showWtfErrorSnackbar();
                }
            }
        } else if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            // The gallery picker returns the chosen image's Uri in the result intent.
            final Uri uri = data.getData();
            if (uri != null) {
                launchCrop(uri, SLIDE_HORIZONTAL);
            } else {
                log.error("image picker URI was null, ActId: {}", this);
                showWtfErrorSnackbar();
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        // Saves the Uri as a string, or null when no capture is pending.
        outState.putString(KEY_CAPTURE_URI, (this.mCaptureUri != null) ? this.mCaptureUri.toString() : null);
        super.onSaveInstanceState(outState);
    }

    /**
     * Puts back the capture Uri, so a camera result that arrives after the activity was recreated
     * can still be found.
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            final String uriString = savedInstanceState.getString(KEY_CAPTURE_URI);
            if (uriString != null) {
                this.mCaptureUri = Uri.parse(uriString);
            }
        }
    }

    @Override public void onMoreButtonPressed() {
        openMoreFragment();
    }

    /**
     * A logged-out user first sees the register overlay, and GetStarted opens only after login.
     */
    @Override public void onGetStartedButtonPressed() {
        if (!mApiController.isUserLoggedIn()) {
            onRegisterButtonPressed(true, false);
        } else {
            openGetStartedFragment();
        }
    }

    /**
     * With fromLandingScreen, one back-stack entry is popped first. FADE_IN is used when
     * popBackStack is true and FADE_OVER otherwise. The overlay is not put on the back stack, so
     * it is taken down by removeOverlay rather than by popping.
     */
    @Override public void onLoginButtonPressed(boolean popBackStack, boolean fromLandingScreen) {
        final LoginFragment fragment = new LoginFragment();
        fragment.updateRegister(false);
        if (fromLandingScreen) {
            popBackStack();
        }
        showFragment(fragment, popBackStack ? FADE_IN : FADE_OVER, R.id.fragment_overlay, false);
    }

    /**
     * Same as onLoginButtonPressed, but with the login fragment in register mode.
     */
    @Override public void onRegisterButtonPressed(boolean popBackStack, boolean fromLandingScreen) {
        final LoginFragment fragment = new LoginFragment();
        fragment.updateRegister(true);
        if (fromLandingScreen) {
            popBackStack();
        }
        showFragment(fragment, popBackStack ? FADE_IN : FADE_OVER, R.id.fragment_overlay, false);
    }

    /**
     * Unknown sections are ignored. Contact and share need connectivity and stop with a snackbar
     * without it.
     */
    @Override public void onMoreEntryClicked(@NonNull String section) {
        if (section == null) {
            throw new NullPointerException("type");
        }
        switch (section) {
            case "challenge":
                openChallenge();
                break;
            case "print":
                openPrintStore();
                break;
            case "settings":
                openSettingsFragment();
                break;
            case "contact":
                if (!isConnected()) {
                    showErrorSnackbar(R.string.internet_unavailable);
                    return;
                }
                PackageUtils.contactUs(this, mApiController.getUserEmail(), false);
                break;
            case "share":
                if (!isConnected()) {
                    showErrorSnackbar(R.string.internet_unavailable);
                    return;
                }
                // Copies the bundled share image into the public pictures directory to get a Uri
                // to attach. If no app can handle the share intent, it is only logged.
                final Uri uri = PackageUtils.extractAsset(this, AppConfig.getSpecificAssetPath(), "tell_friend.jpg", Environment.DIRECTORY_PICTURES, true);
                final Intent intent = PackageUtils.getGenericShareIntent(this, uri);
                if (intent != null) {
                    startActivity(intent);
                } else {
                    log.error("no send intent handler found :/");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Settings open in the overlay and go on the back stack, so back returns to the screen
     * underneath.
     */
    private void openSettingsFragment() {
        showFragment(SettingsFragment.class, SLIDE_HORIZONTAL, R.id.fragment_overlay, true);
    }

    @Override public void onPhotoSelected(@NonNull ImageGalleryFragment.PhotoDetails photo) {
        if (photo == null) {
            throw new NullPointerException("details");
        }
        launchCrop(photo.mediaUri, SLIDE_HORIZONTAL);
    }

    /**
     * Checks for a camera and for mounted external storage before launching, and shows a dialog
     * for whichever check fails first.
     */
    @Override public void onCameraButtonPressed() {
        if (!PackageUtils.isCameraAvailable(this)) {
            showCameraFailedDialog(R.string.camera_unavailable_title, R.string.camera_unavailable_msg);
            return;
        }
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            showCameraFailedDialog(R.string.external_storage_not_mounted_title, R.string.external_storage_not_mounted_message);
            return;
        }
        launchCamera();
    }

    @Override public void onInstagramButtonPressed() {
        openInstagram();
    }

    /**
     * Schedules the challenge notifications on an IO thread. The result and any error are ignored.
     */
    @Override public void onPregnantJoinChallenge() {
        Observable.fromCallable(() -> {
            AppConfig.schedulePregnantChallengeNotifications(this);
            return null;
        })
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());
        // Reuses an existing ChallengeAcceptedFragment and sets its type before showing it.
        ChallengeAcceptedFragment f = findOrCreateFragment(ChallengeAcceptedFragment.class);
        f.updateType("pregnant");
        showFragment(f, SLIDE_HORIZONTAL, R.id.fragment_overlay, true);
    }

    @Override public void onParentJoinChallenge() {
        Observable.fromCallable(() -> {
            AppConfig.scheduleParentChallengeNotifications(this);
            return null;
        })
                .subscribeOn(Schedulers.io())
                .subscribe(Actions.empty(), Actions.empty());
        // The same flow as onPregnantJoinChallenge, with the "parent" type.
        ChallengeAcceptedFragment f = findOrCreateFragment(ChallengeAcceptedFragment.class);
        f.updateType("parent");
        showFragment(f, SLIDE_HORIZONTAL, R.id.fragment_overlay, true);
    }

    @Override public void onGoToHomePressed() {
        // Pops two entries at once. If fewer than two exist, popBackStack(int) does nothing.
        popBackStack(2);
    }

    @Override public void onImageCropped(@Nullable File f) {
        onImageCropped(f, null);
    }

    /**
     * A null file does nothing. The image is decoded off the main thread, at most 2048 in each
     * dimension on low-RAM devices and at original size otherwise. Both Glide caches are skipped,
     * so a newly cropped file at the same path is decoded again and not served from cache.
     */
    public void onImageCropped(@Nullable File f, @Nullable CloudPhoto cloudPhoto) {
        if (f != null) {
            final int size = DeviceUtils.isLowRamDevice() ? 2048 : Target.SIZE_ORIGINAL;
            Observable.fromCallable(() -> Glide.with(this)
                        .load(f)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .override(size, size)
                        .into(-1, -1)
                        .get())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe((Bitmap bitmap) -> {
                        // An existing editor is updated in place so it keeps its state. A new
                        // editor gets the file, the bitmap and the current time as arguments.
                        EditorFragment fragment = findExistingFragment(EditorFragment.class);
                        if (fragment != null) {
                            fragment.updateCroppedFile(f, bitmap);
                            fragment.updateCloudPhoto(cloudPhoto);
                        } else {
                            fragment = new EditorFragment();
                            fragment.updateArguments(f, bitmap, System.currentTimeMillis());
                            fragment.updateCloudPhotoArgument(cloudPhoto);
                        }
                        showFragment(fragment);
                    }, this::showErrorSnackbar);
        }
    }

    /**
     * Reports the error, sends the throwable to Crashlytics and leaves the screen that failed.
     */
    @Override public void onImageError(@Nullable Throwable t) {
        showErrorSnackbar(R.string.unable_to_select_body);
        logException(t);
        popBackStack();
    }

    @Override public void onAddArtworkPressed() {
        // When both pickers are cached, both are shown again. The category picker goes in with no
        // animation and the subcategory picker slides over it, giving two back-stack entries. That
        // matches the popBackStack(2) in onOverlaySelected and onArtworkSubcategoryClose.
        if (mArtworkSubcategoryPickerFragment != null && mArtworkCategoryPickerFragment != null) {
            showFragment(mArtworkCategoryPickerFragment, NONE, R.id.fragment_overlay, true);
            showFragment(mArtworkSubcategoryPickerFragment, SLIDE_VERTICAL, R.id.fragment_overlay, true);
            return;
        }
        if (mArtworkCategoryPickerFragment == null) {
            mArtworkCategoryPickerFragment = newArtworkCategoryPickerFragment();
        }
        showFragment(mArtworkCategoryPickerFragment, SLIDE_VERTICAL, R.id.fragment_overlay, true);
    }

    /**
     * Hook for subclasses that need a different category picker.
     */
    @NonNull protected ArtworkCategoryPickerFragment newArtworkCategoryPickerFragment() {
        return new ArtworkCategoryPickerFragment();
    }

    /**
     * Reuses one font picker and tells it the current font before showing it.
     */
    @Override public void onEditFontPressed(@NonNull EditorFragment editorFragment, @Nullable AppConfig.Font currentFont) {
        if (editorFragment == null) {
            throw new NullPointerException("fragment");
        }
        if (mFontPickerFragment == null) {
            mFontPickerFragment = new FontPickerFragment();
        }
        mFontPickerFragment.updateCurrentFont(currentFont);
        showFragment(mFontPickerFragment, SLIDE_VERTICAL, R.id.fragment_overlay, true);
    }

    @Override public void onPhotoSaved(@NonNull EditorFragment.SavedPhoto result) {
        if (result == null) {
            throw new NullPointerException("result");
        }
        // Reuses an existing share screen and hands it the saved photo.
        ShareFragment fragment = findOrCreateFragment(ShareFragment.class);
        fragment.updateSavedPhoto(result);
        showFragment(fragment);
    }

    /**
     * One-shot read: returns the font and clears it, so a second call returns null.
     */
    @Nullable @Override public AppConfig.Font popSelectedFont() {
        final AppConfig.Font font = mSelectedFont;
        mSelectedFont = null;
        return font;
    }

    /**
     * Pops the font picker first so the editor can become visible. If the editor is visible the
     * font is applied at once. Otherwise it is stored for popSelectedFont. With no editor at all,
     * the font is dropped.
     */
    @Override public void onFontSelected(@NonNull AppConfig.Font font) {
        if (font == null) {
            throw new NullPointerException("font");
        }
        popBackStack();
        final EditorFragment fragment = findExistingFragment(EditorFragment.class);
        if (fragment != null) {
            runOnUiThread(() -> {
                if (fragment.isVisible()) {
                    fragment.fontSelected(font);
                } else {
                    mSelectedFont = font;
                }
            });
        }
    }

    @Override public void onArtworkCategorySelected(@NonNull ArtworkCategory category) {
        if (category == null) {
            throw new NullPointerException("category");
        }
        // Reuses the subcategory picker, pointing it at the new category, so its cached instance
        // stays valid.
        if (mArtworkSubcategoryPickerFragment != null) {
            mArtworkSubcategoryPickerFragment.updateCategory(category);
        } else {
            mArtworkSubcategoryPickerFragment = ArtworkSubcategoryPickerFragment.newInstance(category);
        }
        showFragment(mArtworkSubcategoryPickerFragment, SLIDE_HORIZONTAL, R.id.fragment_overlay, true);
    }

    /**
     * Pops both pickers, the category and the subcategory. The overlay goes to a visible editor
     * directly. Otherwise it is queued in mPendingOverlays as an "artwork" entry for the editor to
     * apply later.
     */
    @Override public void onOverlaySelected(final ArtworkSubcategory category, final String overlayFile) {
        popBackStack(2);
        final EditorFragment fragment = findExistingFragment(EditorFragment.class);
        if (fragment != null) {
            runOnUiThread(() -> {
                if (fragment.isVisible()) {
                    fragment.overlaySelected(overlayFile, category.colorWheelDisabled);
                } else {
                    final BPCanvasOverlayDetails details = new BPCanvasOverlayDetails();
                    details.type = "artwork";
                    details.value = overlayFile;
                    details.colorWheelDisabled = category.colorWheelDisabled;
                    mPendingOverlays.add(details);
                }
            });
        }
    }

    @Override public void onArtworkSubcategoryClose() {
        // Closing the subcategory picker also closes the category picker under it.
        popBackStack(2);
    }

    @Override public void onLockedOverlaySelected(@NonNull ArtworkSubcategory category) {
        if (category == null) {
            throw new NullPointerException("subcategory");
        }
    }

    @Override public void onLockedFontSelected(@Nullable AppConfig.Font font) {
    }

    @Override public void onResetPasswordButtonPressed() {
        showFragment(ResetPasswordFragment.class, FADE_OVER, R.id.fragment_overlay, true);
    }

    /**
     * Stores the mode first, because onUserLoggedIn later routes on it. In settings mode with a
     * date set, DetailsFragment opens directly in pregnant mode when a due date exists. Every
     * other case goes through TellUsMoreFragment.
     */
    @Override public void onRequiresTellUsMore(@NonNull ApiController.DetailsMode mode) {
        if (mode == null) {
            throw new NullPointerException("mode");
        }
        mApiController.setDetailsMode(mode);
        final BaseLandingFragment fragment;
        if (mode == ApiController.DetailsMode.SETTINGS && mApiController.hasDateSet()) {
            fragment = new DetailsFragment();
            ((DetailsFragment)fragment).updatePregnant(mApiController.getUserDueDate() != null);
        } else {
            fragment = new TellUsMoreFragment();
        }
        showFragment(fragment, mode == ApiController.DetailsMode.DUE_DATE ? FADE_IN : FADE_OVER, R.id.fragment_overlay, true);
    }

    /**
     * Routes on the mode stored in onRequiresTellUsMore. Settings mode pops back to the settings
     * screen. Due-date mode only closes the overlay. Initial mode closes it and opens GetStarted.
     */
    @Override public void onUserLoggedIn() {
        AppConfig.rescheduleNotifications(this);
        final ApiController.DetailsMode mode = mApiController.getDetailsMode();
        switch (mode) {
            case SETTINGS:
                popBackStack(SettingsFragment.class);
                break;
            case DUE_DATE:
                removeOverlay();
                break;
            case INITIAL:
                removeOverlay();
                openGetStartedFragment();
                break;
        }
    }

    /**
     * Opening the share screen for a cloud photo needs connectivity. The SavedPhoto holds only the
     * cloud photo.
     */
    @Override public void onCloudPhotoSelected(@NonNull CloudPhoto cloudFile) {
        if (cloudFile == null) {
            throw new NullPointerException("cloudPhoto");
        }
        if (!isConnected()) {
            showErrorSnackbar(R.string.internet_unavailable);
            return;
        }
        ShareFragment fragment = findOrCreateFragment(ShareFragment.class);
        fragment.updateSavedPhoto(new EditorFragment.SavedPhoto(null, cloudFile, null));
        showFragment(fragment);
    }

    /**
     * Restarts the activity with its current intent, so every screen is rebuilt for the logged-out
     * state.
     */
    @Override public void onUserLoggedOut() {
        AppConfig.rescheduleNotifications(this);
        mApiController.setCloudEnabled(true);
        finish();
        startActivity(getIntent());
    }

    /**
     * The user argument is only null-checked. The details flow starts in settings mode.
     */
    @Override public void onUpdateDetailsPressed(@NonNull User user) {
        if (user == null) {
            throw new NullPointerException("user");
        }
        onRequiresTellUsMore(ApiController.DetailsMode.SETTINGS);
    }

    /**
     * Reuses the details screen in non-pregnant mode.
     */
    @Override public void onBabyButtonPressed() {
        DetailsFragment fragment = findOrCreateFragment(DetailsFragment.class);
        fragment.updatePregnant(false);
        showFragment(fragment, FADE_OVER, R.id.fragment_overlay, true);
    }

    /**
     * Reuses the details screen in pregnant mode.
     */
    @Override public void onPregnantButtonPressed() {
        DetailsFragment fragment = findOrCreateFragment(DetailsFragment.class);
        fragment.updatePregnant(true);
        showFragment(fragment, FADE_OVER, R.id.fragment_overlay, true);
    }

    /**
     * Skipping details closes the overlay and continues to GetStarted, the same as the initial
     * login path.
     */
    @Override public void onSkipButtonPressed() {
        removeOverlay();
        openGetStartedFragment();
    }

    /**
     * Returns to the landing screen and drops the cached font and subcategory pickers, so a new
     * image starts with fresh pickers.
     */
    @Override public void onCreateNewPressed() {
        openLandingFragment(SLIDE_HORIZONTAL_REVERSE);
        mArtworkSubcategoryPickerFragment = null;
        mFontPickerFragment = null;
    }

    @Override public void onPrintStorePressed() {
        openPrintStore();
    }

    /**
     * Shows progress, downloads the original image off the main thread and copies it into the
     * cache as "cropped". The editor opens with the cloud photo attached, which skips the crop
     * step.
     */
    @Override public void onCloudPhotoEditSelected(@NonNull CloudPhoto cloudFile) {
        if (cloudFile == null) {
            throw new NullPointerException("cloudPhoto");
        }
        showProgressDialog();
        Observable.fromCallable(() -> Glide.with(this)
                    .load(cloudFile.getOriginalUri())
                    .downloadOnly(-1, -1)
                    .get())
                .subscribeOn(Schedulers.io())
                .map(file -> {
                    try {
                        return new File(MediaUtils.copyToCache(this, file, "cropped"));
                    } catch (Exception e) {
                        // Rethrows the checked exception unchecked, so it reaches the error
                        // callback below.
                        throw Exceptions.propagate(e);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(file -> {
                    hideProgressDialog();
                    // The editor opens only after the progress dismiss delay, once the dialog has
                    // had time to close. A pending call is dropped in onDestroy.
                    mHandler.postDelayed(() -> onImageCropped(file, cloudFile), PROGRESS_DISMISS_DELAY);
                }, e -> {
                    hideProgressDialog();
                    showErrorSnackbar(e);
                });
    }

    @Override public void onFollowInstagramPressed() {
        openInstagram();
    }

    /**
     * Opens the profile in the official app when it can handle the intent, and in the browser
     * otherwise.
     */
    @Override public void onFollowTwitterPressed() {
        Uri uri = Uri.parse("twitter://user?screen_name=" + AppConfig.getTwitterProfile());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.twitter.android");
        if (PackageUtils.isIntentAvailable(getApplicationContext(), intent)) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.twitter.com/" + AppConfig.getTwitterProfile())));
        }
    }

    /**
     * Same approach as onFollowTwitterPressed, with the Pinterest profile.
     */
    @Override public void onFollowPinterestPressed() {
        Uri uri = Uri.parse("pinterest://user/" + AppConfig.getPinterestProfile());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.pinterest");
        if (PackageUtils.isIntentAvailable(getApplicationContext(), intent)) {
            startActivity(intent);
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.pinterest.com/" + AppConfig.getPinterestProfile())));
        }
    }

    /**
     * Uses the app's own URL scheme only when the app is installed and enabled.
     * NameNotFoundException leaves the plain web URL in place.
     */
    @Override public void onFollowFacebookPressed() {
        final String url = AppConfig.getFacebookURL();
        Uri uri = Uri.parse(url);
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (applicationInfo.enabled) {
                uri = Uri.parse("fb://facewebmodal/f?href=" + url);
            }
        } catch (PackageManager.NameNotFoundException ex) {
        }
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Clears the share flag so back no longer finishes from the crop screen. The landing screen is
     * not on the back stack, so back from it finishes the activity.
     */
    private void openLandingFragment(@NonNull TransitionType transitionType) {
        if (transitionType == null) {
            throw new NullPointerException("transitionType");
        }
        mFromShareAction = false;
        showFragment(LandingFragment.class, transitionType, R.id.fragment_content, false);
    }

    private void openMoreFragment() {
        showFragment(MoreFragment.class, JAZZ_VERTICAL, R.id.fragment_overlay, true);
    }

    private void openGetStartedFragment() {
        showFragment(GetStartedFragment.class, ZOOM_FADE, R.id.fragment_content, true);
    }

    /**
     * Inserts an empty MediaStore row to get a Uri for the camera to write into. onActivityResult
     * reads it back.
     */
    private void launchCamera() {
        final ContentValues values = new ContentValues();
        mCaptureUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        log.debug("image capture URI: {}, ActId: {}", mCaptureUri, this);
        final Intent intent = PackageUtils.createCameraIntent(mCaptureUri);
        if (PackageUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, TAKE_PICTURE);
        } else {
            log.error("Unable to grab image capture URI, ActId: {}", this);
            showWtfErrorSnackbar();
        }
    }

    /**
     * Every startActivity call from this activity, including the social and share links, shows a
     * snackbar instead of crashing when no app can handle the intent.
     */
    @Override public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showErrorSnackbar(R.string.activity_not_found);
        }
    }

    protected void popBackStack() {
        popBackStack(1);
    }

    /**
     * Pops only when there are at least count entries. Asking for 2 with one entry pops nothing.
     * After each pop, the current fragment is the overlay fragment if one is visible, otherwise
     * the content fragment. Any error is logged and reported, and the app restarts from its launch
     * intent.
     */
    private void popBackStack(int count) {
        if (!isFinishing()) {
            try {
                if (mFragmentManager.getBackStackEntryCount() >= count) {
                    for (int i = 0; i < count; i++) {
                        mFragmentManager.popBackStackImmediate();
                        Fragment f = mFragmentManager.findFragmentById(R.id.fragment_overlay);
                        if (f == null || !f.isVisible()) {
                            f = mFragmentManager.findFragmentById(R.id.fragment_content);
                        }
                        mCurrentFragment = (BaseFragment)f;
                    }
                }
            } catch (Throwable t) {
                log.error("error popping backstack", t);
                logException(t);
                finish();
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        } else {
            log.debug("activity is finishing, not popping backstack");
        }
    }

    /**
     * Pops until the current fragment is exactly targetClass, so subclasses do not count, or until
     * the stack is empty. Errors are handled as in popBackStack(int).
     */
    private void popBackStack(@NonNull Class<? extends Fragment> targetClass) {
        if (targetClass == null) {
            throw new NullPointerException("targetClass");
        }
        if (!isFinishing()) {
            try {
                while (mCurrentFragment != null && mCurrentFragment.getClass() != targetClass) {
                    if (!mFragmentManager.popBackStackImmediate()) {
                        break;
                    }
                    Fragment f = mFragmentManager.findFragmentById(R.id.fragment_overlay);
                    if (f == null || !f.isVisible()) {
                        f = mFragmentManager.findFragmentById(R.id.fragment_content);
                    }
                    mCurrentFragment = (BaseFragment)f;
                }
            } catch (Throwable t) {
                log.error("error popping backstack", t);
                logException(t);
                finish();
                startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
            }
        } else {
            log.debug("activity is finishing, not popping backstack");
        }
    }

    /**
     * Reuses the crop screen and gives it the new image Uri.
     */
    private void launchCrop(@NonNull Uri uri, @NonNull TransitionType transitionType) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        if (transitionType == null) {
            throw new NullPointerException("transitionType");
        }
        CropFragment fragment = findOrCreateFragment(CropFragment.class);
        fragment.updateUri(uri);
        showFragment(fragment, transitionType);
    }

    private void logException(@Nullable Throwable t) {
        // Sends the throwable to Crashlytics.
        Crashlytics.logException(t);
    }

    /**
     * Only one camera failure dialog exists at a time. It is not cancelable, so only OK closes it,
     * and OK also clears the field.
     */
    private void showCameraFailedDialog(@StringRes int title, @StringRes int message) {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    mDialog = null;
                })
                .show();
    }

    /**
     * Opens the profile in the Instagram app when it can handle the intent. Otherwise it falls
     * back to the web profile URL.
     */
    private void openInstagram() {
        Uri uri = Uri.parse("http://instagram.com/_u/" + AppConfig.getInstagramProfile());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.instagram.android");
        if (PackageUtils.isIntentAvailable(getApplicationContext(), intent)) {
            startActivity(intent);
        } else {
            final Uri url = Uri.parse("http://instagram.com/" + AppConfig.getInstagramProfile());
            startActivity(new Intent(Intent.ACTION_VIEW, url));
        }
    }

    /**
     * Needs connectivity. The Kite SDK opens the shop for the product with an empty image list. An
     * unknown product or a missing SDK shows an unavailable message.
     */
    @Override public void printProductSelected(String productName) {
        if (!mConnected) {
            showErrorSnackbar(R.string.alert_dialog_message_connectivity);
            return;
        }
        Product product = AppConfig.getProductForProductName(productName);
        final KiteSDK kiteSdk = AppConfig.getKiteSDK();
        if (product != null && kiteSdk != null) {
            kiteSdk.startShoppingForProducts(this, new ArrayList<Asset>(), product.getId());
        } else {
            log.error("product was null");
            showErrorSnackbar(R.string.feature_unavailable_title);
        }
    }

    private void openChallenge() {
        // The challenge screen opens in the overlay and goes on the back stack.
        showFragment(ChallengeFragment.class, SLIDE_HORIZONTAL, R.id.fragment_overlay, true);
    }

    private void openPrintStore() {
        // The print store opens the same way as the challenge screen.
        showFragment(PrintStoreFragment.class, SLIDE_HORIZONTAL, R.id.fragment_overlay, true);
    }

    /**
     * Replaces any hide already scheduled, so the dialog closes one delay after the last call.
     */
    @Override public void hideProgressDialog() {
        mHandler.removeCallbacks(mHideProgressRunnable);
        mHandler.postDelayed(mHideProgressRunnable, PROGRESS_DISMISS_DELAY);
    }

    /**
     * Cancels any scheduled hide and keeps the existing dialog, so a hide then show in quick
     * succession leaves the same dialog up. If the user cancels the dialog, the cancel listener
     * clears the field and drops the scheduled hide.
     */
    @Override public void showProgressDialog() {
        mHandler.removeCallbacks(mHideProgressRunnable);
        if (mProgressDialog == null) {
            mProgressDialog = SimpleProgressDialog.show(this, d -> {
                mHandler.removeCallbacks(mHideProgressRunnable);
                d.dismiss();
                mProgressDialog = null;
            });
        }
    }
}
