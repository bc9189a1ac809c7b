/*
 * Wires ShareFragment's views and click handlers to the inflated layout, on top of what
 * BaseFragment_ViewBinding binds, and undoes that wiring in unbind. The constructor looks up each
 * required view by id in the source view and stores it in the fragment's fields. It also attaches
 * debouncing listeners that forward taps on the print-store, delete and create-new views to the
 * fragment's handler methods. The three clickable views are also kept here, so unbind can detach
 * their listeners after the fragment's fields are nulled; unbind may run only once per binding.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class ShareFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment that receives the bound views; unbind sets it to null and uses that null to detect a
   * repeated call.
   */
  private ShareFragment target;

  /**
   * The clickable views are kept only so unbind can remove their listeners; the create-new view
   * has no matching fragment field at all.
   */
  private View printStoreButtonView;

  private View deleteButtonView;

  private View createNewButtonView;

  @UiThread
  public ShareFragment_ViewBinding(final ShareFragment target, View source) {
    // The base binding runs first, so its views are in place before this class adds its own.
    super(target, source);

    this.target = target;

    target.mTagLine = Utils.findRequiredViewAsType(source, R.id.share_tag_line, "field 'mTagLine'", TextView.class);
    // One lookup serves both the field and the click listener; castView then checks that the view
    // is a FrameLayout and fails with the quoted description if it is not.
    View view = Utils.findRequiredView(source, R.id.share_order_prints_button, "field 'mPrintStoreButton' and method 'onPrintStoreButtonClick'");
    target.mPrintStoreButton = Utils.castView(view, R.id.share_order_prints_button, "field 'mPrintStoreButton'", FrameLayout.class);
    printStoreButtonView = view;
    // DebouncingOnClickListener drops further taps that arrive before the current one has been
    // handled, so a quick double tap does not run the fragment's handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrintStoreButtonClick();
      }
    });
    target.mShareTargetContainer = Utils.findRequiredViewAsType(source, R.id.share_target_container, "field 'mShareTargetContainer'", LinearLayout.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.share_preview_image, "field 'mPreview'", ImageView.class);
    target.mCreateNewText = Utils.findRequiredViewAsType(source, R.id.share_create_new, "field 'mCreateNewText'", TextView.class);
    target.mOrderPrintsText = Utils.findRequiredViewAsType(source, R.id.share_order_prints_text, "field 'mOrderPrintsText'", TextView.class);
    target.mSuccessLayout = Utils.findRequiredViewAsType(source, R.id.share_success_layout, "field 'mSuccessLayout'", LinearLayout.class);
    // These are bound without a type check, so a view of any class at these ids is accepted.
    target.mCloudSuccessContainer = Utils.findRequiredView(source, R.id.share_cloud_success_container, "field 'mCloudSuccessContainer'");
    target.mCloudSuccessText = Utils.findRequiredViewAsType(source, R.id.share_cloud_success_text, "field 'mCloudSuccessText'", TextView.class);
    target.mCloudTickView = Utils.findRequiredView(source, R.id.share_cloud_tick, "field 'mCloudTickView'");
    target.mCloudProgressView = Utils.findRequiredView(source, R.id.share_cloud_progress, "field 'mCloudProgressView'");
    view = Utils.findRequiredView(source, R.id.share_delete, "field 'mDeleteButton' and method 'onDeleteButtonClick'");
    target.mDeleteButton = view;
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteButtonClick();
      }
    });
    // This view is used only for its click; nothing is stored on the fragment.
    view = Utils.findRequiredView(source, R.id.share_create_new_button, "method 'onCreateNewButtonClick'");
    createNewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    // A second unbind throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagLine = null;
    target.mPrintStoreButton = null;
    target.mShareTargetContainer = null;
    target.mPreview = null;
    target.mCreateNewText = null;
    target.mOrderPrintsText = null;
    target.mSuccessLayout = null;
    target.mCloudSuccessContainer = null;
    target.mCloudSuccessText = null;
    target.mCloudTickView = null;
    target.mCloudProgressView = null;
    target.mDeleteButton = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which capture the
    // fragment.
    printStoreButtonView.setOnClickListener(null);
    printStoreButtonView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    createNewButtonView.setOnClickListener(null);
    createNewButtonView = null;

    // The base binding is cleared last, which reverses the order used in the constructor.
    super.unbind();
  }
}
