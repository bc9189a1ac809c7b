/*
 * Wires ChallengeAcceptedFragment to its layout. It binds the top image and the go-home button's
 * click to onGoHomeClicked on top of the base fragment's bindings. unbind removes the listener and
 * clears the fields before handing off to the base unbind.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melvolor.pics.R;

@SuppressLint("NonConstantResourceId")
public final class ChallengeAcceptedFragment_ViewBinding extends BaseFragment_ViewBinding {

    private ChallengeAcceptedFragment target;

    /**
     * Kept so unbind can detach the listener it installed.
     */
    private View goHomeButton;

    @UiThread public ChallengeAcceptedFragment_ViewBinding(ChallengeAcceptedFragment target, View source) {
        super(target, source);
        this.target = target;

        // A required lookup: ButterKnife throws if the layout has no challenge_top_image.
        target.mTopImage = Utils.findRequiredViewAsType(source, R.id.challenge_top_image, "field 'mTopImage'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.go_home, "method 'onGoHomeClicked'");
        goHomeButton = view;
        // ButterKnife's debouncing listener drops rapid repeat clicks before they reach
        // onGoHomeClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onGoHomeClicked(p0);
            }
        });
    }

    @Override public void unbind() {
        ChallengeAcceptedFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopImage = null;

        // The listener is removed so the view no longer holds a reference back to the fragment.
        goHomeButton.setOnClickListener(null);
        goHomeButton = null;

        super.unbind();
    }
}
