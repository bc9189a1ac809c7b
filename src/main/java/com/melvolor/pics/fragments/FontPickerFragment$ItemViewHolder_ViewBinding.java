/*
 * Binds the single text view of a font list row to its holder and clears that reference on unbind.
 * Binding fails at once if the row layout has no text_view TextView.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public class FontPickerFragment$ItemViewHolder_ViewBinding implements Unbinder {
  private FontPickerFragment.ItemViewHolder target;

  @UiThread
  public FontPickerFragment$ItemViewHolder_ViewBinding(FontPickerFragment.ItemViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontPickerFragment.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a repeated unbind hit the check above.
    this.target = null;

    target.textView = null;
  }
}
