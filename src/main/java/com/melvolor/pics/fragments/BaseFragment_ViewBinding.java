package com.melvolor.pics.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

@SuppressWarnings("MethodMayBeStatic")
public class BaseFragment_ViewBinding implements Unbinder {
  private BaseFragment target;

  private View view7f0c0064;

  @UiThread
  public BaseFragment_ViewBinding(final BaseFragment target, View source) {
    this.target = target;

    // Optional lookup: mTitleView stays null when the layout has no header_title.
    target.mTitleView = Utils.findOptionalViewAsType(source, R.id.header_title, "field 'mTitleView'", TextView.class);
    View view;
    view = source.findViewById(R.id.header_back_btn);
    // The back button is optional too. It is kept in view7f0c0064 only so unbind() can detach the
    // listener.
    if (view != null) {
      view7f0c0064 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseFragment target = this.target;
    // A second unbind() throws, because the first call has already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleView = null;

    // Null when the layout had no header_back_btn, so there is nothing to detach.
    if (view7f0c0064 != null) {
      view7f0c0064.setOnClickListener(null);
      view7f0c0064 = null;
    }
  }
}
