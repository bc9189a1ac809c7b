/*
 * Fills and clears the two optional view fields of PrintStoreFragment.Holder. The constructor
 * looks up each id in the given item view and stores the match or null. unbind nulls both fields
 * and drops its target, so a second unbind throws IllegalStateException.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class PrintStoreFragment$Holder_ViewBinding implements Unbinder {
  private PrintStoreFragment.Holder target;

  @UiThread
  public PrintStoreFragment$Holder_ViewBinding(PrintStoreFragment.Holder target, View source) {
    this.target = target;

    // An absent id leaves the field null instead of throwing, so a layout without these views
    // still binds.
    target.mTitleView = Utils.findOptionalViewAsType(source, R.id.more_item_title, "field 'mTitleView'", TextView.class);
    target.mBackgroundView = Utils.findOptionalViewAsType(source, R.id.more_item_background, "field 'mBackgroundView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrintStoreFragment.Holder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mBackgroundView = null;
  }
}
