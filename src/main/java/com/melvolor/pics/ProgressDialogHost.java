/*
 * Lets a host show and hide a progress dialog, and shares one delay constant.
 */
package com.melvolor.pics;

public interface ProgressDialogHost {

    int PROGRESS_DISMISS_DELAY = 500;

    void showProgressDialog();

    void hideProgressDialog();
}
