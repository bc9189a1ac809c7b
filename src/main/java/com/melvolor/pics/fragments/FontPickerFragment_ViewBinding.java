/*
 * Binds the font picker fragment's sticky-header list and blur image from the inflated layout, and
 * clears both on unbind before the base class binding is released.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.melvolor.pics.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public final class FontPickerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FontPickerFragment target;

  @UiThread
  public FontPickerFragment_ViewBinding(FontPickerFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.font_list_view, "field 'mListView'", StickyListHeadersListView.class);
    target.mBlurView = Utils.findRequiredViewAsType(source, R.id.blur_view, "field 'mBlurView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FontPickerFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mBlurView = null;

    super.unbind();
  }
}
