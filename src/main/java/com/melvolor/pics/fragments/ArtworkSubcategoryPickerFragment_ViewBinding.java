/*
 * Connects the fragment's list, blur image and close button to its layout, and routes taps on the
 * close button to the fragment's onClick. The superclass binding runs first, and unbind clears
 * this class's references before handing over to it.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class ArtworkSubcategoryPickerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ArtworkSubcategoryPickerFragment target;

  /**
   * Keeps the close button so that unbind can remove its listener.
   */
  private View view2131492964;

  @UiThread
  public ArtworkSubcategoryPickerFragment_ViewBinding(final ArtworkSubcategoryPickerFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.subcategories_listview, "field 'mListView'", StickyListHeadersListView.class);
    target.mBlurView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'onClick'");
    view2131492964 = view;
    // DebouncingOnClickListener ignores taps that follow too quickly after one it has just
    // handled, so onClick is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ArtworkSubcategoryPickerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mBlurView = null;

    // Removing the listener drops the button's reference to the fragment through the anonymous
    // listener.
    view2131492964.setOnClickListener(null);
    view2131492964 = null;

    super.unbind();
  }
}
