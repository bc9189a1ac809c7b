/*
 * Binds a FilterHolder's imageView and textView fields to the filter_image and filter_text views
 * of an item view, and unbind drops both references together with the target, so each binding can
 * be released exactly once.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class EditorFragment$FilterHolder_ViewBinding implements Unbinder {
  private EditorFragment.FilterHolder target;

  @UiThread
  public EditorFragment$FilterHolder_ViewBinding(EditorFragment.FilterHolder target, View source) {
    this.target = target;

    // The quoted field names label the error raised when either id is absent from the item layout
    // or has the wrong view type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.filter_image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.filter_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    EditorFragment.FilterHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled before the fields, so any later unbind call fails fast instead of clearing
    // a holder twice.
    this.target = null;

    target.imageView = null;
    target.textView = null;
  }
}
