/*
 * Looks up a more-item row's title text and background image and assigns them to a
 * MoreFragment.ItemHolder's fields. unbind nulls those fields so the holder drops the view
 * references, and it throws if called a second time.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class MoreFragment$ItemHolder_ViewBinding implements Unbinder {
  private MoreFragment.ItemHolder target;

  @UiThread
  public MoreFragment$ItemHolder_ViewBinding(MoreFragment.ItemHolder target, View source) {
    this.target = target;

    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.more_item_title, "field 'mTitleView'", TextView.class);
    target.mBackgroundView = Utils.findRequiredViewAsType(source, R.id.more_item_background, "field 'mBackgroundView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Kept in a local so the holder's fields can still be cleared after this.target is already
    // nulled.
    MoreFragment.ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;
    target.mBackgroundView = null;
  }
}
