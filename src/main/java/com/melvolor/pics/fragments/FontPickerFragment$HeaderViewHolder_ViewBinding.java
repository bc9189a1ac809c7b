/*
 * Binds a font list section header's text and lock views, leaving either null when the inflated
 * header layout lacks it. FontPickerFragment's adapter uses a null textView to tell which header
 * layout a recycled view came from. No listeners are attached, so unbind only clears the fields.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public class FontPickerFragment$HeaderViewHolder_ViewBinding implements Unbinder {
  private FontPickerFragment.HeaderViewHolder target;

  @UiThread
  public FontPickerFragment$HeaderViewHolder_ViewBinding(FontPickerFragment.HeaderViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findOptionalViewAsType(source, R.id.header_text, "field 'textView'", TextView.class);
    target.lockView = Utils.findOptionalViewAsType(source, R.id.lock, "field 'lockView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontPickerFragment.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes any repeated unbind fail at the check above.
    this.target = null;

    target.textView = null;
    target.lockView = null;
  }
}
