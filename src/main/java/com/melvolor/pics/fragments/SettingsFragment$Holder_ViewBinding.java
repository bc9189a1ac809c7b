/*
 * Binds the single text view of a notification list row into a SettingsFragment.Holder's textView
 * field. unbind clears that field and marks the binding cleared, throwing if it is called again.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class SettingsFragment$Holder_ViewBinding implements Unbinder {
  private SettingsFragment.Holder target;

  @UiThread
  public SettingsFragment$Holder_ViewBinding(SettingsFragment.Holder target, View source) {
    this.target = target;

    // Throws if the row lacks this id or the view is not a TextView.
    target.textView = Utils.findRequiredViewAsType(source, R.id.notification_list_item_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingsFragment.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
