/*
 * Binds the five views of one subcategory list row into an ItemHolder and releases them again. The
 * constructor looks up each view by id in the row and fails if one is missing or has the wrong
 * type. unbind nulls those fields and works only once.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class ArtworkSubcategoryPickerFragment$ItemHolder_ViewBinding implements Unbinder {
  private ArtworkSubcategoryPickerFragment.ItemHolder target;

  @UiThread
  public ArtworkSubcategoryPickerFragment$ItemHolder_ViewBinding(
      ArtworkSubcategoryPickerFragment.ItemHolder target, View source) {
    this.target = target;

    // Each quoted field name only labels the error thrown when that view is absent or of another
    // type.
    target.overlay1 = Utils.findRequiredViewAsType(source, R.id.overlay1_img, "field 'overlay1'", ImageView.class);
    target.overlay2 = Utils.findRequiredViewAsType(source, R.id.overlay2_img, "field 'overlay2'", ImageView.class);
    target.overlay1Btn = Utils.findRequiredViewAsType(source, R.id.overlay1_button, "field 'overlay1Btn'", RelativeLayout.class);
    target.overlay2Btn = Utils.findRequiredViewAsType(source, R.id.overlay2_button, "field 'overlay2Btn'", RelativeLayout.class);
    target.subcatCellLayout = Utils.findRequiredViewAsType(source, R.id.subcat_cell_layout, "field 'subcatCellLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ArtworkSubcategoryPickerFragment.ItemHolder target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.overlay1 = null;
    target.overlay2 = null;
    target.overlay1Btn = null;
    target.overlay2Btn = null;
    target.subcatCellLayout = null;
  }
}
