/*
 * Extends the base fragment's binding. The super constructor binds the base fields, then this
 * constructor looks up the optional tagline. unbind clears the tagline before handing off to the
 * base unbind.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.melvolor.pics.R;

@SuppressLint("NonConstantResourceId")
public class BaseLandingFragment_ViewBinding extends BaseFragment_ViewBinding {

    private BaseLandingFragment target;

    @UiThread public BaseLandingFragment_ViewBinding(BaseLandingFragment target, View source) {
        super(target, source);
        this.target = target;

        // An optional lookup leaves mTagline null when the layout has no tagline view.
        target.mTagline = Utils.findOptionalViewAsType(source, R.id.landing_fragment_header_tagline, "field 'mTagline'", TextView.class);
    }

    @Override public void unbind() {
        BaseLandingFragment target = this.target;
        // A second unbind throws, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTagline = null;

        super.unbind();
    }
}
