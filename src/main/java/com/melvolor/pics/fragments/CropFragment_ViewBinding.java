/*
 * Connects a CropFragment to its inflated view. The constructor stores the CropView and next
 * button in the fragment's fields, and gives each of the four buttons a DebouncingOnClickListener
 * that forwards to the matching click method. Each button is kept in one of the view2131493290,
 * view2131493006, view2131493374 and view2131493390 fields so unbind can detach its listener.
 * unbind nulls the fragment's fields and those references, then releases the base binding, and it
 * throws IllegalStateException if called again.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;
import com.melvolor.pics.crop.CropView;

public final class CropFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CropFragment target;

  private View view2131493290;

  private View view2131493006;

  private View view2131493374;

  private View view2131493390;

  @UiThread
  public CropFragment_ViewBinding(final CropFragment target, View source) {
    super(target, source);
    this.target = target;

    View view;
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_view, "field 'mCropView'", CropView.class);
    // The next button is both a field and a click target, so it is found once as a View, cast for
    // the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'onNextButtonClick'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", TextView.class);
    view2131493290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClick(p0);
      }
    });
    // The aspect ratio, reset and rotate buttons have no field in the fragment; only the
    // references stored here keep them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.crop_aspect_ratio_button, "method 'onAspectRatioButtonClick'");
    view2131493006 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAspectRatioButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_button, "method 'onResetButtonClick'");
    view2131493374 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onResetButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rotate_button, "method 'onRotateButtonClick'");
    view2131493390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRotateButtonClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CropFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling mCropView is what makes the aspect-ratio dialog's null check in CropFragment skip a
    // choice tapped after the view is gone.
    target.mCropView = null;
    target.mNextButton = null;

    view2131493290.setOnClickListener(null);
    view2131493290 = null;
    view2131493006.setOnClickListener(null);
    view2131493006 = null;
    view2131493374.setOnClickListener(null);
    view2131493374 = null;
    view2131493390.setOnClickListener(null);
    view2131493390 = null;

    super.unbind();
  }
}
