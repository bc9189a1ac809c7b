/*
 * Binds the gallery RecyclerView and the empty-state icon and text on top of the base header
 * binding. All three are required, so binding fails if the layout lacks any of them or holds the
 * wrong view type.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class ImageGalleryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ImageGalleryFragment target;

  @UiThread
  public ImageGalleryFragment_ViewBinding(ImageGalleryFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.image_gallery_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyIcon = Utils.findRequiredViewAsType(source, R.id.image_gallery_empty_icon, "field 'mEmptyIcon'", ImageView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.image_gallery_empty_text, "field 'mEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    ImageGalleryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears this fragment's own fields before super.unbind clears the header, the reverse of the
    // constructor's order.
    target.mRecyclerView = null;
    target.mEmptyIcon = null;
    target.mEmptyText = null;

    super.unbind();
  }
}
