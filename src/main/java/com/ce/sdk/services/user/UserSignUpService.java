package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.UserSignUpIntentService;
import com.ce.sdk.core.services.user.VerifyAccessCodeIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.user.SignUpRequest;
import com.dravivia.sdk.data.jackson.user.SignUpResponse;
import com.dravivia.sdk.data.jackson.user.VerifyAccessCodeResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Class to provide sign up functionality
 * This class handle the request and response of sign up API request.
 */
public class UserSignUpService extends Service {

    private static final String TAG = "UserSignUpService";
    //Binder reference to setup constraint between Service and Activities
    private LocalBinder<? extends Service> binder;
    //An reference to the listener object
    private UserSignUpListener userSignUpListener = null;


    /**
     * Method to sign up the user with provided information.
     * @param signUpRequestObject object of SignUpRequest containing all the required fields
     * @param recaptchaToken recaptcha token passed along to the intent service
     * @throws DraviviaException - can throw two types of exception
     * code 1000 if SignUpRequest is null
     * code 1002 if UserSignUpListener is null
     */
    public void signUp(SignUpRequest signUpRequestObject, String recaptchaToken) throws DraviviaException {
        if (signUpRequestObject == null) {
            throw new DraviviaException(1000, "SignUpRequest is null", "SignUpRequest parameter should be provided");
        }
        if (userSignUpListener == null) {
            throw new DraviviaException(1002, "UserSignUpListener is null", "UserSignUpListener is no set");
        }
        // The recaptcha token is not checked and may be null.
        Intent intent = new Intent(this, UserSignUpIntentService.class);
        intent.putExtra("signUpRequestObject", signUpRequestObject);
        intent.putExtra("extra_recaptcha_token", recaptchaToken);
        //call to intent service
        startService(intent);
    }

    /**
     * Service life cycle event - called on the creation of the Service
     */
    @Override
    public void onCreate() {
        super.onCreate();

        binder = new LocalBinder<>(this);

        //callback setup
        LocalBroadcastManager.getInstance(this).registerReceiver(singUpServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.user.broadcast_sign_up"));
        // Both receivers live for the whole service lifetime rather than per request, and are
        // removed only in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(verifyAccessCodeBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.user.broadcast_action_verify_access_code"));
    }

    @Override
    public void onDestroy() {
        // Unregistering comes before super.onDestroy so no broadcast reaches a destroyed service.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(singUpServiceBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(verifyAccessCodeBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);

    }

    /**
     * Service life cycle event - called when binding an activity to this service
     * Returns the binder object for constraint.
     * @param intent - the intent of this service
     * @return - An IBinder object to allow the activity to connect the activity with the service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setUserSignUpListener(UserSignUpListener userSignUpListener) {
        this.userSignUpListener = userSignUpListener;
    }

    public void setVerifyAccessCodeListener(VerifyAccessCodeListener verifyAccessCodeListener) {
        this.verifyAccessCodeListener = verifyAccessCodeListener;
    }

    /**
     * Uses the same receiver registrations made in onCreate, so nothing is registered here.
     */
    public void verifyAccessCode(String accessCode) throws DraviviaException {
        if (accessCode == null) {
            throw new DraviviaException(1000, "AccessCode is null", "AccessCode parameter should be provided");
        }
        if (verifyAccessCodeListener == null) {
            // verifyAccessCodeListener is declared further down next to its receiver and starts
            // out null.
            throw new DraviviaException(1002, "VerifyAccessCodeListener is null", "VerifyAccessCodeListener is no set");
        }
        //call to intent service
        startService(new Intent(this, VerifyAccessCodeIntentService.class).putExtra("extras_key_access_code", accessCode));
    }

    //broadcast receiver to receive the response of sign up API request.
    private BroadcastReceiver singUpServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            if (data != null) {
                if (data.containsKey("response")) {
                    try {
                        // Receivers here never unregister after a result, so every later matching
                        // broadcast reaches the listener again.
                        SignUpResponse signUpResponse = (SignUpResponse) data.get("response");
                        if (signUpResponse == null) {
                            userSignUpListener.onSignUpError(new DraviviaException(1003, "Empty Response", "Sign up response is empty"));
                        } else {
                            userSignUpListener.onSignUpSuccess(signUpResponse);
                        }
                    } catch (Exception ex) {
                        // The catch also covers exceptions thrown by onSignUpSuccess, so the
                        // listener can get an error after a success call.
                        userSignUpListener.onSignUpError(new DraviviaException("Error in sign up response", ex));

                    }
                } else {
                    // An error flag without an dravivia code falls back to code 1003, the same
                    // as no error flag at all.
                    if (data.containsKey("is_error") && data.getBoolean("is_error")) {
                        if (data.containsKey("dravivia_code")) {
                            userSignUpListener.onSignUpError(new DraviviaException(1004, data.getString("dravivia_code"), data.getString("dravivia_message")));
                        } else {
                            userSignUpListener.onSignUpError(new DraviviaException(1003, "No SignUpResponse", "SignUpResponse is not available"));
                        }
                    } else {
                        userSignUpListener.onSignUpError(new DraviviaException(1003, "No SignUpResponse", "SignUpResponse is not available"));
                    }
                }
            }
        }
    };

    private VerifyAccessCodeListener verifyAccessCodeListener = null;
    //broadcast receiver to receive the response of Verify access code API
    private BroadcastReceiver verifyAccessCodeBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            if (data != null) {
                if (data.containsKey("response")) {
                    try {
                        // The response cast is inside the try; a bundle value of another type
                        // turns into an error callback.
                        VerifyAccessCodeResponse verifyAccessCodeResponse = (VerifyAccessCodeResponse) data.get("response");
                        if (verifyAccessCodeResponse == null) {
                            verifyAccessCodeListener.onVerifyAccessCodeError(new DraviviaException(1003, "Empty Response", "Verify Access code response is empty"));
                        } else {
                            verifyAccessCodeListener.onVerifyAccessCodeSuccess(verifyAccessCodeResponse);
                        }
                    } catch (Exception ex) {
                        verifyAccessCodeListener.onVerifyAccessCodeError(new DraviviaException("Error in Verify Access code response", ex));

                    }
                } else {
                    // As with sign up, only a true error flag with a code gives code 1004.
                    if (data.containsKey("is_error") && data.getBoolean("is_error")) {
                        if (data.containsKey("dravivia_code")) {
                            verifyAccessCodeListener.onVerifyAccessCodeError(new DraviviaException(1004, data.getString("dravivia_code"), data.getString("dravivia_message")));
                        } else {
                            verifyAccessCodeListener.onVerifyAccessCodeError(new DraviviaException(1003, "No VerifyAccessCodeResponse", "VerifyAccessCodeResponse is not available"));
                        }
                    } else {
                        verifyAccessCodeListener.onVerifyAccessCodeError(new DraviviaException(1003, "No VerifyAccessCodeResponse", "VerifyAccessCodeResponse is not available"));
                    }
                }
            }
        }
    };


}
