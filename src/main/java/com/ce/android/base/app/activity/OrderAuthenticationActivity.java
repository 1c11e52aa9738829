package com.ce.android.base.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.CustomProgressDialog;
import com.ce.android.base.app.util.OrderManager;
import com.ce.android.base.app.util.TextViewUtils;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.AuthenticationServiceListener;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appconfig.AppConfigResponse;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.order.Customer;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Sign-in needed to pay for an order. With "extra_order_authentication_status" true the user is
 * already signed in and the screen ends with RESULT_OK at once; otherwise the user signs in with
 * e-mail and password through AuthenticationService. A successful sign-in keeps the automatic
 * sign-in and caches the account's details under "user_details_cache" as SignInActivity does, then
 * RESULT_OK follows.
 * When the app config has guest checkout on, the user may instead continue as a guest: the name,
 * e-mail and phone typed become the order's customer, and RESULT_OK follows without a session.
 * Back ends with RESULT_CANCELED.
 */
public class OrderAuthenticationActivity extends AppCompatActivity {

    private AuthenticationService authenticationService;
    private UserManagementService userManagementService;
    private EditText emailEditText;
    private EditText passwordEditText;
    private final CustomProgressDialog customProgress = new CustomProgressDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate to apply to the inflated views.
        setTheme(R.style.AppThemeMaterial);
        super.onCreate(savedInstanceState);
        // Ends before any layout or binding happens, so onDestroy finds both services null and
        // unbinds nothing.
        if (getIntent().getBooleanExtra("extra_order_authentication_status", false)) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        setContentView(R.layout.activity_order_authentication);
        // User management is bound up front so that it can fetch account details right after
        // sign-in. The authentication service is bound only on the first sign-in tap.
        bindService(new Intent(this, UserManagementService.class), userManagementConnection, Context.BIND_AUTO_CREATE);
        PaymentWebViewActivity.initActionBar(this, getString(R.string.activity_title_order_authentication));
        TextView message = findViewById(R.id.order_authentication_message);
        emailEditText = findViewById(R.id.order_authentication_email);
        passwordEditText = findViewById(R.id.order_authentication_password);
        Button signInButton = findViewById(R.id.btn_order_authentication_sign_in);
        CommonUtils.setTextViewStyle(getApplicationContext(), message, TextViewUtils.TextViewTypes.LABELS);
        CommonUtils.setTextViewStyle(getApplicationContext(), emailEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), passwordEditText, TextViewUtils.TextViewTypes.EDIT_TEXT);
        CommonUtils.setTextViewStyle(getApplicationContext(), signInButton, TextViewUtils.TextViewTypes.BUTTON);
        signInButton.setOnClickListener(v -> signIn());
        AppConfigResponse appConfigs = DraviviaAplication.getDraviviaAplicationInstance().getAppConfigs();
        // With no config loaded (null), the guest option stays hidden.
        if (appConfigs != null && appConfigs.isGuestCheckoutEnabled()) {
            findViewById(R.id.order_authentication_guest).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_order_authentication_guest).setOnClickListener(v -> continueAsGuest());
        }
    }

    private String text(int id) {
        // Trimmed, so a field holding only spaces counts as empty.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /**
     * Checks run in order (names, then e-mail, then phone), and only the first failure is shown.
     * The customer reaches OrderManager only when all of them pass.
     */
    private void continueAsGuest() {
        Customer customer = new Customer();
        customer.setFirstName(text(R.id.order_authentication_guest_first_name));
        customer.setLastName(text(R.id.order_authentication_guest_last_name));
        customer.setEmail(text(R.id.order_authentication_guest_email));
        customer.setPhone(text(R.id.order_authentication_guest_phone));
        String error = null;
        if (customer.getFirstName().isEmpty() || customer.getLastName().isEmpty()) {
            error = getString(R.string.sign_up_name_empty_error);
        } else if (!Validator.isValidEmail(customer.getEmail())) {
            error = getString(R.string.email_invalid_error);
        } else if (!Validator.isValidPhoneNumber(customer.getPhone())) {
            error = getString(R.string.phone_number_invalid_error);
        }
        if (error != null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, error);
        } else {
            OrderManager.getOrderManagerInstance().setCustomer(customer);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void signIn() {
        if (CommonUtils.isConnectionAvailable(this)) {
            // On the first tap the service isn't bound yet. onServiceConnected calls signIn again,
            // so that single tap still sends the request.
            if (authenticationService != null) {
                AuthenticationRequest request = new AuthenticationRequest();
                request.setGrantType("password");
                request.setUserName(emailEditText.getText().toString().trim());
                // The password is not trimmed, unlike the e-mail, so leading and trailing spaces
                // are kept.
                request.setPassword(passwordEditText.getText().toString());
                customProgress.showProgress(this, getString(R.string.prog_title_order_authentication));
                try {
                    // The progress stays up until the authentication or user details callback
                    // hides it.
                    authenticationService.requestAuthenticationToken(request, null);
                } catch (DraviviaException e) {
                    customProgress.hideProgress();
                    CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
                }
            } else {
                bindService(new Intent(this, AuthenticationService.class), authenticationConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
        }
    }

    private final ServiceConnection authenticationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            authenticationService = ((LocalBinder<AuthenticationService>) service).getService();
            // The listener is set before signIn runs, so the answer to the request reaches this
            // screen.
            authenticationService.setAuthenticationServiceListener(authenticationListener);
            signIn();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            authenticationService = null;
        }
    };

    private final AuthenticationServiceListener authenticationListener = new AuthenticationServiceListener() {
        @Override
        public void onAuthenticationServiceSuccess(AuthenticationResponse authenticationResponse) {
            // The refresh token is kept before the details are fetched, so automatic sign-in stays
            // on even if that fetch fails.
            SignInActivity.keepAutomaticSignIn(OrderAuthenticationActivity.this, authenticationResponse.getRefreshToken());
            try {
                userManagementService.getUserAccountDetails();
            } catch (DraviviaException e) {
                showError(e);
            }
        }

        @Override
        public void onAuthenticationServiceError(DraviviaException exception) {
            showError(exception);
        }
    };

    /**
     * Hides the progress from either step. The server's description is shown when it is non-empty;
     * otherwise a generic error appears.
     */
    private void showError(DraviviaException exception) {
        customProgress.hideProgress();
        if (exception.getErrorDescription() != null && !exception.getErrorDescription().isEmpty()) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    private final UserManagementListener userManagementListener = new UserManagementListener() {
        @Override
        public void onGetUserDetailsSuccess(UserDetailsResponse actualResponse) {
            customProgress.hideProgress();
            // Cached before RESULT_OK, so the caller can read the account details as soon as it
            // resumes.
            DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put("user_details_cache", actualResponse);
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onGetUserDetailsError(DraviviaException exception) {
            showError(exception);
        }

        // This screen only reads details, so update results are ignored.
        @Override
        public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
        }

        @Override
        public void onUpdateUserDetailsError(DraviviaException exception) {
        }
    };

    private final ServiceConnection userManagementConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            userManagementService = (UserManagementService) ((LocalBinder<?>) service).getService();
            userManagementService.setUserManagementListener(userManagementListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            userManagementService = null;
        }
    };

    @Override
    protected void onDestroy() {
        // Only services that reached onServiceConnected are unbound; the early-finish path bound
        // none.
        if (userManagementService != null) {
            unbindService(userManagementConnection);
        }
        if (authenticationService != null) {
            unbindService(authenticationConnection);
        }
        super.onDestroy();
    }
}
