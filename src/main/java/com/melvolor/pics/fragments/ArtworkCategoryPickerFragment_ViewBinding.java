/*
 * Binds the category picker's RecyclerView after the base binding has wired the shared header.
 * Unbinding runs in reverse: this class's field is cleared first, then the base class clears the
 * header.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.melvolor.pics.R;

public class ArtworkCategoryPickerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArtworkCategoryPickerFragment target;

  @UiThread
  public ArtworkCategoryPickerFragment_ViewBinding(ArtworkCategoryPickerFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.categories_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ArtworkCategoryPickerFragment target = this.target;
    // A second unbind throws here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
