/*
 * Looks up the editor fragment's views in the inflated layout, stores them in the fragment's
 * fields, and attaches debounced click listeners that forward to the fragment's handler methods;
 * unbind reverses all of it. The constructor binds the base class first and unbind releases it
 * last. unbind works once: a second call throws because target is already null. Each clickable
 * view is also kept in a field of its own, so unbind can detach its listener after the fragment's
 * fields are cleared.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.BPCanvas;
import com.melvolor.pics.R;
import com.melvolor.pics.widgets.AlignmentView;
import com.melvolor.pics.widgets.supertooltips.ToolTipRelativeLayout;

public class EditorFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  private EditorFragment target;

  /**
   * Views that carry click listeners are kept here, apart from the fragment's fields, so unbind
   * can remove each listener; the add-artwork and text buttons have no fragment field at all.
   */
  private View view2131492989;

  private View view2131493035;

  private View view2131492988;

  private View view2131493004;

  private View view2131493033;

  @UiThread
  public EditorFragment_ViewBinding(final EditorFragment target, View source) {
    // The base binding fills the fields it owns before this class fills the editor ones.
    super(target, source);

    this.target = target;

    View view;
    // Required lookups throw if the id is missing from source; the quoted text only names the
    // field in that error.
    target.mTextEntryContainer = Utils.findRequiredView(source, R.id.fragment_editor_text_entry_container, "field 'mTextEntryContainer'");
    target.mTextEntryView = Utils.findRequiredViewAsType(source, R.id.fragment_editor_text_entry_view, "field 'mTextEntryView'", EditText.class);
    target.mAlignmentView = Utils.findRequiredViewAsType(source, R.id.fragment_editor_alignment_view, "field 'mAlignmentView'", AlignmentView.class);
    target.mBinImage = Utils.findRequiredViewAsType(source, R.id.fragment_editor_bin_image, "field 'mBinImage'", ImageView.class);
    target.mBlurView = Utils.findRequiredViewAsType(source, R.id.fragment_editor_blur_view, "field 'mBlurView'", ImageView.class);
    // The tool-tip layout is the only optional lookup here: if the layout lacks that id the field
    // is left null, so fragment code must null-check mToolTipRelativeLayout.
    target.mToolTipRelativeLayout = Utils.findOptionalViewAsType(source, R.id.fragment_editor_tool_tip_frame_layout, "field 'mToolTipRelativeLayout'", ToolTipRelativeLayout.class);
    target.mCanvas = Utils.findRequiredViewAsType(source, R.id.fragment_editor_canvas, "field 'mCanvas'", BPCanvas.class);
    // The view is found once and used for both the typed field and the click listener, which is
    // why the description names a field and a method.
    view = Utils.findRequiredView(source, R.id.fragment_editor_filters_button, "field 'mFiltersButton' and method 'onFiltersButtonPressed'");
    target.mFiltersButton = Utils.castView(view, R.id.fragment_editor_filters_button, "field 'mFiltersButton'", LinearLayout.class);
    view2131492989 = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a quick
    // double tap runs onFiltersButtonPressed once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFiltersButtonPressed(p0);
      }
    });
    target.mFiltersContainer = Utils.findRequiredViewAsType(source, R.id.fragment_editor_filters_container, "field 'mFiltersContainer'", RelativeLayout.class);
    target.mColorWheelContainer = Utils.findRequiredViewAsType(source, R.id.fragment_editor_color_wheel_container, "field 'mColorWheelContainer'", RelativeLayout.class);
    target.mCanvasContainer = Utils.findRequiredViewAsType(source, R.id.canvas_container, "field 'mCanvasContainer'", FrameLayout.class);
    target.mDeleteContainer = Utils.findRequiredViewAsType(source, R.id.fragment_editor_delete_container, "field 'mDeleteContainer'", LinearLayout.class);
    target.mDeleteArea = Utils.findRequiredViewAsType(source, R.id.fragment_editor_delete_area, "field 'mDeleteArea'", FrameLayout.class);
    target.mBottomBarWrapper = Utils.findRequiredViewAsType(source, R.id.fragment_editor_bottom_bar_wrapper, "field 'mBottomBarWrapper'", LinearLayout.class);
    target.mColorWheel = Utils.findRequiredViewAsType(source, R.id.fragment_editor_color_wheel, "field 'mColorWheel'", RecyclerView.class);
    target.mFiltersList = Utils.findRequiredViewAsType(source, R.id.fragment_editor_filters_list, "field 'mFiltersList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.fragment_editor_edit_font_button, "field 'mEditFontButton' and method 'onEditFontButtonClick'");
    target.mEditFontButton = Utils.castView(view, R.id.fragment_editor_edit_font_button, "field 'mEditFontButton'", TextView.class);
    view2131493035 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditFontButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_editor_save_button, "field 'mSaveButton' and method 'onSaveButtonClick'");
    target.mSaveButton = Utils.castView(view, R.id.fragment_editor_save_button, "field 'mSaveButton'", TextView.class);
    view2131492988 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveButtonClick(p0);
      }
    });
    // These two buttons are bound only for clicks; the fragment keeps no field for them.
    view = Utils.findRequiredView(source, R.id.fragment_editor_add_artwork_button, "method 'onArtworkButtonPressed'");
    view2131493004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtworkButtonPressed(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_editor_text_button, "method 'onTextButtonPressed'");
    view2131493033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextButtonPressed(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read into a local first so the field can be cleared before the fragment's references are
    // nulled.
    EditorFragment target = this.target;
    // Guards against a second unbind, which would otherwise dereference listener views that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to views of a layout that may be
    // discarded.
    target.mTextEntryContainer = null;
    target.mTextEntryView = null;
    target.mAlignmentView = null;
    target.mBinImage = null;
    target.mBlurView = null;
    target.mToolTipRelativeLayout = null;
    target.mCanvas = null;
    target.mFiltersButton = null;
    target.mFiltersContainer = null;
    target.mColorWheelContainer = null;
    target.mCanvasContainer = null;
    target.mDeleteContainer = null;
    target.mDeleteArea = null;
    target.mBottomBarWrapper = null;
    target.mColorWheel = null;
    target.mFiltersList = null;
    target.mEditFontButton = null;
    target.mSaveButton = null;

    // Listeners are removed through the stored views, not the fragment's fields, which were nulled
    // above; each view must be detached before its own field is cleared.
    view2131492989.setOnClickListener(null);
    view2131492989 = null;
    view2131493035.setOnClickListener(null);
    view2131493035 = null;
    view2131492988.setOnClickListener(null);
    view2131492988 = null;
    view2131493004.setOnClickListener(null);
    view2131493004 = null;
    view2131493033.setOnClickListener(null);
    view2131493033 = null;

    // The base class is unbound last, the reverse of the constructor, where it bound first.
    super.unbind();
  }
}
