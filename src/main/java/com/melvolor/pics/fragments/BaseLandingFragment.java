/*
 * Base for landing screens. After the parent binds the views, it fills an optional header tagline
 * with an upper-cased phrase chosen by the app flavour.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.util.TextUtils;

@SuppressLint("NonConstantResourceId")
public abstract class BaseLandingFragment extends BaseFragment {

    @Nullable @BindView(R.id.landing_fragment_header_tagline) TextView mTagline;

    BaseLandingFragment() {}

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mTagline is filled by the binding in super.onViewCreated; layouts without a tagline stop
        // here.
        if (mTagline == null) return;

        String tagline = null;
        if (AppConfig.isBabyPics()) {
            tagline = getString(R.string.capturing_precious_milestones).toUpperCase();
        } else if (AppConfig.isPetPics()) {
            tagline = getString(R.string.capturing_pets_special_moments).toUpperCase();
        }
        mTagline.setText(tagline);
        // Replaces the plain text set just above with a kerned version at 1.3f; when neither
        // flavour matches, tagline is still null when passed on.
        mTagline.setText(TextUtils.applyKerning(tagline, 1.3f));
    }
}
