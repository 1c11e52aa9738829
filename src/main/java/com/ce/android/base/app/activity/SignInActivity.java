package com.ce.android.base.app.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.EditText;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.fragment.BaseFragment;
import com.ce.android.base.app.fragment.RequestPasswordResetFragment;
import com.ce.android.base.app.util.CommonUtils;
import com.ce.android.base.app.util.CustomAlertDialog;
import com.ce.android.base.app.util.HeapEvents;
import com.ce.android.base.app.util.SegmentEvents;
import com.ce.android.base.app.util.Validator;
import com.ce.sdk.services.oauth.AuthenticationService;
import com.ce.sdk.services.oauth.AuthenticationServiceListener;
import com.ce.sdk.services.user.UserManagementListener;
import com.ce.sdk.services.user.UserManagementService;
import com.ce.sdk.services.user.UserSignInListener;
import com.ce.sdk.services.user.UserSignInService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The sign-in screen: e-mail and password through UserSignInService, then the user's profile
 * through UserManagementService into the "user_details_cache", and the home screen. With
 * "automatic_sign_in" kept in "myPreference", it renews the session with the kept refresh token
 * instead of showing the form; a refused renewal clears the flag and shows the form.
 * "Forgot password" shows RequestPasswordResetFragment here.
 */
public class SignInActivity extends RootActivity implements UserSignInListener, UserManagementListener,
        AuthenticationServiceListener, BaseFragment.BaseFragmentStatusListener {

    static final String PREF_AUTOMATIC_SIGN_IN = "automatic_sign_in";
    static final String PREF_REFRESH_TOKEN = "refresh_token";

    private EditText emailEditText;
    private EditText passwordEditText;
    private View form;
    private View fragmentContainer;
    private UserSignInService userSignInService;
    private UserManagementService userManagementService;
    private AuthenticationService authenticationService;
    /** Set for a sign-in through the form, so that callSignIn reports its user name. */
    private String signedInEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        form = findViewById(R.id.sign_in_form);
        fragmentContainer = findViewById(R.id.sign_in_fragment_container);
        emailEditText = findViewById(R.id.sign_in_email);
        passwordEditText = findViewById(R.id.sign_in_password);
        findViewById(R.id.sign_in_button).setOnClickListener(v -> signIn());
        findViewById(R.id.sign_in_forgot_password).setOnClickListener(v -> showPasswordReset());

        bindService(new Intent(this, UserSignInService.class), userSignInConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, UserManagementService.class), userManagementConnection, Context.BIND_AUTO_CREATE);
        if (getSharedPreferences("myPreference", MODE_PRIVATE).getBoolean(PREF_AUTOMATIC_SIGN_IN, false)) {
            form.setVisibility(View.GONE);
            showCustomProgressDialog(getString(R.string.prog_title_sign_in));
            bindService(new Intent(this, AuthenticationService.class), authenticationConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void signIn() {
        String email = emailEditText.getText().toString().trim();
        if (email.isEmpty()) {
            emailEditText.setError(getString(R.string.email_empty_error));
            return;
        }
        if (!Validator.isValidEmail(email)) {
            emailEditText.setError(getString(R.string.email_invalid_error));
            return;
        }
        if (passwordEditText.getText().length() == 0) {
            passwordEditText.setError(getString(R.string.password_empty_error));
            return;
        }
        if (!CommonUtils.isConnectionAvailable(this)) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null, CustomAlertDialog.CustomAlertDialogType.NO_INTERNET, null);
            return;
        }
        SignInRequest request = new SignInRequest();
        request.setEmail(email);
        request.setPassword(passwordEditText.getText().toString());
        showCustomProgressDialog(getString(R.string.prog_title_sign_in));
        try {
            signedInEmail = email;
            userSignInService.signIn(request);
        } catch (DraviviaException e) {
            showError(e);
        }
    }

    private void showPasswordReset() {
        RequestPasswordResetFragment fragment = new RequestPasswordResetFragment();
        Bundle args = new Bundle();
        args.putString(RequestPasswordResetFragment.REQ_PWD_RESET_FRG_ARG_KEY_RETURN_FRG,
                RequestPasswordResetFragment.REQ_PWD_RESET_FRG_ARG_RETURN_FRG_SIGN_IN);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.sign_in_fragment_container, fragment, RequestPasswordResetFragment.REQ_PWD_RESET_FRG_TAG)
                .commit();
        form.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestLoadFragment(BaseFragment.LinkType linkType) {
        if (linkType == BaseFragment.LinkType.SIGN_IN) {
            showForm();
        }
    }

    private void showForm() {
        androidx.fragment.app.Fragment fragment = getSupportFragmentManager().findFragmentByTag(RequestPasswordResetFragment.REQ_PWD_RESET_FRG_TAG);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        fragmentContainer.setVisibility(View.GONE);
        form.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (fragmentContainer.getVisibility() == View.VISIBLE) {
            showForm();
        } else {
            super.onBackPressed();
        }
    }

    private void showError(DraviviaException exception) {
        closeCustomProgressDialog();
        if (exception != null && exception.getErrorDescription() != null) {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.CUSTOM_ERROR, exception.getErrorDescription());
        } else {
            CommonUtils.displayAlertDialog(getSupportFragmentManager(), null,
                    CustomAlertDialog.CustomAlertDialogType.GENERIC_ERROR, null);
        }
    }

    /** Keeps what an automatic sign-in on the next start needs. */
    static void keepAutomaticSignIn(Context context, String refreshToken) {
        context.getSharedPreferences("myPreference", MODE_PRIVATE).edit()
                .putBoolean(PREF_AUTOMATIC_SIGN_IN, true)
                .putString(PREF_REFRESH_TOKEN, refreshToken)
                .apply();
    }

    /** Keeps the signed-in user's profile and opens the home screen the way StarterActivity does. */
    static void startHomeScreen(Activity activity, UserDetailsResponse userDetails) {
        DraviviaAplication.getDraviviaAplicationInstance().getSimpleCacheManager().put("user_details_cache", userDetails);
        Intent intent = new Intent(activity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    private void signedIn(String refreshToken) {
        keepAutomaticSignIn(this, refreshToken);
        try {
            userManagementService.getUserAccountDetails();
        } catch (DraviviaException e) {
            showError(e);
            form.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSignInSuccess(SignInResponse response) {
        signedIn(response.getRefreshToken());
    }

    @Override
    public void onSignInError(DraviviaException exception) {
        signedInEmail = null;
        showError(exception);
    }

    @Override
    public void onAuthenticationServiceSuccess(AuthenticationResponse authenticationResponse) {
        signedIn(authenticationResponse.getRefreshToken());
    }

    @Override
    public void onAuthenticationServiceError(DraviviaException exception) {
        closeCustomProgressDialog();
        getSharedPreferences("myPreference", MODE_PRIVATE).edit()
                .remove(PREF_AUTOMATIC_SIGN_IN).remove(PREF_REFRESH_TOKEN).apply();
        form.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetUserDetailsSuccess(UserDetailsResponse actualResponse) {
        closeCustomProgressDialog();
        if (signedInEmail != null) {
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isSegmentEventsTrackEnabled()) {
                SegmentEvents.getInstance().callSignIn(getApplicationContext(), signedInEmail);
            }
            if (DraviviaAplication.getDraviviaAplicationInstance().getBrand().isHeapAnalyticsEnabled()) {
                HeapEvents.getInstance().callSignIn(signedInEmail);
            }
        }
        startHomeScreen(this, actualResponse);
    }

    @Override
    public void onGetUserDetailsError(DraviviaException exception) {
        showError(exception);
        form.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response) {
    }

    @Override
    public void onUpdateUserDetailsError(DraviviaException exception) {
    }

    private final ServiceConnection userSignInConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            userSignInService = (UserSignInService) ((LocalBinder<?>) service).getService();
            userSignInService.setUserSignInListener(SignInActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            userSignInService = null;
        }
    };

    private final ServiceConnection userManagementConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            userManagementService = (UserManagementService) ((LocalBinder<?>) service).getService();
            userManagementService.setUserManagementListener(SignInActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            userManagementService = null;
        }
    };

    private final ServiceConnection authenticationConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            authenticationService = (AuthenticationService) ((LocalBinder<?>) service).getService();
            authenticationService.setAuthenticationServiceListener(SignInActivity.this);
            RefreshAuthenticationRequest request = new RefreshAuthenticationRequest();
            request.setGrantType("refresh_token");
            request.setRefreshToken(getSharedPreferences("myPreference", MODE_PRIVATE).getString(PREF_REFRESH_TOKEN, null));
            try {
                authenticationService.refreshAuthenticationToken(request, null);
            } catch (DraviviaException e) {
                onAuthenticationServiceError(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            authenticationService = null;
        }
    };

    @Override
    protected void onDestroy() {
        unbindService(userSignInConnection);
        unbindService(userManagementConnection);
        if (authenticationService != null) {
            unbindService(authenticationConnection);
        }
        super.onDestroy();
    }
}
