/*
 * Wires ChallengeFragment to its layout. It binds the top image, and each join button's click to
 * its handler, on top of the base fragment's bindings. unbind detaches both listeners and clears
 * every reference before handing off to the base unbind.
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
public final class ChallengeFragment_ViewBinding extends BaseFragment_ViewBinding {

    private ChallengeFragment target;

    /**
     * Each button is kept so unbind can detach the listener placed on it.
     */
    private View pregnantJoinButton;
    private View parentJoinButton;

    @UiThread public ChallengeFragment_ViewBinding(ChallengeFragment target, View source) {
        super(target, source);
        this.target = target;

        // A required lookup: ButterKnife throws if the layout has no challenge_top_image.
        target.mTopImage = Utils.findRequiredViewAsType(source, R.id.challenge_top_image, "field 'mTopImage'", ImageView.class);

        View view;
        // The shared view variable is reused for each button; the fields keep the individual
        // references.
        view = Utils.findRequiredView(source, R.id.preg_join_challenge_btn, "method 'onPregnantJoinChallengeClick'");
        pregnantJoinButton = view;
        // The debouncing listener drops rapid repeat clicks before they reach the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onPregnantJoinChallengeClick(p0);
            }
        });
        // Bound the same way as the pregnant button, but routed to onParentJoinChallengeClick.
        view = Utils.findRequiredView(source, R.id.parent_join_challenge_btn, "method 'onParentJoinChallengeClick'");
        parentJoinButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onParentJoinChallengeClick(p0);
            }
        });
    }

    @Override public void unbind() {
        ChallengeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopImage = null;

        // Listeners are removed before the references are nulled, so neither button keeps the
        // fragment reachable.
        pregnantJoinButton.setOnClickListener(null);
        pregnantJoinButton = null;
        parentJoinButton.setOnClickListener(null);
        parentJoinButton = null;

        super.unbind();
    }
}
