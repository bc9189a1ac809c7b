/*
 * Challenge invitation screen. It shows a wide top image scaled to the display width and offers
 * two join buttons, pregnant or parent. The host activity must implement Communicator, which
 * receives whichever choice is tapped.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.R;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.GlideUtils;

import lombok.NonNull;

@SuppressLint("NonConstantResourceId")
public final class ChallengeFragment extends BaseFragment {

    @BindView(R.id.challenge_top_image) ImageView mTopImage;

    /**
     * Taken from the host activity in onCreate; onCreate throws if the host does not implement
     * Communicator.
     */
    @NonNull private Communicator mCommunicator;

    public interface Communicator {
        void onParentJoinChallenge();
        void onPregnantJoinChallenge();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fails fast when the host cannot receive the join callbacks.
        if (activity instanceof ChallengeFragment.Communicator) {
            mCommunicator = (ChallengeFragment.Communicator) activity;
        } else {
            throw new IllegalStateException("activity does not implement Communicator");
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title string is formatted with the app name as its argument.
        setTitle(getString(R.string.babypics_challenge, getString(R.string.app_name)));

        // Load large top image
        GlideUtils.loadAsset(this, AppConfig.getSpecificAssetPath() + "challenge_top.jpg").into(mTopImage);

        // Resize image, maintaining aspect ratio, and filling the screen width
        Point displaySize = DeviceUtils.getDisplaySize(getActivity());
        // Height divided by width, which is one third; at a width of 1080, the image height is
        // floor(1080 / 3) = 360.
        double ratio = 750.0 / 2250;
        mTopImage.setLayoutParams(new LinearLayout.LayoutParams(
                displaySize.x, (int) Math.floor(displaySize.x * ratio)));
    }

    @OnClick(R.id.preg_join_challenge_btn) void onPregnantJoinChallengeClick(@NonNull View view) {
        // The communicator call is wrapped in a lambda and passed to springView rather than called
        // directly.
        springView(view, () -> mCommunicator.onPregnantJoinChallenge());
    }

    @OnClick(R.id.parent_join_challenge_btn) void onParentJoinChallengeClick(@NonNull View view) {
        springView(view, () -> mCommunicator.onParentJoinChallenge());
    }
}
