/*
 * Shows a login or registration form, with labels and fields switched by a boolean "register"
 * argument. Form submissions are checked locally and then sent through
 * ApiController.loginOrRegister. Facebook sign-in goes through LoginManager: its result comes back
 * via onActivityResult into the CallbackManager and then to loginViaFacebook. Both paths end in
 * onLoginSuccess, which stores a successful response in ApiController, or in onLoginError.
 * Navigation does not happen there; onResume watches the controller's user stream and tells the
 * host activity, which must implement Communicator, either to collect more details or that login
 * is complete.
 */
package com.melvolor.pics.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.melvolor.pics.AppConfig;
import com.melvolor.pics.ProgressDialogHost;
import com.melvolor.pics.R;
import com.melvolor.pics.api.ApiController;
import com.melvolor.pics.api.User;
import com.melvolor.pics.api.UserResponse;
import com.melvolor.pics.util.DeviceUtils;
import com.melvolor.pics.util.PackageUtils;
import com.melvolor.pics.util.TextUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.trello.rxlifecycle.android.FragmentEvent;

import java.util.Arrays;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class LoginFragment extends BaseLandingFragment {

    /**
     * Bundle key for the mode flag; onCreate reads it and updateRegister rewrites it.
     */
    private static final String ARG_REGISTER = "register";
    @SuppressWarnings("AccessStaticViaInstance")
    private static final Logger log = LoggerFactory.getLogger(LoginFragment.class);
    @BindView(R.id.login_fragment_main_button)
    TextView mLoginButton;
    @BindView(R.id.login_fragment_name_edit_text)
    EditText mNameEditText;
    @BindView(R.id.login_fragment_email_edit_text)
    EditText mEmailEditText;
    @BindView(R.id.login_fragment_password_edit_text)
    EditText mPasswordEditText;
    @BindView(R.id.login_fragment_facebook_button_text)
    TextView mFacebookButtonText;
    @BindView(R.id.login_fragment_account_hint)
    TextView mAccountHintText;
    @BindView(R.id.login_fragment_account_button)
    TextView mAccountButton;
    @BindView(R.id.login_fragment_forgot_password_button)
    TextView mForgotPasswordButton;
    @BindView(R.id.login_fragment_disclaimer)
    TextView mDisclaimerView;
    @NonNull
    private Communicator mCommunicator;
    /**
     * True shows the registration form (name field, disclaimer, register labels, no
     * forgot-password link); false shows the login form.
     */
    private boolean mRegister;
    @NonNull
    private ApiController mApiController = ApiController.getInstance();
    /**
     * Created in onCreate and given activity results in onActivityResult so the Facebook SDK can
     * deliver its callback.
     */
    @NonNull
    private CallbackManager mCallbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Fails fast if the host cannot take navigation and progress callbacks; the cast to
        // Communicator below happens only after this check.
        if (!(activity instanceof Communicator)) {
            throw new IllegalStateException("activity does not implement Communicator");
        }
        mCallbackManager = CallbackManager.Factory.create();
        // The callback is registered on the LoginManager singleton; a cancel is only logged, and
        // an error takes the same path as form-login errors.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        loginViaFacebook(loginResult);
                    }

                    @Override
                    public void onCancel() {
                        log.debug("facebook login cancelled");
                    }

                    @Override
                    public void onError(final FacebookException e) {
                        onLoginError(e);
                    }

                });
        mCommunicator = (Communicator) activity;
        // Arguments must be set on the fragment; if the key is absent, getBoolean returns false
        // and the fragment runs in login mode.
        mRegister = getArguments().getBoolean(ARG_REGISTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pan mode moves the window when the keyboard opens instead of resizing it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mForgotPasswordButton.setVisibility(mRegister ? View.GONE : View.VISIBLE);
        mNameEditText.setVisibility(mRegister ? View.VISIBLE : View.GONE);
        // The terms string is formatted with both link labels and then parsed as HTML, so markup
        // in the resource renders as styled text.
        final String agreeText = getString(R.string.agree_terms,
                getString(R.string.privacy_policy), getString(R.string.terms_of_use));
        mDisclaimerView.setText(Html.fromHtml(agreeText));
        mDisclaimerView.setVisibility(mRegister ? View.VISIBLE : View.GONE);

        // For example, with mRegister true the main button reads register and the account link
        // offers login; with false, both are reversed.
        if (mRegister) {
            mFacebookButtonText.setText(R.string.register_with_facebook);
            mAccountHintText.setText(R.string.have_an_account);
            mAccountButton.setText(R.string.login_here);
            mLoginButton.setText(R.string.register);
        } else {
            mFacebookButtonText.setText(R.string.login_with_facebook);
            mAccountHintText.setText(R.string.need_an_account);
            mAccountButton.setText(R.string.register_here);
            mLoginButton.setText(R.string.login);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // skip the current user and react only to users set after this point
        mApiController.user()
                .skip(1)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<User>bindToLifecycle())
                .subscribe(user -> {
                    // A null user is ignored. An empty gender counts as incomplete details and
                    // sends the host to the INITIAL details flow instead of finishing login.
                    // Because this subscription is made in onResume, bindToLifecycle ends it at
                    // the matching pause, so each resume subscribes again and skip(1) again drops
                    // the value current at that moment.
                    if (user == null)
                        return;
                    if (TextUtils.isEmpty(user.getGender())) {
                        mCommunicator.onRequiresTellUsMore(ApiController.DetailsMode.INITIAL);
                    } else {
                        mCommunicator.onUserLoggedIn();
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // When AppConfig asks for it, a dialog that cannot be cancelled is shown on every start;
        // OK only dismisses it.
        if (AppConfig.shouldShowExplanation()) {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.registration_required)
                    .setMessage(R.string.registration_required_blurb)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning true reports the back press as handled, so the overlay is removed instead of
        // running the activity's default back action.
        removeOverlay();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the Facebook callback registered in onCreate would never fire.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @OnEditorAction(R.id.login_fragment_password_edit_text)
    @SuppressWarnings("UnusedParameters")
    boolean onEditorAction(int actionId, @Nullable KeyEvent event) {
        // Soft keyboards send IME_ACTION_DONE with a null event. A hardware Enter sends IME_NULL
        // with a KeyEvent and is handled only on ACTION_DOWN, so one key press submits once. Any
        // other action returns false and keeps the default handling.
        if (event == null) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onMainButtonClick(mLoginButton);
                return true;
            }
        } else if (actionId == EditorInfo.IME_NULL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                onMainButtonClick(mLoginButton);
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.login_fragment_forgot_password_button)
    void onForgotPasswordButtonClick(@NonNull View v) {
        // These explicit checks throw NullPointerException with the parameter name instead of
        // letting a null reach springView.
        if (v == null) {
            throw new NullPointerException("view");
        }
        DeviceUtils.tryHideSoftInput(getContext(), mEmailEditText);
        // The keyboard is hidden before the connectivity check, so it closes even when the action
        // is dropped because ensureConnected returned false.
        if (!ensureConnected())
            return;
        springView(v, () -> mCommunicator.onResetPasswordButtonPressed());
    }

    @OnClick(R.id.login_fragment_disclaimer)
    void onDisclaimerClick(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("view");
        }
        DeviceUtils.tryHideSoftInput(getContext(), mEmailEditText);
        if (!ensureConnected())
            return;
        // The tap opens AppConfig's privacy-policy URL after the spring animation.
        springView(v, () -> PackageUtils.openUrl(getActivity(), AppConfig.getPrivacyPolicyURL()));
    }

    @OnClick(R.id.login_fragment_facebook_button)
    void onFacebookButtonClick(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("view");
        }
        DeviceUtils.tryHideSoftInput(getContext(), mEmailEditText);
        if (!ensureConnected())
            return;
        // Asks for public_profile and email read permissions with this fragment as the caller; the
        // result comes back through onActivityResult.
        springView(v, () -> LoginManager.getInstance().logInWithReadPermissions(
                LoginFragment.this, Arrays.asList("public_profile", "email")));
    }

    @OnClick(R.id.login_fragment_main_button)
    void onMainButtonClick(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("view");
        }
        springView(v, () -> {
            final Context context = getContext();
            if (context == null) // then we've navigated away while waiting for spring view.
                return;
            // Runs only after the spring animation, so the keyboard is hidden and the fields are
            // read at that point.
            DeviceUtils.tryHideSoftInput(context, mPasswordEditText);
            final String name = TextUtils.getText(mNameEditText);
            final String email = TextUtils.getText(mEmailEditText);
            final String password = TextUtils.getText(mPasswordEditText);
            // Checks run in order and only the first failure is shown. For example, in register
            // mode with name "Ann", a valid email and the 5-character password "abc12", only the
            // length rule fails. In login mode the same input is sent, and an empty name is
            // allowed there and still passed to loginOrRegister.
            if (mRegister && TextUtils.isEmpty(name)) {
                showErrorSnackbar(R.string.please_enter_name);
            } else if (TextUtils.isEmpty(email)) {
                showErrorSnackbar(R.string.please_enter_email);
            } else if (!TextUtils.isValidEmail(email)) {
                showErrorSnackbar(R.string.email_invalid);
            } else if (TextUtils.isEmpty(password)) {
                showErrorSnackbar(R.string.please_enter_password);
            } else if (mRegister && password.length() < 6) {
                showErrorSnackbar(R.string.password_requirement);
            } else {
                // show a loading spinner, while we await completion.
                mCommunicator.showProgressDialog();
                // Binding until DESTROY keeps the request alive through pause and stop, so its
                // result is still handled if the fragment is only backgrounded.
                mApiController.loginOrRegister(name, email, password)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(this.<UserResponse>bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(this::onLoginSuccess, this::onLoginError);
            }
        });
    }

    @OnClick(R.id.login_fragment_account_button)
    void onAccountButtonClick(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("view");
        }
        DeviceUtils.tryHideSoftInput(getContext(), mEmailEditText);
        springView(v, () -> {
            // The account link switches modes: from register it asks the host for login, and from
            // login for register, with both flags false.
            if (mRegister) {
                mCommunicator.onLoginButtonPressed(false, false);
            } else {
                mCommunicator.onRegisterButtonPressed(false, false);
            }
        });
    }

    @OnClick(R.id.login_fragment_close_button)
    void onCloseButtonClick(@NonNull View v) {
        if (v == null) {
            throw new NullPointerException("view");
        }
        DeviceUtils.tryHideSoftInput(getContext(), mEmailEditText);
        // Close runs removeOverlay only after the spring animation.
        springView(v, this::removeOverlay);
    }

    /**
     * Updates the field and the stored argument together, so a later onCreate reads the same mode;
     * labels already set in onViewCreated are not changed here.
     */
    public void updateRegister(boolean register) {
        mRegister = register;
        updateBooleanArgument(ARG_REGISTER, register);
    }

    private void loginViaFacebook(@NonNull LoginResult loginResult) {
        if (loginResult == null) {
            throw new NullPointerException("loginResult");
        }
        mCommunicator.showProgressDialog();
        // Sends only the access-token string. Unlike the form path, this binds to the lifecycle
        // stage at which it is called rather than until DESTROY.
        mApiController
                .facebookLogin(loginResult.getAccessToken().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UserResponse>bindToLifecycle())
                .subscribe(this::onLoginSuccess, this::onLoginError);
    }

    private void onLoginSuccess(@NonNull UserResponse response) {
        if (response == null) {
            throw new NullPointerException("response");
        }
        mCommunicator.hideProgressDialog();
        // A successful response is stored with setUserResponse, and navigation then follows
        // through the user stream watched in onResume; a failed response shows the server's error
        // text.
        if (response.isSuccessful()) {
            mApiController.setUserResponse(response, false);
        } else {
            showErrorSnackbar(response.getErrorMessage(getContext()));
        }
    }

    private void onLoginError(@NonNull Throwable throwable) {
        if (throwable == null) {
            throw new NullPointerException("throwable");
        }
        // Shared by the form, Facebook-callback and Facebook-request errors: logs the error, hides
        // the spinner and shows a snackbar.
        log.error("error logging in", throwable);
        mCommunicator.hideProgressDialog();
        showErrorSnackbar(throwable);
    }

    /**
     * Contract the host activity must implement. show/hideProgressDialog, called on mCommunicator,
     * are not declared here and come from ProgressDialogHost.
     */
    public interface Communicator extends ProgressDialogHost {
        /**
         * Call when the user taps the login button on a screen other than login.
         */
        void onLoginButtonPressed(boolean animate, boolean clearFields);

        /**
         * Call when the user taps the register button on a screen other than login.
         */
        void onRegisterButtonPressed(boolean animate, boolean clearFields);

        /**
         * Call to initiate the reset password flow.
         */
        void onResetPasswordButtonPressed();

        /**
         * The user is logged in, but their details are still incomplete.
         */
        void onRequiresTellUsMore(@NonNull ApiController.DetailsMode mode);

        /**
         * The user is logged in with complete details.
         */
        void onUserLoggedIn();
    }
}
