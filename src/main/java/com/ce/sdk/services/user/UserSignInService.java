package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.UserSignInIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.user.SignInRequest;
import com.dravivia.sdk.data.jackson.user.SignInResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Class to provide sign in functionality
 * This class handle the request and response of sign in API request.
 */
public class UserSignInService extends Service {

    private static final String TAG = "UserSignInService";
    //Binder reference to setup constraint between Service and Activities
    private LocalBinder<? extends Service> binder;
    //An reference to the listener object
    private UserSignInListener userSignInListener = null;
    //Number of sign in requests whose result broadcast has not yet been handled
    private int pendingSignIns = 0;

    /**
     * Service life cycle event - called on the creation of the Service
     */
    @Override
    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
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

    /**
     * Method to sign in the user.
     * @param signInRequestObject object of SignInRequest
     * @throws DraviviaException - can throw two types of exception
     * code 1000 if SignInRequest is null
     * code 1002 if UserSignInListener is null
     */
    public void signIn(SignInRequest signInRequestObject) throws DraviviaException {
        // The request is checked before the listener, so a null request reports code 1000 even
        // when no listener is set.
        if (signInRequestObject == null) {
            throw new DraviviaException(1000, "SignInRequest is null", "SignInRequest parameter should be provided");
        }
        if (userSignInListener == null) {
            throw new DraviviaException(1002, "UserSignInListener is null", "UserSignInListener is no set");
        }
        //callback setup
        if (pendingSignIns++ == 0) {
            LocalBroadcastManager.getInstance(this).registerReceiver(singInServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.user.broadcast_sign_in"));
        }
        //call to intent service
        startService(new Intent(this, UserSignInIntentService.class).putExtra("signInRequestObject", signInRequestObject));

    }


    public void setUserSignInListener(UserSignInListener userSignInListener) {
        this.userSignInListener = userSignInListener;
    }

    private void releaseSignInReceiver(Context context) {
        if (--pendingSignIns <= 0) {
            pendingSignIns = 0;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(singInServiceBroadcastReceiver);
        }
    }

    //broadcast receiver to receive the response of sign in API request.
    private BroadcastReceiver singInServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle data = intent.getExtras();
            // A broadcast with null extras is ignored and the receiver stays registered.
            if (data != null) {
                if (data.containsKey("response")) {
                    try {
                        // The cast sits inside the try, so a value of another type is reported
                        // through onSignInError rather than thrown.
                        SignInResponse signInResponse = (SignInResponse) data.get("response");
                        if (signInResponse == null) {
                            userSignInListener.onSignInError(new DraviviaException(1003, "Empty Response", "Sign in response is empty"));
                            releaseSignInReceiver(context);
                        } else {
                            // If onSignInSuccess throws, the catch also calls onSignInError for
                            // the same response.
                            userSignInListener.onSignInSuccess(signInResponse);
                            releaseSignInReceiver(context);
                        }
                    } catch (Exception ex) {
                        userSignInListener.onSignInError(new DraviviaException("Error in sign in response", ex));
                        releaseSignInReceiver(context);

                    }
                } else {
                    // Only an explicit true error flag together with a code becomes code 1004;
                    // every other case without a response becomes code 1003.
                    if (data.containsKey("is_error") && data.getBoolean("is_error")) {
                        if (data.containsKey("dravivia_code")) {
                            userSignInListener.onSignInError(new DraviviaException(1004, data.getString("dravivia_code"), data.getString("dravivia_message")));
                            releaseSignInReceiver(context);
                        } else {
                            userSignInListener.onSignInError(new DraviviaException(1003, "No SignInResponse", "SignInResponse is not available"));
                            releaseSignInReceiver(context);
                        }
                    } else {
                        userSignInListener.onSignInError(new DraviviaException(1003, "No SignInResponse", "SignInResponse is not available"));
                        releaseSignInReceiver(context);
                    }
                }
            }
        }
    };
}
