/*
 * Screen where the user enters an email to request password-reset instructions. onCreate requires
 * the host activity to implement Communicator, which shows and hides a progress dialog around the
 * request. The main button and the keyboard submit action both go through
 * onResetPasswordButtonClick, which validates the email and calls ApiController.resetPassword. The
 * call runs off the main thread, and its result arrives on the main thread tied to the fragment
 * lifecycle. On success mEmailSent becomes true and updateView swaps the input for a success
 * message; after that the same button just closes the screen.
 */
package com.melvolor.pics.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.TextUtils;

import lombok.NonNull;
import lombok.extern.slf4j.Slf4j;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Slf4j
public final class ResetPasswordFragment extends BaseLandingFragment {
    @BindView(R.id.reset_password_fragment_email_text)
    EditText mEmailEditText;
    @BindView(R.id.reset_password_fragment_main_button)
    TextView mResetPasswordButton;
    @BindView(R.id.reset_password_fragment_success_text)
    TextView mSuccessText;
    @NonNull
    private Communicator mCommunicator;
    @NonNull
    private ApiController mApiController = ApiController.getInstance();
    /**
     * Set only after a successful reset response; it decides whether the main button sends or
     * closes and drives every visibility choice in updateView.
     */
    private boolean mEmailSent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        // Fails at creation rather than later, because the request path calls mCommunicator
        // without any null check.
        if (activity instanceof Communicator) {
            mCommunicator = (Communicator) activity;
        } else {
            throw new IllegalStateException("activity does not implement Communicator");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes null so no success text is set; the layout simply follows mEmailSent.
        updateView(null);
    }

    @OnEditorAction(R.id.reset_password_fragment_email_text)
    boolean onEditorAction(int actionId, @Nullable KeyEvent event) {
        // A null event means a soft-keyboard action, and only IME_ACTION_DONE submits. IME_NULL
        // with an event is a hardware Enter key, and submitting only on ACTION_DOWN stops the
        // matching ACTION_UP from sending a second request. Returning false leaves other actions
        // to default handling.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // trigger done button
                onResetPasswordButtonClick(mResetPasswordButton);
                return true;
            }
        } else {
            if (actionId == EditorInfo.IME_NULL) {
                // trigger key down
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    onResetPasswordButtonClick(mResetPasswordButton);
                    return true;
                }
            }
        }
        return false;
    }

    @OnClick(R.id.reset_password_fragment_close_button)
    void onCloseButtonClick() {
        DeviceUtils.tryHideSoftInput(getContext(), mEmailEditText);
        simulateBackPress();
    }

    @OnClick(R.id.reset_password_fragment_main_button)
    void onResetPasswordButtonClick(@NonNull View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }
        // Captured before the callback so the lambda and the response handlers share it;
        // getContext is null while the fragment is detached, which the later check relies on.
        final Context context = getContext();
        // Once the email is sent, the button reads return-to-login, so a press only closes the
        // screen.
        if (mEmailSent) {
            DeviceUtils.tryHideSoftInput(context, mEmailEditText);
            simulateBackPress();
            return;
        }
        // Validation and the request are handed to springView as a callback rather than run inline
        // here.
        springView(view, () -> {
            String email = TextUtils.getText(mEmailEditText);
            // Empty and malformed input each show their own message and stop before any dialog or
            // network call.
            if (TextUtils.isEmpty(email)) {
                showErrorSnackbar(R.string.please_enter_email);
                return;
            }
            if (!TextUtils.isValidEmail(email)) {
                showErrorSnackbar(R.string.email_invalid);
                return;
            }
            // Checked after validation, so a detached fragment with a valid email does nothing and
            // shows no dialog.
            if (context == null) {
                return;
            }
            DeviceUtils.tryHideSoftInput(context, mEmailEditText);
            // Every outcome after this point hides the dialog again: a successful response, an
            // error response or a thrown error.
            mCommunicator.showProgressDialog();
            // The request runs on the IO scheduler, and results are observed on the main thread so
            // views can be touched. bindToLifecycle ties the subscription to the fragment's
            // lifecycle.
            mApiController.resetPassword(email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(response -> {
                        mCommunicator.hideProgressDialog();
                        // A failure response shows the server's message and leaves mEmailSent
                        // false, so the user can retry.
                        if (!response.isSuccessful()) {
                            showErrorSnackbar(response.getErrorMessage(context));
                        } else {
                            mEmailSent = true;
                            updateView(email);
                        }
                    }, throwable -> {
                        log.error("error logging in", throwable);
                        mCommunicator.hideProgressDialog();
                        showErrorSnackbar(throwable);
                    });
        });
    }

    private void updateView(@Nullable String email) {
        if (mResetPasswordButton == null || mSuccessText == null || mEmailEditText == null) {
            return; // view not yet initialized
        }
        // Only the success path passes an address, which is formatted into the instructions
        // string; a null email keeps any existing success text.
        if (email != null) {
            mSuccessText.setText(getString(R.string.pw_reset_instructions, email));
        }
        // Example: with mEmailSent true, the button shows return-to-login, the email field is
        // hidden and the success text is shown; with false, the reverse.
        mResetPasswordButton.setText(mEmailSent ? R.string.return_to_login : R.string.get_reset_instructions);
        mEmailEditText.setVisibility(mEmailSent ? View.GONE : View.VISIBLE);
        mSuccessText.setVisibility(mEmailSent ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds nothing to ProgressDialogHost; it names what the host activity must provide, namely
     * showProgressDialog and hideProgressDialog.
     */
    public interface Communicator extends ProgressDialogHost  {
    }
}
