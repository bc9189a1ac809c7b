/*
 * Screen shown after a challenge is joined. Its type, pregnant or parent, comes from the "type"
 * argument and picks which top image loads. The host activity must implement Communicator, whose
 * onGoToHomePressed runs when the go-home button is tapped. The top image is sized to the full
 * display width, with a height set by a fixed ratio.
 */
package com.melvolor.pics.fragments;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.melvolor.pics.util.ObjectUtils;

import lombok.NonNull;

@SuppressLint("NonConstantResourceId")
public final class ChallengeAcceptedFragment extends BaseFragment {
    /**
     * Arguments key under which the type is stored and read back in onCreate.
     */
    private static final String ARG_TYPE = "type";
    public static final String CHALLENGE_TYPE_PREGNANT = "pregnant";
    public static final String CHALLENGE_TYPE_PARENT = "parent";

    @BindView(R.id.challenge_top_image) ImageView mTopImage;

    @NonNull private Communicator mCommunicator;

    @NonNull private String mChallengeType;

    public interface Communicator {
        void onGoToHomePressed();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fails fast in onCreate when the host cannot receive the go-home callback.
        if (activity instanceof ChallengeAcceptedFragment.Communicator) {
            mCommunicator = (ChallengeAcceptedFragment.Communicator) activity;
        } else {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        // The type must already be in the arguments, written by updateType through
        // updateStringArgument.
        mChallengeType = getArguments().getString(ARG_TYPE);
        ObjectUtils.validateNonNull(mChallengeType);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_accepted, container, false);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.challenge_accepted));

        // Load large image at the top
        String challengeImageName = TextUtils.equals(mChallengeType, CHALLENGE_TYPE_PARENT) ?
                "parent" : "preg";
        // For the parent type the path is the specific asset path followed by
        // "challenge_parent.jpg".
        String assetPath = AppConfig.getSpecificAssetPath() +
                "challenge_" + challengeImageName + ".jpg";
        GlideUtils.loadAsset(this, assetPath).into(mTopImage);

        // Resize image, maintaining aspect ratio, and filling the screen width
        Point displaySize = DeviceUtils.getDisplaySize(getActivity());
        // Height divided by width; at a width of 1080, the height is floor(1080 × 0.7198…) = 777,
        // or 647 on narrow-aspect devices.
        double ratio = DeviceUtils.isNarrowAspect(getContext()) ? 0.599838729468599 : 0.7198067632850241;
        mTopImage.setLayoutParams(new LinearLayout.LayoutParams(
                displaySize.x, (int) Math.floor(displaySize.x * ratio)));
    }

    /**
     * Updates both the field and the arguments, so a recreated fragment reads the new type in
     * onCreate; an already-loaded image is not changed.
     */
    public void updateType(@NonNull String type) {
        mChallengeType = type;
        updateStringArgument(ARG_TYPE, mChallengeType);
    }

    @OnClick(R.id.go_home) void onGoHomeClicked(@NonNull View view) {
        // The button stays disabled for the life of this view, so only the first tap reaches the
        // communicator.
        view.setEnabled(false); // for UX
        mCommunicator.onGoToHomePressed();
    }
}
