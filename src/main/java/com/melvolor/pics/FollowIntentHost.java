/*
 * Callbacks for each follow button, plus progress dialog control.
 */
package com.melvolor.pics;

public interface FollowIntentHost extends ProgressDialogHost {

    void onFollowFacebookPressed();
    void onFollowInstagramPressed();
    void onFollowPinterestPressed();
    void onFollowTwitterPressed();
}
