/*
 * Shows a saved photo as a preview, with a row of share icons, the cloud upload status, and
 * buttons to order prints, to create a new photo or edit this one, and to delete it. It also shows
 * one-time feedback and social prompts. onCreate resolves mBitmapUri from the saved photo's local
 * path or its cloud URI. onViewCreated builds mTargets from the apps that are present and draws
 * them through updateView, and onResume may swap mBitmapUri for a local copy of the cloud image
 * while it tracks the upload state. User actions reach the host through Communicator, and the
 * single mDialog field is shared by the delete prompt and the feedback and social prompts.
 */
package com.melvolor.pics.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.FollowIntentHost;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.CloudPhoto;
import com.melvolor.pics.util.GlideUtils;
import com.melvolor.pics.util.ImageUtils;
import com.melvolor.pics.util.MediaUtils;
import com.melvolor.pics.util.ObjectUtils;
import com.melvolor.pics.util.PackageUtils;
import com.melvolor.pics.util.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * This fragment displays a preview of the photo created and gives the user various options
 * including print order, sharing and edit.
 */
public final class ShareFragment extends BaseFragment {
    private static final Logger log = LoggerFactory.getLogger(ShareFragment.class);

    // animation parameters
    private static final int TARGET_ITEM_ANIM_START_DELAY_MILLIS = 350;
    /**
     * Each animated view starts 100 ms after the one before it, on top of the 350 ms base delay;
     * see animateIn for the full formula.
     */
    private static final int TARGET_ITEM_ANIM_STAGGER_MILLIS = 100;
    private static final int TARGET_ITEM_ANIM_DURATION_MILLIS = 225;

    // argument keys
    private static final String ARG_SAVED_PHOTO = "savedPhoto";

    // api controller
    @NonNull
    private ApiController mApiController = ApiController.getInstance();

    // current edited photo
    @NonNull
    private EditorFragment.SavedPhoto mSavedPhoto;

    // dialog (used for feedback/social)
    @Nullable
    private Dialog mDialog;

    // cloud photo of the saved photo, if any
    @Nullable
    private CloudPhoto mCloudPhoto;

    // bitmap uri
    @NonNull
    private Uri mBitmapUri;

    // all available targets
    @NonNull
    private final List<ShareTarget> mTargets = new ArrayList<>();

    /**
     * Hidden whenever shouldShowEdit() is true, so the success row only appears for a newly
     * created photo rather than for an existing cloud photo opened for editing.
     */
    @BindView(R.id.share_success_layout) LinearLayout mSuccessLayout;
    @BindView(R.id.share_cloud_success_container) View mCloudSuccessContainer;
    /**
     * The progress view and the tick view are always shown as opposites: progress only while the
     * upload state is UPLOADING, the tick otherwise.
     */
    @BindView(R.id.share_cloud_progress) View mCloudProgressView;
    @BindView(R.id.share_cloud_tick) View mCloudTickView;
    @BindView(R.id.share_cloud_success_text) TextView mCloudSuccessText;
    @BindView(R.id.share_target_container) LinearLayout mShareTargetContainer;
    @BindView(R.id.share_preview_image) ImageView mPreview;
    @BindView(R.id.share_tag_line) TextView mTagLine;
    /**
     * Its text switches between "edit photo" and "create new" in updateView, and
     * onCreateNewButtonClick uses the same test to decide which host callback to make.
     */
    @BindView(R.id.share_create_new) TextView mCreateNewText; // also used for edit
    @BindView(R.id.share_delete) View mDeleteButton;
    @BindView(R.id.share_order_prints_button) FrameLayout mPrintStoreButton;
    @BindView(R.id.share_order_prints_text) TextView mOrderPrintsText;

    // communication
    @NonNull
    private Communicator mCommunicator;

    /**
     * The host is only bound here; in the support fragment lifecycle this runs after
     * onViewCreated, so code run directly from onViewCreated must not call mCommunicator, and only
     * later click and subscription callbacks use it.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // The fragment fails fast with IllegalStateException when attached to a host that does not
        // implement Communicator, instead of failing later on a click.
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        mCommunicator = (Communicator) activity;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The saved photo comes from the arguments bundle, which updateSavedPhoto also rewrites,
        // so a re-created fragment reads the most recent photo here.
        mSavedPhoto = (EditorFragment.SavedPhoto) getArguments().getSerializable(ARG_SAVED_PHOTO);
        ObjectUtils.validateNonNull(mSavedPhoto);

        mCloudPhoto = mSavedPhoto.cloudPhoto;

        final Uri parsedPhotoUri = parsedSavedPhotoUri(mSavedPhoto.localUri);
        if (parsedPhotoUri != null) {
            mBitmapUri = parsedPhotoUri;
        } else if (mCloudPhoto != null) {
            // Used only when there is no local path; if there is neither a local path nor a cloud
            // photo, mBitmapUri stays unset and the check below rejects it.
            mBitmapUri = Uri.parse(mCloudPhoto.getCreatedUri());
        }

        ObjectUtils.validateNonNull(mBitmapUri);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final Context context = getContext();

        setTitle(getString(R.string.share_your_creation));

        // Cleared first because onViewCreated runs again each time the view is re-created, and
        // appending again would duplicate the icons.
        mTargets.clear();

        // instagram
        if (PackageUtils.isInstagramAvailable(context)) {
            // The order of these additions is the left-to-right order of the icons, and each app
            // is offered only when it is installed.
            mTargets.add(
                    new ShareTarget(R.drawable.instagram, PackageUtils.getInstagramIntent(mBitmapUri)));
        }

        // facebook
        if (PackageUtils.isFacebookAvailable(context)) {
            mTargets.add(
                    new ShareTarget(R.drawable.facebook, PackageUtils.getFacebookIntent(mBitmapUri)));
        }

        // twitter
        if (PackageUtils.isTwitterAvailable(context)) {
            mTargets.add(
                    new ShareTarget(R.drawable.twitter, PackageUtils.getTwitterIntent(mBitmapUri)));
        }

        // sms
        if (PackageUtils.hasTelephony(context)) {
            // SMS needs both telephony hardware and an activity able to handle the built intent;
            // otherwise no icon is added.
            final Intent intent = PackageUtils.getSmsIntent(context, mBitmapUri);
            if (PackageUtils.isIntentAvailable(context, intent)) {
                mTargets.add(new ShareTarget(R.drawable.sms, intent));
            }
        }

        // email
        final Intent emailIntent = PackageUtils.getEmailIntent(context, mBitmapUri);
        // getEmailIntent may return null, for example when nothing can handle it, and in that case
        // the email icon is left out.
        if (emailIntent != null) {
            mTargets.add(new ShareTarget(R.drawable.mail, emailIntent));
        }

        // more
        mTargets.add(new ShareTarget(R.drawable.more, PackageUtils.createBaseIntent(mBitmapUri)));

        // The preview always loads from mBitmapUri as resolved in onCreate; a later swap of the
        // URI in onResume does not reload this view.
        GlideUtils.loadExternal(this, mBitmapUri).into(mPreview);
        // The list of targets must be complete before this call, since updateView creates one icon
        // per entry in mTargets.
        updateView();

        // show full screen dialog if necessary
        showDialogIfNecessary();

        setStatusBarColor(R.color.white);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a cloud photo has a created URI to fetch from; otherwise the local-copy lookup
        // below is skipped.
        final String imageUriString = mCloudPhoto != null ? mCloudPhoto.getCreatedUri() : null;

        final Context context = getContext();
        // A local copy is looked for only when the saved photo has no local path of its own, so a
        // photo opened straight from the cloud gets shared from a device file when possible.
        if (context != null && mSavedPhoto.localUri == null && imageUriString != null) {
            // The quick lookup on the main thread returns an existing local copy if there is one;
            // only when it returns null is the slower fetch started below.
            final Uri localUri = MediaUtils.getCloudImageLocalUriIfExists(context, imageUriString);
            if (localUri != null) {
                mBitmapUri = localUri;
            } else {
                mCommunicator.showProgressDialog();
                // The fetch runs on the IO scheduler and delivers on the main thread, and the
                // progress dialog is hidden on both the success and the error path.
                Observable.fromCallable(() -> MediaUtils.getCloudImageLocalUri(context, imageUriString))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe(localUriResult -> {
                            mCommunicator.hideProgressDialog();
                            // A null result keeps the cloud URI in mBitmapUri, so sharing still
                            // works, just not from a local file.
                            if (localUriResult != null) {
                                mBitmapUri = localUriResult;
                            }
                        }, e -> {
                            mCommunicator.hideProgressDialog();
                            showErrorSnackbar(e);
                        });
            }
        }

        // display cloud info if a user is logged in AND cloud is enabled
        final boolean cloudEnabled = mApiController.isUserLoggedIn() && mApiController.isCloudEnabled();
        // The container is hidden unless the user is logged in and the cloud is enabled, and no
        // upload state is followed in that case.
        mCloudSuccessContainer.setVisibility(cloudEnabled ? View.VISIBLE : View.GONE);

        if (cloudEnabled) {
            mApiController.uploadState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(state -> {
                        // UPLOADING shows the spinner; every other state shows the tick, including
                        // ERROR, whose text is "not uploaded".
                        mCloudTickView.setVisibility(state == ApiController.State.UPLOADING ? View.GONE : View.VISIBLE);
                        mCloudProgressView.setVisibility(state == ApiController.State.UPLOADING ? View.VISIBLE : View.GONE);
                        switch (state) {
                            // EMPTY is treated like a finished upload, so the text reads
                            // "uploaded" when nothing is pending.
                            case EMPTY:
                            case UPLOAD_COMPLETE:
                                mCloudSuccessText.setText(R.string.uploaded_to_cloud);
                                break;
                            case UPLOADING:
                                mCloudSuccessText.setText(R.string.uploading_to_cloud);
                                break;
                            case ERROR:
                                mCloudSuccessText.setText(R.string.not_uploaded);
                                break;
                            // An unavailable network and a queued upload share the "queued" text.
                            case NETWORK_UNAVAILABLE:
                            case QUEUED:
                                mCloudSuccessText.setText(R.string.queued_cloud);
                                break;
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        // The status bar colour set in onViewCreated is cleared, and any prompt dismissed, before
        // the view is torn down.
        clearStatusBarColor();
        dismissDialog();
        super.onDestroyView();
    }

    // delete button click
    @OnClick(R.id.share_delete)
    void onDeleteButtonClick() {
        // The delete prompt is never shown while offline; ensureConnected returns false and the
        // click is ignored.
        if (!ensureConnected()) {
            return;
        }

        // Only cloud photos can be deleted; for a local-only photo the click does nothing.
        if (mCloudPhoto != null) {
            // A feedback or social dialog may still be open in the shared mDialog field, so it is
            // dismissed before the field is reused.
            if (mDialog != null) {
                mDialog.dismiss();
            }

            mDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.delete_photo)
                    .setMessage(R.string.delete_prompt)
                    .setCancelable(false)
                    .setPositiveButton(R.string.delete, (dialog, which) -> {
                        dialog.dismiss();
                        // The photo is taken from the field when the button is pressed, not when
                        // the prompt was built.
                        onDeleteConfirmed(mCloudPhoto);
                        // The field is cleared after each button so later calls to dismissDialog
                        // do not act on a dialog that is already closed.
                        mDialog = null;
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        dialog.dismiss();
                        mDialog = null;
                    })
                    .show();
        }
    }

    // delete is confirmed
    private void onDeleteConfirmed(@NonNull final CloudPhoto cloudPhoto) {
        if (cloudPhoto == null) {
            throw new NullPointerException("cloudPhoto");
        }

        // Connectivity is checked again because the network can drop while the confirmation prompt
        // is open.
        if (!ensureConnected()) {
            return;
        }

        mCommunicator.showProgressDialog();
        // After a successful removal, the user profile is refreshed so the app's stored user data
        // matches the server.
        mApiController.removeImage(cloudPhoto.getImageId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(response -> mApiController.refreshMe()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .doOnUnsubscribe(() -> {
                            // This runs when the refresh subscription is unsubscribed, which
                            // includes after it completes or fails, so the progress dialog is
                            // hidden and the screen is left on both refresh outcomes.
                            mCommunicator.hideProgressDialog();
                            getActivity().onBackPressed();
                        })
                        .subscribe(userResponse -> {
                            // A refresh that returns but is not successful shows the server's
                            // error message, and the stored user response stays unchanged.
                            if (!userResponse.isSuccessful()) {
                                showErrorSnackbar(userResponse.getErrorMessage(getContext()));
                            } else {
                                mApiController.setUserResponse(userResponse, false);
                            }
                        }, this::showErrorSnackbar), e -> {
                    // If the removal itself fails, the progress dialog is hidden and the user
                    // stays on this screen with an error snackbar.
                    mCommunicator.hideProgressDialog();
                    showErrorSnackbar(e);
                    log.error("error deleting photo", e);
                });
    }

    // create new button
    @OnClick(R.id.share_create_new_button)
    void onCreateNewButtonClick() {
        // The action runs as the callback of the spring animation on the text, not at once on the
        // tap.
        springView(mCreateNewText, () -> {
            // Editing needs both a cloud photo and a connection; an offline tap in edit mode does
            // nothing beyond ensureConnected's own handling.
            if (mCloudPhoto != null && shouldShowEdit()) {
                if (!ensureConnected()) {
                    return;
                }

                mCommunicator.onCloudPhotoEditSelected(mCloudPhoto);
            } else {
                mCommunicator.onCreateNewPressed();
            }
        });
    }

    // conditions where we show "edit photo"
    private boolean shouldShowEdit() {
        // True only for an existing cloud photo that has no pending upload, that is, a photo
        // reopened from the cloud rather than just created.
        return mCloudPhoto != null && mSavedPhoto.upload == null;
    }

    // order prints
    @OnClick(R.id.share_order_prints_button)
    void onPrintStoreButtonClick() {
        // Like the create button, the host is called from the end of the spring animation on the
        // button text.
        springView(mOrderPrintsText, () -> mCommunicator.onPrintStorePressed());
    }

    // show dialog if necessary
    private void showDialogIfNecessary() {
        final FragmentActivity activity = getActivity();

        // Any open dialog, including a delete prompt, is closed first so that only one dialog is
        // held in mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }

        if (activity == null) {
            return;
        }

        View dialogView = null;
        // At most one prompt is shown per view creation; the checks run in order, so first-time
        // feedback wins over feedback-again, and that wins over both social prompts.
        if (AppConfig.shouldShowFeedback(activity)) {
            dialogView = createFeedbackDialog(activity, false);
        } else if (AppConfig.shouldShowFeedbackAgain(activity)) {
            dialogView = createFeedbackDialog(activity, true);
        } else if (AppConfig.shouldShowSocial(activity)) {
            dialogView = createSocialDialog(activity, false);
        } else if (AppConfig.shouldShowSocialAgain(activity)) {
            dialogView = createSocialDialog(activity, true);
        }

        if (dialogView != null) {
            showDialog(activity, dialogView);
        }
    }

    // show dialog with given content
    private void showDialog(@NonNull final Context context, @NonNull final View view) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        if (view == null) {
            throw new NullPointerException("view");
        }

        // This does not dismiss a dialog already in mDialog, so every caller dismisses the
        // previous one before calling it.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final Window window = mDialog.getWindow();
        if (window != null) {
            // The transparent window background lets the inflated layout's own shape show instead
            // of the default dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }

        mDialog.setContentView(view);
        // The user can't dismiss the prompt with back or an outside tap, so it closes only through
        // its buttons, which also record that it was shown.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    // create feedback dialog view
    @NonNull
    private View createFeedbackDialog(@NonNull final Context context, final boolean again) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        // Inflated with no parent because the view becomes the content of a separate Dialog
        // window.
        final View rootView = View.inflate(context, R.layout.dialog_feedback, null);

        final TextView titleText = rootView.findViewById(R.id.dialog_feedback_title);
        final String appName = getString(R.string.app_name);
        titleText.setText(getString(R.string.loving_app, appName));

        final ImageView image = rootView.findViewById(R.id.dialog_feedback_image);
        final String path = AppConfig.getSpecificAssetPath() + "luv_app.jpg";
        // A missing or unreadable asset image hides the ImageView instead of leaving an empty
        // space.
        if (!ImageUtils.loadImageFromAssets(image, context.getAssets(), path)) {
            image.setVisibility(View.GONE);
        }

        final TextView yesButton = rootView.findViewById(R.id.dialog_feedback_yes_button);
        yesButton.setOnClickListener(v -> {
            // Removing the listener makes a second fast tap do nothing while the first one swaps
            // the dialogs.
            yesButton.setOnClickListener(null);
            dismissDialog();
            // The answer, and whether this is the repeat prompt, are carried into the secondary
            // dialog, and the first dialog is dismissed before the second replaces it.
            showDialog(context, createFeedbackSecondaryDialog(context, true, again));
        });

        final TextView noButton = rootView.findViewById(R.id.dialog_feedback_no_button);
        noButton.setOnClickListener(v -> {
            noButton.setOnClickListener(null);
            dismissDialog();
            showDialog(context, createFeedbackSecondaryDialog(context, false, again));
        });

        return rootView;
    }

    // create feedback secondary dialog view
    @NonNull
    private View createFeedbackSecondaryDialog(@NonNull final Context context,
            final boolean positive, final boolean again) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        final View rootView = View.inflate(context, R.layout.dialog_feedback_secondary, null);

        final TextView titleText =
                rootView.findViewById(R.id.dialog_feedback_secondary_title);
        titleText.setText(positive ? R.string.great_to_hear : R.string.sorry_to_hear);

        final TextView messageText =
                rootView.findViewById(R.id.dialog_feedback_secondary_message);
        messageText.setText(positive ? R.string.leave_a_review : R.string.let_us_know_why);

        final ImageView image =
                rootView.findViewById(R.id.dialog_feedback_secondary_image);
        // The asset name depends on the answer: "happy.jpg" after yes and "no_sad.jpg" after no,
        // both under the app-specific asset path.
        final String path = AppConfig.getSpecificAssetPath() + (positive ? "happy" : "no_sad") + ".jpg";
        if (!ImageUtils.loadImageFromAssets(image, context.getAssets(), path)) {
            image.setVisibility(View.GONE);
        }

        final TextView yesButton =
                rootView.findViewById(R.id.dialog_feedback_secondary_yes_button);
        yesButton.setText(positive ? R.string.leave_a_review_button : R.string.email_us);
        yesButton.setOnClickListener(v -> {
            yesButton.setOnClickListener(null);
            // Either action (a review after yes, an email after no) marks both the first and the
            // repeat feedback as shown.
            AppConfig.setFeedbackShown(context);
            AppConfig.setFeedbackShownAgain(context);
            if (positive) {
                PackageUtils.rateApp(context);
            } else {
                PackageUtils.contactUs(context, mApiController.getUserEmail(), true);
            }
            dismissDialog();
        });

        final TextView noButton =
                rootView.findViewById(R.id.dialog_feedback_secondary_no_button);
        noButton.setText(positive ? R.string.no_help : R.string.not_now);
        noButton.setOnClickListener(v -> {
            noButton.setOnClickListener(null);
            AppConfig.setFeedbackShown(context);
            // Declining sets only the first flag when the answer was positive on the first
            // showing; every other case also sets the repeat flag. For example: positive and first
            // time sets one flag, while negative, or any repeat, sets both.
            if (!positive || again) {
                AppConfig.setFeedbackShownAgain(context);
            }
            dismissDialog();
        });

        return rootView;
    }

    // create the social dialog view
    @NonNull
    private View createSocialDialog(@NonNull final Context context, final boolean again) {
        if (context == null) {
            throw new NullPointerException("context");
        }

        final View rootView = View.inflate(context, R.layout.dialog_social, null);

        final ImageView image = rootView.findViewById(R.id.dialog_social_image);
        final String path = AppConfig.getSpecificAssetPath() + "social_notags.jpg";
        if (!ImageUtils.loadImageFromAssets(image, context.getAssets(), path)) {
            image.setVisibility(View.GONE);
        }

        final TextView instagramButton =
                rootView.findViewById(R.id.dialog_social_instagram_button);
        instagramButton.setOnClickListener(v -> {
            instagramButton.setOnClickListener(null);
            // Following on either network marks both social prompts as shown, and the dialog
            // closes even if the connection check then fails.
            AppConfig.setSocialShown(context);
            AppConfig.setSocialShownAgain(context);
            dismissDialog();
            if (ensureConnected()) {
                mCommunicator.onFollowInstagramPressed();
            }
        });

        final TextView facebookButton =
                rootView.findViewById(R.id.dialog_social_facebook_button);
        facebookButton.setOnClickListener(v -> {
            facebookButton.setOnClickListener(null);
            AppConfig.setSocialShown(context);
            AppConfig.setSocialShownAgain(context);
            dismissDialog();
            if (ensureConnected()) {
                mCommunicator.onFollowFacebookPressed();
            }
        });

        final TextView noButton = rootView.findViewById(R.id.dialog_social_no_button);
        noButton.setOnClickListener(v -> {
            noButton.setOnClickListener(null);
            // Declining records only the prompt now being shown, so declining the first one sets
            // just the first flag.
            if (again) {
                AppConfig.setSocialShownAgain(context);
            } else {
                AppConfig.setSocialShown(context);
            }
            dismissDialog();
        });

        return rootView;
    }

    // dismisses the current dialog
    private void dismissDialog() {
        // The field is cleared so that a later call does nothing, and so that
        // showDialogIfNecessary's own check sees no dialog.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    // set new edited photo
    public void updateSavedPhoto(@NonNull final EditorFragment.SavedPhoto savedPhoto) {
        // An explicit null check backs the annotation, so a null photo fails here before any field
        // is changed.
        if (savedPhoto == null) {
            throw new NullPointerException("savedPhoto");
        }

        log.debug("Updated Saved Photo: {}", savedPhoto);

        // The cloud photo is taken from the new saved photo, so it may become null and turn off
        // edit mode the next time the view is drawn.
        mSavedPhoto = savedPhoto;
        mCloudPhoto = mSavedPhoto.cloudPhoto;

        // parse photo if necessary
        final Uri parsedPhotoUri = parsedSavedPhotoUri(mSavedPhoto.localUri);
        // This uses the same rule as onCreate: a non-empty local path first, then the cloud URI.
        if (parsedPhotoUri != null) {
            mBitmapUri = parsedPhotoUri;
        } else if (mCloudPhoto != null) {
            mBitmapUri = Uri.parse(mCloudPhoto.getCreatedUri());
        }

        ObjectUtils.validateNonNull(mBitmapUri);

        // The argument is written back so that onCreate reads this photo if the fragment is
        // re-created.
        updateSerializableArgument(ARG_SAVED_PHOTO, savedPhoto);
    }

    // file path or content uri string to URI
    @Nullable
    private Uri parsedSavedPhotoUri(@Nullable final String path) {
        // Both null and empty paths give null, which makes the callers fall back to the cloud URI.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (path.startsWith("content://")) {
            return Uri.parse(path);
        }

        return Uri.fromFile(new File(path));
    }

    // update all views
    private void updateView() {
        mPrintStoreButton.setVisibility(AppConfig.isPrintStoreOn() ? View.VISIBLE : View.GONE);
        mSuccessLayout.setVisibility(shouldShowEdit() ? View.GONE : View.VISIBLE);
        mCreateNewText.setText(shouldShowEdit() ? R.string.edit_photo : R.string.create_new);
        mDeleteButton.setVisibility(shouldShowEdit() ? View.VISIBLE : View.GONE);

        final String tag = AppConfig.getTag();
        // With a tag of "abc", the two parts are "<b>#abc</b>" and "<b>@abc</b>"; they fill the
        // two format slots of the tagline string before the HTML is parsed, so they appear in
        // bold.
        final String htmlPart1 = "<b>#" + tag + "</b>";
        final String htmlPart2 = "<b>@" + tag + "</b>";
        final Spanned result = Html.fromHtml(
                String.format(getText(R.string.share_screen_tagline).toString(), htmlPart1, htmlPart2));
        mTagLine.setText(result);

        final Context context = getActivity();
        final int targetsCount = mTargets.size();
        final int iconSize = context.getResources().getDimensionPixelSize(R.dimen.share_fragment_icon_size);

        // Old icons are removed first because updateView rebuilds the whole row from mTargets each
        // time.
        mShareTargetContainer.removeAllViews();

        for (int i = 0; i < targetsCount; i++) {
            final ShareTarget shareTarget = mTargets.get(i);

            final ImageView imageView = (ImageView) View.inflate(context, R.layout.share_target_item, null);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));

            // The padding is a sixteenth of the icon size; for example, a 96 px icon gets 6 px on
            // each side.
            final int padding = iconSize / 16;
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(shareTarget.mIconResource);
            imageView.setOnClickListener(view1 -> springView(view1, () -> {
                // Sharing is refused while offline, with a snackbar instead of an intent launch.
                if (!isConnected()) {
                    showErrorSnackbar(R.string.internet_unavailable);
                    return;
                }

                final Intent intent = shareTarget.mIntent;
                // The stream extra is set on each tap from the current mBitmapUri, so the intent
                // shares the local copy found in onResume even though it was built earlier with
                // the first URI; the same Intent object is reused and overwritten on each tap.
                intent.putExtra(Intent.EXTRA_STREAM, mBitmapUri);

                try {
                    startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    // If the target app can't be launched, for example because it was removed
                    // after the list was built, the user sees a snackbar instead of a crash.
                    showErrorSnackbar(R.string.activity_not_found);
                }
            }));

            mShareTargetContainer.addView(imageView);
            animateIn(imageView, i, 1F);
        }

        // The tag line's index is one past the last icon, and it animates for twice as long; with
        // six targets it waits (8 × 100) + 350 = 1150 ms and runs for 450 ms.
        animateIn(mTagLine, targetsCount + 1, 2F);
    }

    // animate a view
    private void animateIn(@NonNull final View view, final int index,
            final float animationLengthProportion) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        // Each view starts at double size and fully transparent, then shrinks to normal size while
        // it fades in, with a slight overshoot.
        view.setScaleX(2F);
        view.setScaleY(2F);
        view.setAlpha(0F);

        // The start delay is (index + 1) × 100 + 350 ms; for example, index 0 starts at 450 ms and
        // index 2 at 650 ms.
        view.animate().scaleX(1F).scaleY(1F).alpha(1F)
                .setInterpolator(new OvershootInterpolator(1F))
                .setDuration((int) (TARGET_ITEM_ANIM_DURATION_MILLIS * animationLengthProportion))
                .setStartDelay((index + 1) * TARGET_ITEM_ANIM_STAGGER_MILLIS + TARGET_ITEM_ANIM_START_DELAY_MILLIS)
                .start();
    }

    /**
     * This class pairs the icon of a share target with the intent used to share to it.
     */
    private static final class ShareTarget {
        /**
         * The drawable shown as this target's icon in the share row.
         */
        @DrawableRes
        private final int mIconResource;
        /**
         * This single Intent is kept and reused for every tap, and its stream extra is replaced
         * each time.
         */
        @NonNull
        private final Intent mIntent;

        ShareTarget(@DrawableRes final int iconResource, @NonNull final Intent intent) {
            super();
            // Rejects a null intent when the target is built, so a tap can never launch null.
            if (intent == null) {
                throw new NullPointerException("intent");
            }
            mIconResource = iconResource;
            mIntent = intent;
        }
    }

    /**
     * This interface specifies all ways in which this fragment can communicate with the host.
     */
    public interface Communicator extends FollowIntentHost {
        /**
         * This is called when the current photo should be edited.
         *
         * @param cloudPhoto the cloudPhoto describing this photo that must be edited.
         */
        void onCloudPhotoEditSelected(@NonNull CloudPhoto cloudPhoto);

        /**
         * This is called when the user chooses to create a new Photo from scratch.
         */
        void onCreateNewPressed();

        /**
         * This is called when the print store button is pressed.
         */
        void onPrintStorePressed();
    }
}
