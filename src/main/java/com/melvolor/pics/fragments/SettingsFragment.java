/*
 * Builds the settings screen. Four switches mirror stored values: reminders, notifications and
 * Wi-Fi-only uploads in AppConfig, and cloud in ApiController. A switch change is written back
 * only when it differs from the stored value. The signed-in user arrives through
 * ApiController.user() on each resume and, via updateUserViews, decides which user rows show.
 * Birth details and log out hand off to the host activity, cast to Communicator in onCreate. A tap
 * on the notification entry fills a hidden RecyclerView with the notification texts and scrolls
 * down to it.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.User;
import com.melvolor.pics.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.NonNull;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Settings: reminder, notification, wifi-only and cloud switches, the birth details and log out
 * entries for a logged-in user, the app version, and a list of the notification texts.
 */
@SuppressLint("NonConstantResourceId")
public final class SettingsFragment extends BaseFragment {

    @BindView(R.id.settings_fragment_scroll_view) ScrollView mScrollView;
    @BindView(R.id.reminders_layout) View mRemindersLayout;
    @BindView(R.id.reminders_switch) SwitchCompat mRemindersSwitch;
    @BindView(R.id.notification_switch) SwitchCompat mNotificationSwitch;
    @BindView(R.id.wifi_only_layout) View mWifiOnlyLayout;
    @BindView(R.id.wifi_only_switch) SwitchCompat mWifiOnlySwitch;
    @BindView(R.id.cloud_layout) View mCloudLayout;
    @BindView(R.id.cloud_text) TextView mCloudText;
    @BindView(R.id.cloud_switch) SwitchCompat mCloudSwitch;
    @BindView(R.id.update_birth_details_layout) View mUpdateBirthDetailsLayout;
    @BindView(R.id.version_name) TextView mVersionName;
    @BindView(R.id.settings_fragment_logout_button) TextView mLogoutButton;
    /**
     * Tapping this view reveals mRecyclerView, which stays GONE until then.
     */
    @BindView(R.id.settings_fragment_show_notification_text) View mShowNotificationView;
    @BindView(R.id.settings_fragment_recycler_view) RecyclerView mRecyclerView;

    @NonNull private Communicator mCommunicator;
    /**
     * This is the shared instance through which the cloud switch, the user stream and logout all
     * go.
     */
    @NonNull private final ApiController mApiController = ApiController.getInstance();
    /**
     * The latest user from ApiController.user(), null while logged out.
     */
    @Nullable private User mUser;

    /**
     * onUpdateDetailsPressed receives the user held at the moment the row was tapped, never null.
     */
    public interface Communicator {
        void onUserLoggedOut();
        void onUpdateDetailsPressed(@NonNull User user);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // The cast happens once, during creation, so a host that does not implement Communicator
        // fails here rather than at the first tap.
        if (activity instanceof SettingsFragment.Communicator) {
            mCommunicator = (SettingsFragment.Communicator) activity;
        } else {
            throw new IllegalStateException("activity does not implement Communicator");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.settings));

        Context context = getContext();
        // setChecked runs the bound handlers; they only write when the value differs.
        mRemindersSwitch.setChecked(AppConfig.shouldShowReminders(context));
        mNotificationSwitch.setChecked(AppConfig.shouldShowNotifications(context));
        mWifiOnlySwitch.setChecked(AppConfig.uploadWifiOnly(context));
        // Cloud state is read from ApiController rather than AppConfig. Until a user arrives,
        // updateUserViews disables this switch.
        mCloudSwitch.setChecked(mApiController.isCloudEnabled());

        mVersionName.setText(getString(R.string.settings_version, PackageUtils.getAppVersion(context)));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off, the list's rows scroll as part of the surrounding ScrollView.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The list stays hidden until onShowNotificationsClick gives it an adapter.
        mRecyclerView.setVisibility(View.GONE);

        // This applies whatever mUser holds at this point, which is null before the first
        // emission, so the logged-out state shows until onResume delivers a user.
        updateUserViews();
    }

    @Override public void onResume() {
        super.onResume();
        // This subscribes again on every resume. Each emitted user, or null, is moved to the main
        // thread before it touches the views.
        mApiController.user()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(user -> {
                    mUser = user;
                    updateUserViews();
                });
    }

    /**
     * The cloud switch, birth details and log out are for a logged-in user only.
     */
    private void updateUserViews() {
        // The update is skipped when the views are not bound, so a late emission cannot touch null
        // views.
        if (mCloudText == null) return;
        boolean loggedIn = mUser != null;
        mCloudSwitch.setEnabled(loggedIn);
        mCloudText.setText(loggedIn ? R.string.settings_cloud_backup : R.string.settings_cloud_backup_logged_out);
        mUpdateBirthDetailsLayout.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        mLogoutButton.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    }

    /**
     * Row clicks toggle the switch and also land here, so this one handler covers both the switch
     * and its row.
     */
    @OnCheckedChanged(R.id.reminders_switch) void onRemindersCheckedChanged(boolean checked) {
        Context context = getContext();
        if (checked != AppConfig.shouldShowReminders(context)) {
            AppConfig.setShowReminders(context, checked);
        }
    }

    @OnCheckedChanged(R.id.notification_switch) void onNotificationCheckedChanged(boolean checked) {
        Context context = getContext();
        if (checked != AppConfig.shouldShowNotifications(context)) {
            AppConfig.setShowNotifications(context, checked);
        }
    }

    @OnCheckedChanged(R.id.wifi_only_switch) void onWifiOnlyCheckedChanged(boolean checked) {
        Context context = getContext();
        if (checked != AppConfig.uploadWifiOnly(context)) {
            AppConfig.setWifiOnly(context, checked);
        }
    }

    /**
     * Unlike the other switches, this write goes to ApiController. A user can change this switch
     * only while logged in, because updateUserViews disables it otherwise.
     */
    @OnCheckedChanged(R.id.cloud_switch) void onCloudCheckedChanged(boolean checked) {
        if (checked != mApiController.isCloudEnabled()) {
            mApiController.setCloudEnabled(checked);
        }
    }

    @OnClick(R.id.reminders_layout) void onRemindersLayoutClick() {
        mRemindersSwitch.toggle();
    }

    @OnClick(R.id.notification_layout) void onNotificationLayoutClick() {
        mNotificationSwitch.toggle();
    }

    @OnClick(R.id.wifi_only_layout) void onWifiOnlyLayoutClick() {
        mWifiOnlySwitch.toggle();
    }

    @OnClick(R.id.update_birth_details_layout) void onUpdateBirthDetailsClick() {
        // The user is copied to a local so the spring callback gets the user present at tap time,
        // even if mUser changes before the callback runs. A tap while logged out does nothing.
        final User user = mUser;
        if (user != null) {
            springView(mUpdateBirthDetailsLayout, () -> mCommunicator.onUpdateDetailsPressed(user));
        }
    }

    @OnClick(R.id.settings_fragment_logout_button) void onLogoutButtonClick(@NonNull View view) {
        // After the spring animation, this logs out through ApiController first and then tells the
        // host.
        springView(view, () -> {
            mApiController.logout();
            mCommunicator.onUserLoggedOut();
        });
    }

    /**
     * Lists every notification text, ordered by key, below the settings and scrolls to it.
     */
    @OnClick(R.id.settings_fragment_show_notification_text) void onShowNotificationsClick() {
        // A TreeMap copy orders the texts by key: for keys "b" and "a", the text of "a" is listed
        // first. Each tap builds and sets a new adapter.
        Map<String, String> notifications = new TreeMap<>(AppConfig.getNotifications(getContext()));
        mRecyclerView.setAdapter(new Adapter(new ArrayList<>(notifications.values())));
        mRecyclerView.setVisibility(View.VISIBLE);
        // The scroll is posted so it runs after the list is laid out as visible. By then the views
        // may be unbound, so both are checked for null.
        mScrollView.post(() -> {
            if (mScrollView != null && mRecyclerView != null) {
                // the list stands in a RelativeLayout (see fragment_settings.xml)
                mScrollView.smoothScrollTo(0, ((View) mRecyclerView.getParent()).getTop());
            }
        });
    }

    private static final class Adapter extends RecyclerView.Adapter<Holder> {
        @NonNull private final List<String> mTexts;

        Adapter(@NonNull List<String> texts) {
            // The adapter keeps a read-only view over the given list. The fragment passes it a
            // fresh ArrayList that nothing else holds.
            mTexts = Collections.unmodifiableList(texts);
        }

        @Override public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.notification_list_item, parent, false);
            return new Holder(view);
        }

        @Override public void onBindViewHolder(Holder holder, int position) {
            holder.textView.setText(mTexts.get(position));
        }

        @Override public int getItemCount() {
            return mTexts.size();
        }
    }

    static final class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.notification_list_item_text) TextView textView;

        Holder(@NonNull View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
