/*
 * Binds the print store list onto the fragment after the base binding has handled the optional
 * header title and back button, and clears it on unbind.
 */
package com.melvolor.pics.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.melvolor.pics.R;

public final class PrintStoreFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PrintStoreFragment target;

  @UiThread
  public PrintStoreFragment_ViewBinding(PrintStoreFragment target, View source) {
    super(target, source);
    this.target = target;

    // Required lookup: binding throws if print_store_list is missing or not a
    // RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.print_store_list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PrintStoreFragment target = this.target;
    // Unbinding twice throws here, since the first call nulled target; the base unbind runs only
    // after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    super.unbind();
  }
}
