/*
 * Binds a ColorHolder's colorView field to the ColorView with id color_view in its item view;
 * unbind releases that reference again.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;
import com.melvolor.pics.widgets.ColorView;

public final class EditorFragment$ColorHolder_ViewBinding implements Unbinder {
  private EditorFragment.ColorHolder target;

  @UiThread
  public EditorFragment$ColorHolder_ViewBinding(EditorFragment.ColorHolder target, View source) {
    this.target = target;

    // The quoted field name labels the error raised when the item layout has no color_view or it
    // is not a ColorView.
    target.colorView = Utils.findRequiredViewAsType(source, R.id.color_view, "field 'colorView'", ColorView.class);
  }

  @Override
  public void unbind() {
    EditorFragment.ColorHolder target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.colorView = null;
  }
}
