package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.SelectDateOfBirthBottomSheet;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.Validator;
import com.ce.android.base.app.util.brand.AppConfigs;
import com.ce.android.base.app.util.brand.IBrandProperties;
import com.ce.android.base.app.util.captcha.CaptchaManager;
import com.ce.sdk.services.oauth.ResendCodeListener;
import com.ce.sdk.services.oauth.ResendCodeService;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.services.user.UserSignInListener;
import com.ce.sdk.services.user.UserSignInService;
import com.ce.sdk.services.user.UserSignUpListener;
import com.ce.sdk.services.user.UserSignUpService;
import com.ce.sdk.services.user.VerifyAccessCodeListener;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.appconfig.Recaptcha;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaException;
import com.dravivia.sdk.utility.Either;
import com.dravivia.sdk.viewmodels.HomeScreenViewModel;
import com.google.android.gms.recaptcha.RecaptchaHandle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sign-up screen: names, e-mail, password, phone (unless the brand hides it), birthday
 * (SelectDateOfBirthBottomSheet) and the terms (TermsOfUseActivity, for result). The account is
 * made through UserSignUpService; when the backend asks for the access code sent to the e-mail, a
 * code step verifies it (and ResendCodeService sends another). Then the user is signed in as on
 * SignInActivity and reaches the home screen.
 */
public class SignUpActivity extends RootActivity implements UserSignUpListener, VerifyAccessCodeListener,
        ResendCodeListener, UserSignInListener, UserManagementListener,
        SelectDateOfBirthBottomSheet.OnDatePickerEventListener {

    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText emailEditText;
    private EditText passwordEditText;
    private EditText phoneEditText;
    private EditText accessCodeEditText;
    private TextView dateOfBirthTextView;
    private CheckBox termsCheckBox;
    private CheckBox emailSubscribeCheckBox;
    private boolean smsMessagingChecked;
    private Date dateOfBirth;
    private SignUpRequest signUpRequest;
    private RecaptchaHandle recaptchaHandle;
    private UserSignUpService userSignUpService;
    private ResendCodeService resendCodeService;
    private UserSignInService userSignInService;
    private UserManagementService userManagementService;
    /**
     * One connection per bound service, kept so that onDestroy can unbind each one.
     */
    private final List<ServiceConnection> connections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        IBrandProperties brand = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
        firstNameEditText = findViewById(R.id.sign_up_first_name);
        lastNameEditText = findViewById(R.id.sign_up_last_name);
        emailEditText = findViewById(R.id.sign_up_email);
        passwordEditText = findViewById(R.id.sign_up_password);
        phoneEditText = findViewById(R.id.sign_up_phone);
        accessCodeEditText = findViewById(R.id.sign_up_access_code);
        dateOfBirthTextView = findViewById(R.id.sign_up_date_of_birth);
        termsCheckBox = findViewById(R.id.sign_up_terms_check_box);
        emailSubscribeCheckBox = findViewById(R.id.sign_up_email_subscribe_check_box);
        // Both captions are HTML in string resources, so they are parsed rather than shown as raw
        // markup.
        termsCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_terms_caption_text_only), Html.FROM_HTML_MODE_LEGACY));
        emailSubscribeCheckBox.setText(Html.fromHtml(getString(R.string.sign_up_email_subscribe_label_caption,
                getString(R.string.app_name)), Html.FROM_HTML_MODE_LEGACY));
        if (brand.isPhoneNumberHiddenOnSignUp()) {
            phoneEditText.setVisibility(View.GONE);
        }
        if (brand.isEmailSubscribeRequired()) {
            emailSubscribeCheckBox.setVisibility(View.VISIBLE);
        }
        // The picker opens on the chosen date. If none was chosen, or "not say" cleared it, it
        // opens on today.
        dateOfBirthTextView.setOnClickListener(v -> new SelectDateOfBirthBottomSheet(
                dateOfBirth != null ? dateOfBirth : new Date(), false, this).show(getSupportFragmentManager(), "select_dob"));
        // The boxes' current states go along so the terms screen opens showing them.
        findViewById(R.id.sign_up_terms_link).setOnClickListener(v -> startActivityForResult(
                new Intent(this, TermsOfUseActivity.class)
                        .putExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, termsCheckBox.isChecked())
                        .putExtra(TermsOfUseActivity.ES_KEY_IS_CHECKED, emailSubscribeCheckBox.isChecked())
                        .putExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, smsMessagingChecked),
                TermsOfUseActivity.TOU_REQUEST_CODE));
        findViewById(R.id.sign_up_button).setOnClickListener(v -> signUp());
        findViewById(R.id.sign_up_verify_button).setOnClickListener(v -> verifyAccessCode());
        findViewById(R.id.sign_up_resend_code_button).setOnClickListener(v -> resendCode());

        // The service fields are set only in Connection.onServiceConnected, so each stays null
        // until its binding completes.
        for (Class<?> service : new Class<?>[] {UserSignUpService.class, ResendCodeService.class,
                UserSignInService.class, UserManagementService.class}) {
            ServiceConnection connection = new Connection();
            connections.add(connection);
            bindService(new Intent(this, service), connection, Context.BIND_AUTO_CREATE);
        }

        DraviviaAplication app = DraviviaAplication.getDraviviaAplicationInstance();
        if (app.getAppConfigs() == null) {
            // reCAPTCHA's settings are in the app config, which the home screen would load otherwise.
            HomeScreenViewModel homeScreenViewModel = app.getHomeScreenViewModel(this);
            homeScreenViewModel.getWebAppConfigLiveData().observe(this, result -> {
                if (result instanceof Either.Left) {
                    // Only a Left carries the config. A failed load leaves the app's config unset.
                    app.setAppConfigs(((Either.Left<AppConfigResponse>) result).getValue());
                }
                // Called on failure too. Without a handle, signUp sends the request with no token.
                initCaptcha();
            });
            homeScreenViewModel.getApplicationConfiguration(app.getClientID());
        } else {
            initCaptcha();
        }
    }

    /**
     * Sets up reCAPTCHA only when the config turns it on and names a non-empty key. Otherwise
     * recaptchaHandle stays null.
     */
    private void initCaptcha() {
        Recaptcha recaptcha = AppConfigs.getRecaptcha();
        if (recaptcha != null && recaptcha.getIsActive() && recaptcha.getKeyId() != null && !recaptcha.getKeyId().isEmpty()) {
            // The handle arrives asynchronously. Until it does, a sign-up goes without a token.
            CaptchaManager.initCaptcha(this, recaptcha.getKeyId(), handle -> recaptchaHandle = handle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The terms screen hands the boxes back only when it showed them; otherwise they stay.
        if (requestCode == TermsOfUseActivity.TOU_REQUEST_CODE && data != null
                && data.hasExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED)) {
            // Any extra that is absent reads as false.
            termsCheckBox.setChecked(data.getBooleanExtra(TermsOfUseActivity.TOU_KEY_IS_CHECKED, false));
            emailSubscribeCheckBox.setChecked(data.getBooleanExtra(TermsOfUseActivity.ES_KEY_IS_CHECKED, false));
            smsMessagingChecked = data.getBooleanExtra(TermsOfUseActivity.SM_KEY_IS_CHECKED, false);
        }
    }

    @Override
    public void onDone(Date date) {
        dateOfBirth = date;
        // Shows only the month and day, e.g. "March 5" in an English locale. The year is not
        // shown.
        dateOfBirthTextView.setText(new SimpleDateFormat("MMMM d", Locale.getDefault()).format(date));
    }

    @Override
    public void onNotSay() {
        dateOfBirth = null;
        dateOfBirthTextView.setText(R.string.sign_up_date_of_birth_not_said);
    }

    private void signUp() {
        // Checks run in order and stop at the first failure, so only one error shows at a time.
        // The progress dialog opens only once every check passes.
        String email = emailEditText.getText().toString().trim();
        String phone = phoneEditText.getText().toString().trim();
        if (firstNameEditText.getText().toString().trim().isEmpty()) {
            firstNameEditText.setError(getString(R.string.sign_up_name_empty_error));
        } else if (lastNameEditText.getText().toString().trim().isEmpty()) {
            lastNameEditText.setError(getString(R.string.sign_up_name_empty_error));
        } else if (email.isEmpty()) {
            emailEditText.setError(getString(R.string.email_empty_error));
        } else if (!Validator.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.email_invalid_error));
        } else if (passwordEditText.getText().length() == 0) {
            passwordEditText.setError(getString(R.string.password_empty_error));
        } else if (phoneEditText.getVisibility() == View.VISIBLE && !Validator.isValidPhoneNumber(phone)) {
            phoneEditText.setError(getString(R.string.phone_number_invalid_error));
        } else if (!termsCheckBox.isChecked()) {
            showMessage(getString(R.string.sign_up_terms_not_accepted));
        } else if (emailSubscribeCheckBox.getVisibility() == View.VISIBLE && !emailSubscribeCheckBox.isChecked()) {
            showMessage(getString(R.string.sign_up_email_subscribe_not_accepted));
        } else if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        } else {
            // Kept in a field because resendCode, signIn and the analytics calls read it after the
            // request is sent.
            signUpRequest = new SignUpRequest();
            signUpRequest.setFirstName(firstNameEditText.getText().toString().trim());
            signUpRequest.setLastName(lastNameEditText.getText().toString().trim());
            signUpRequest.setEmail(email);
            signUpRequest.setPassword(passwordEditText.getText().toString());
            // An empty phone field, including a hidden one, is sent as null rather than "".
            signUpRequest.setPhoneNumber(phone.isEmpty() ? null : phone);
            // Only the month and day are sent, e.g. March 5 → "03-05", and the year is dropped.
            // Locale.US keeps the digits ASCII whatever the device locale is.
            signUpRequest.setDateOfBirth(dateOfBirth == null ? null : new SimpleDateFormat("MM-dd", Locale.US).format(dateOfBirth));
            showCustomProgressDialog(getString(R.string.prog_title_sign_up));
            // With a handle, the request waits for a fresh token while the progress dialog stays
            // up.
            if (recaptchaHandle != null) {
                CaptchaManager.getCaptchaToken(this, recaptchaHandle, this::sendSignUp);
            } else {
                sendSignUp(null);
            }
        }
    }

    /**
     * recaptchaToken is null when no captcha is set up.
     */
    private void sendSignUp(String recaptchaToken) {
        try {
            userSignUpService.signUp(signUpRequest, recaptchaToken);
        } catch (DraviviaException e) {
            // showError also closes the progress dialog opened in signUp.
            showError(e);
        }
    }

    private void verifyAccessCode() {
        showCustomProgressDialog(getString(R.string.prog_title_sign_up));
        try {
            // The code is sent trimmed. On success, onVerifyAccessCodeSuccess continues to
            // sign-in.
            userSignUpService.verifyAccessCode(accessCodeEditText.getText().toString().trim());
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    private void resendCode() {
        try {
            // Uses the e-mail from the request that reached the code step, not the field's current
            // text.
            resendCodeService.resendCode(signUpRequest.getEmail());
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    /** Signs the new account in with what was typed. */
    private void signIn() {
        SignInRequest request = new SignInRequest();
        request.setEmail(signUpRequest.getEmail());
        request.setPassword(signUpRequest.getPassword());
        try {
            userSignInService.signIn(request);
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    /**
     * Every error path closes the progress dialog before the alert appears.
     */
    private void showMessage(String message) {
        closeCustomProgressDialog();
        CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, message);
    }

    private void showError(DraviviaException exception) {
        // Without a description, the generic error alert is shown instead.
        if (exception != null && exception.getErrorDescription() != null) {
            showMessage(exception.getErrorDescription());
        } else {
            closeCustomProgressDialog();
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    @Override
    public void onSignUpSuccess(SignUpResponse response) {
        // The code step replaces the form and the progress dialog closes. Sign-in then waits for
        // onVerifyAccessCodeSuccess.
        if (response.isAccessCodeRequired()) {
            closeCustomProgressDialog();
            findViewById(R.id.sign_up_form).setVisibility(View.GONE);
            findViewById(R.id.sign_up_code_step).setVisibility(View.VISIBLE);
        } else {
            signIn();
        }
    }

    @Override
    public void onSignUpError(DraviviaException exception) {
        showError(exception);
    }

    @Override
    public void onVerifyAccessCodeSuccess(VerifyAccessCodeResponse verifyAccessCodeResponse) {
        signIn();
    }

    @Override
    public void onVerifyAccessCodeError(DraviviaException exception) {
        showError(exception);
    }

    @Override
    public void onResendCodeSuccess() {
        Toast.makeText(this, R.string.sign_up_code_resent, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResendCodError(String message) {
        // Wraps the message so it takes the same alert path. A null message falls back to the
        // generic error.
        showError(new DraviviaException(1004, null, message));
    }

    @Override
    public void onSignInSuccess(SignInResponse response) {
        // Saves the refresh token as SignInActivity does. The progress dialog stays open until the
        // account details arrive.
        SignInActivity.keepAutomaticSignIn(this, response.getRefreshToken());
        try {
            userManagementService.getUserAccountDetails();
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    @Override
    public void onSignInError(DraviviaException exception) {
        showError(exception);
    }

    @Override
    public void onGetUserDetailsSuccess(UserDetailsResponse actualResponse) {
        // Last step of the chain begun in signUp: sign up, optional code, sign in, account
        // details.
        closeCustomProgressDialog();
        IBrandProperties brand = DraviviaAplication.getDraviviaAplicationInstance().getBrand();
        if (brand.isSegmentEventsTrackEnabled()) {
            // Analytics go out only after the details load. They carry the request's phone, which
            // is null when none was entered.
            SegmentEvents.getInstance().callSignUp(getApplicationContext(), signUpRequest, signUpRequest.getPhoneNumber());
        }
        if (brand.isHeapAnalyticsEnabled()) {
            HeapEvents.getInstance().callSignUp(signUpRequest, signUpRequest.getPhoneNumber());
        }
        SignInActivity.startHomeScreen(this, actualResponse);
    }

    @Override
    public void onGetUserDetailsError(DraviviaException exception) {
        showError(exception);
    }

    /**
     * Empty because this screen never asks for a user update.
     */
    @Override
    public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
    }

    @Override
    public void onUpdateUserDetailsError(DraviviaException exception) {
    }

    /** Hands each bound service its listeners. */
    private class Connection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service's type decides which field to fill, since one Connection class serves
            // all four bindings.
            Object bound = ((LocalBinder<?>) service).getService();
            if (bound instanceof UserSignUpService) {
                userSignUpService = (UserSignUpService) bound;
                userSignUpService.setUserSignUpListener(SignUpActivity.this);
                userSignUpService.setVerifyAccessCodeListener(SignUpActivity.this);
            } else if (bound instanceof ResendCodeService) {
                resendCodeService = (ResendCodeService) bound;
                resendCodeService.setResendCodeListener(SignUpActivity.this);
            } else if (bound instanceof UserSignInService) {
                userSignInService = (UserSignInService) bound;
                userSignInService.setUserSignInListener(SignUpActivity.this);
            } else if (bound instanceof UserManagementService) {
                userManagementService = (UserManagementService) bound;
                userManagementService.setUserManagementListener(SignUpActivity.this);
            }
        }

        /**
         * Nothing is cleared here, so the fields keep the last service objects.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinds every connection made in onCreate.
        for (ServiceConnection connection : connections) {
            unbindService(connection);
        }
        // Called even when recaptchaHandle is still null.
        CaptchaManager.closeCaptcha(this, recaptchaHandle);
        super.onDestroy();
    }
}
