/*
 * Binds the settings screen's views into SettingsFragment fields and routes their events to its
 * handlers, after the base fragment binding runs through super. Four switches (reminders,
 * notification, Wi-Fi only, cloud) pass only the new checked state to their handlers. Five
 * clickable rows and the logout button use debouncing click listeners. The cloud layout, version
 * text, scroll view, recycler view and cloud text are assigned with no listener. Each view given a
 * listener is also kept in a private field, so unbind can detach it after nulling the fragment's
 * fields and before calling super.unbind.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SettingsFragment target;

  /**
   * Kept apart from target.mRemindersSwitch because unbind nulls the fragment field first and
   * still needs this view to remove its listener.
   */
  private View remindersSwitchView;

  private View remindersLayoutView;

  private View notificationSwitchView;

  private View wifiOnlySwitchView;

  private View wifiOnlyLayoutView;

  private View updateBirthDetailsLayoutView;

  private View logoutButtonView;

  private View showNotificationView;

  private View cloudSwitchView;

  /**
   * The only listener view with no matching fragment field; the fragment never receives a
   * reference to this row.
   */
  private View notificationLayoutView;

  @UiThread
  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.reminders_switch, "field 'mRemindersSwitch' and method 'onRemindersCheckedChanged'");
    target.mRemindersSwitch = Utils.castView(view, R.id.reminders_switch, "field 'mRemindersSwitch'", SwitchCompat.class);
    remindersSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new state is forwarded. Checked-change listeners fire on any state change,
        // including setChecked calls from code, so the handler sees those as well.
        target.onRemindersCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.reminders_layout, "field 'mRemindersLayout' and method 'onRemindersLayoutClick'");
    // Row layouts are stored as plain View, so no castView type check applies; the fragment field
    // and the listener field hold the same view.
    target.mRemindersLayout = view;
    remindersLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Row clicks pass no arguments, unlike onLogoutButtonClick, which receives the clicked
        // view.
        target.onRemindersLayoutClick();
      }
    });
    // Looked up only for the field; with no listener there is nothing to detach in unbind.
    target.mCloudLayout = Utils.findRequiredView(source, R.id.cloud_layout, "field 'mCloudLayout'");
    view = Utils.findRequiredView(source, R.id.notification_switch, "field 'mNotificationSwitch' and method 'onNotificationCheckedChanged'");
    target.mNotificationSwitch = Utils.castView(view, R.id.notification_switch, "field 'mNotificationSwitch'", SwitchCompat.class);
    notificationSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onNotificationCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_only_switch, "field 'mWifiOnlySwitch' and method 'onWifiOnlyCheckedChanged'");
    target.mWifiOnlySwitch = Utils.castView(view, R.id.wifi_only_switch, "field 'mWifiOnlySwitch'", SwitchCompat.class);
    wifiOnlySwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onWifiOnlyCheckedChanged(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.wifi_only_layout, "field 'mWifiOnlyLayout' and method 'onWifiOnlyLayoutClick'");
    target.mWifiOnlyLayout = view;
    wifiOnlyLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWifiOnlyLayoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.update_birth_details_layout, "field 'mUpdateBirthDetailsLayout' and method 'onUpdateBirthDetailsClick'");
    target.mUpdateBirthDetailsLayout = view;
    updateBirthDetailsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateBirthDetailsClick();
      }
    });
    // A missing id or a non-TextView throws here, during construction.
    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_fragment_logout_button, "field 'mLogoutButton' and method 'onLogoutButtonClick'");
    target.mLogoutButton = Utils.castView(view, R.id.settings_fragment_logout_button, "field 'mLogoutButton'", TextView.class);
    logoutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settings_fragment_show_notification_text, "field 'mShowNotificationView' and method 'onShowNotificationsClick'");
    target.mShowNotificationView = view;
    showNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowNotificationsClick();
      }
    });
    // Both the scroll view and the recycler view are required; construction throws if the layout
    // lacks either.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.settings_fragment_scroll_view, "field 'mScrollView'", ScrollView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.settings_fragment_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mCloudText = Utils.findRequiredViewAsType(source, R.id.cloud_text, "field 'mCloudText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cloud_switch, "field 'mCloudSwitch' and method 'onCloudCheckedChanged'");
    target.mCloudSwitch = Utils.castView(view, R.id.cloud_switch, "field 'mCloudSwitch'", SwitchCompat.class);
    cloudSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCloudCheckedChanged(p1);
      }
    });
    // Bound only for its click handler; no fragment field receives this view.
    view = Utils.findRequiredView(source, R.id.notification_layout, "method 'onNotificationLayoutClick'");
    notificationLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotificationLayoutClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are cleared first; the listener views are reached next through this class's
    // own references.
    target.mRemindersSwitch = null;
    target.mRemindersLayout = null;
    target.mCloudLayout = null;
    target.mNotificationSwitch = null;
    target.mWifiOnlySwitch = null;
    target.mWifiOnlyLayout = null;
    target.mUpdateBirthDetailsLayout = null;
    target.mVersionName = null;
    target.mLogoutButton = null;
    target.mShowNotificationView = null;
    target.mScrollView = null;
    target.mRecyclerView = null;
    target.mCloudText = null;
    target.mCloudSwitch = null;

    ((CompoundButton) remindersSwitchView).setOnCheckedChangeListener(null);
    remindersSwitchView = null;
    remindersLayoutView.setOnClickListener(null);
    remindersLayoutView = null;
    ((CompoundButton) notificationSwitchView).setOnCheckedChangeListener(null);
    notificationSwitchView = null;
    ((CompoundButton) wifiOnlySwitchView).setOnCheckedChangeListener(null);
    wifiOnlySwitchView = null;
    wifiOnlyLayoutView.setOnClickListener(null);
    wifiOnlyLayoutView = null;
    updateBirthDetailsLayoutView.setOnClickListener(null);
    updateBirthDetailsLayoutView = null;
    logoutButtonView.setOnClickListener(null);
    logoutButtonView = null;
    showNotificationView.setOnClickListener(null);
    showNotificationView = null;
    ((CompoundButton) cloudSwitchView).setOnCheckedChangeListener(null);
    cloudSwitchView = null;
    notificationLayoutView.setOnClickListener(null);
    notificationLayoutView = null;

    // The base binding is released last, in reverse of construction, where super ran first.
    super.unbind();
  }
}
