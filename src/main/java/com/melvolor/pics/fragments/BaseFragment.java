/*
 * Shared base for the app's fragments. It binds annotated views with ButterKnife when the view is
 * created and unbinds them when the view is destroyed. It gives nested fragments a do-nothing exit
 * animation and forwards snackbar, overlay and back-navigation requests to the host when that host
 * is an AbstractMainActivity. Back handling goes through simulateBackPress, which lets a subclass
 * consume the press in onBackPressed before falling back to goBack. The constructor installs an
 * empty arguments Bundle, so the update*Argument helpers and subclasses can always read and write
 * getArguments().
 */
package com.melvolor.pics.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.melvolor.pics.AbstractMainActivity;
import com.melvolor.pics.R;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lombok.NonNull;

public abstract class BaseFragment extends SpringFragment {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null before a view exists and
     * after teardown.
     */
    @Nullable
    private Unbinder mUnbinder;

    /**
     * Alpha stays at 1 from start to end, so a view running it looks unchanged; its duration is
     * filled in from a resource once the view exists.
     */
    @NonNull
    private final Animation mNoAnimation;

    @Retention(RetentionPolicy.SOURCE)
    @interface SoftInputMode {}

    /**
     * Optional because not every layout has a header; setTitle checks for null.
     */
    @Nullable @BindView(R.id.header_title) TextView mTitleView;

    public BaseFragment() {
        mNoAnimation = new AlphaAnimation(1f, 1f);
        // Guarantees a non-null arguments Bundle, which the update helpers and subclasses such as
        // ChallengeAcceptedFragment read without a null check.
        setArguments(new Bundle());
    }

    @Override public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an exiting fragment that has a parent gets the still animation; entering fragments
        // and top-level fragments keep the default.
        if (!enter && getParentFragment() != null) {
            return mNoAnimation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read here rather than in the constructor because resources need an attached context.
        int animDuration = getResources().getInteger(R.integer.fragment_animation_duration_millis);
        mNoAnimation.setDuration(animDuration);
        // Fills @BindView fields and click listeners; subclasses call super.onViewCreated first,
        // so their bound fields are set before they use them.
        mUnbinder = ButterKnife.bind(this, view);
    }

    @Override public void onDestroyView() {
        // The generated unbind throws "Bindings already cleared" on a second call, so the unbinder
        // is nulled after use and skipped when no view was ever bound.
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
        super.onDestroyView();
    }

    @OnClick(R.id.header_back_btn) @Optional
    void onClick(@NonNull View view) {
        // Passes the view and simulateBackPress to springView instead of calling back directly.
        springView(view, this::simulateBackPress);
    }

    protected void setTitle(@Nullable String title) {
        if (mTitleView != null) mTitleView.setText(title);
    }

    /**
     * Subclass hook: return true to consume the press and stop simulateBackPress from navigating.
     */
    public boolean onBackPressed() {
        // Default to false
        return false;
    }

    public void simulateBackPress() {
        // Navigates back only when no subclass consumed the press.
        if (!onBackPressed()) goBack();
    }

    protected boolean isConnected() {
        return checkConnected(false);
    }

    protected boolean ensureConnected() {
        return checkConnected(true);
    }

    /**
     * Reports not connected when there is no AbstractMainActivity host; with tellUser, that case
     * also tries to show the internet_unavailable snackbar, which itself needs the host.
     */
    private boolean checkConnected(boolean tellUser) {
        AbstractMainActivity activity = getMainActivity();
        boolean isConnected = activity != null && activity.isConnected();
        if (tellUser && !isConnected) {
            showErrorSnackbar(R.string.internet_unavailable);
        }
        return isConnected;
    }

    /**
     * Each snackbar, overlay and back helper does nothing when the host is missing or of another
     * type.
     */
    void showErrorSnackbar(@NonNull Throwable t) {
        AbstractMainActivity activity = getMainActivity();
        if (activity != null) activity.showErrorSnackbar(t);
    }

    void showErrorSnackbar(@StringRes int stringId) {
        AbstractMainActivity activity = getMainActivity();
        if (activity != null) activity.showErrorSnackbar(stringId);
    }

    void showErrorSnackbar(@NonNull String errorString) {
        AbstractMainActivity activity = getMainActivity();
        if (activity != null) activity.showErrorSnackbar(errorString);
    }

    void removeOverlay() {
        AbstractMainActivity activity = getMainActivity();
        if (activity != null) activity.removeOverlay();
    }

    void goBack() {
        AbstractMainActivity activity = getMainActivity();
        if (activity != null) activity.goBack();
    }

    /**
     * No-op when the fragment is not attached to an activity.
     */
    void setSoftInputMode(@SoftInputMode int mode) {
        Activity activity = getActivity();
        Window window = activity != null ? activity.getWindow() : null;
        if (window != null) {
            window.setSoftInputMode(mode);
        }
    }

    protected void clearStatusBarColor() {
        // color_primary_dark is neither white nor light_grey, so this also clears the
        // light-status-bar flag.
        setStatusBarColor(R.color.color_primary_dark);
    }

    protected void setStatusBarColor(@ColorRes int statusBarColorId) {
        Activity activity = getActivity();
        View view = getView();

        // The colour is only resolved and applied on 23+ while a view and activity exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null && view != null) {
            int statusBarColor = ContextCompat.getColor(activity, statusBarColorId);
            // Only white and light_grey add the light-status-bar flag, which gives dark icons on a
            // light bar; any other colour clears it.
            boolean hasDarkStatusBarIconsFlag = statusBarColorId == R.color.white ||
                    statusBarColorId == R.color.light_grey;
            if (hasDarkStatusBarIconsFlag) {
                // Set SYSTEM_UI_FLAG_LIGHT_STATUS_BAR flag for status bar dark icons
                view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // AND with the inverted flag clears only that bit and keeps the other system UI
                // flags; for example, R.color.white sets the bit, any other colour id removes it.
                view.setSystemUiVisibility(view.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            activity.getWindow().setStatusBarColor(statusBarColor);
        }
    }

    @Nullable
    private AbstractMainActivity getMainActivity() {
        // Null when the fragment is detached or hosted by another activity type; every forwarding
        // helper relies on this check.
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractMainActivity) {
            return (AbstractMainActivity) activity;
        }
        return null;
    }

    protected boolean shouldWeAbort() {
        // True once the fragment is detached, not added, or its activity is gone or finishing, so
        // callers can stop before touching the UI.
        return isDetached() || !isAdded() || isActivityFinishing();
    }

    protected boolean isActivityFinishing() {
        Activity activity = getActivity();
        // A missing activity counts as finishing.
        return activity == null || activity.isFinishing();
    }

    // ********** Extra quality-of-life arguments methods **********

    void updateParcelableArgument(@NonNull String key, @Nullable Parcelable value) {
        // Writes into the fragment's own arguments Bundle in place, so later getArguments() reads
        // see the value.
        Bundle args = getArguments();
        args.putParcelable(key, value);
    }

    void updateBooleanArgument(@NonNull String key, boolean value) {
        Bundle args = getArguments();
        args.putBoolean(key, value);
    }

    void updateIntArgument(@NonNull String key, int value) {
        Bundle args = getArguments();
        args.putInt(key, value);
    }

    void updateLongArgument(@NonNull String key, long value) {
        Bundle args = getArguments();
        args.putLong(key, value);
    }

    void updateStringArgument(@NonNull String key, @Nullable String value) {
        Bundle args = getArguments();
        args.putString(key, value);
    }

    void updateSerializableArgument(@NonNull String key, @Nullable Serializable value) {
        Bundle args = getArguments();
        args.putSerializable(key, value);
    }
}
