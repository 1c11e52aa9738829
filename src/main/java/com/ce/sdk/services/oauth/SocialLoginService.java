/*
 * Runs a sign-in in the background and reports the outcome to one listener. requestSocialSignIn
 * first checks that a listener is set. It then enqueues SocialLoginIntentService work carrying the
 * user name, provider, JWT and recaptcha token. The receiver stays registered for the service's
 * whole lifetime and turns each matching local broadcast into either a success with the
 * AuthenticationResponse or a DraviviaException. The listener is read only when a reply arrives,
 * so replacing it mid-request sends that result to the new listener.
 */
package com.ce.sdk.services.oauth;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.oauth.SocialLoginIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public class SocialLoginService extends Service {
    /**
     * If this is null when a reply arrives, the reply is dropped with no callback.
     */
    private SocialLoginServiceListener socialLoginServiceListener;

    private LocalBinder<? extends Service> binder;

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final Bundle bundle = intent.getExtras();

            // The request intent and the reply broadcast use the same action string. A reply
            // without extras, or one that arrives with no listener set, is ignored silently.
            if (intent.getAction().equals("com.ce.sdk.core.services.oauth.SocialLoginIntentService.social.login")) {
                if (bundle == null || socialLoginServiceListener == null) {
                    return;
                }

                if (bundle.containsKey("oauth_response_social_log_inn")) {
                    // A key that is present but holds null passes null to onSocialLoginSuccess
                    // rather than raising an error.
                    final AuthenticationResponse authenticationResponse =
                            (AuthenticationResponse) bundle.get("oauth_response_social_log_inn");
                    socialLoginServiceListener.onSocialLoginSuccess(authenticationResponse);
                } else {
                    // An error reply carrying an "dravivia_code" becomes a 1004 with the server
                    // code and message; any other missing response becomes a generic 1003.
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            socialLoginServiceListener
                                    .onSocialLoginError(new DraviviaException(1004,
                                            bundle.getString("dravivia_code"),
                                            bundle.getString("dravivia_message")));
                        } else {
                            socialLoginServiceListener
                                    .onSocialLoginError(new DraviviaException(1003,
                                            "No Authentication Response", "Authentication Response is not available."));
                        }
                    } else {
                        socialLoginServiceListener
                                .onSocialLoginError(new DraviviaException(1003,
                                        "No Authentication Response", "Authentication Response is not available."));
                    }
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = new LocalBinder<>(this);

        LocalBroadcastManager
                .getInstance(getApplicationContext())
                .registerReceiver(broadcastReceiver, new IntentFilter("com.ce.sdk.core.services.oauth.SocialLoginIntentService.social.login"));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onDestroy() {
        // After this point broadcasts on the sign-in action reach no listener.
        LocalBroadcastManager
                .getInstance(getApplicationContext())
                .unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    public enum LOGIN_TYPES {
        // Apple OAuth/SSO Login
        APPLE,
        // Google OAuth/SSO Login
        GOOGLE,
        // Dravivia own account
        DRAVIVIA
    }

    /**
     * Replaces any earlier listener; passing null makes later replies be dropped.
     */
    public void setSocialSignInListener(SocialLoginServiceListener socialSignInListener) {
        this.socialLoginServiceListener = socialSignInListener;
    }

    /**
     * Throws 1000 when no listener is set, before anything is enqueued. There is no in-flight
     * guard, so each call enqueues another job and each reply fires its own callback. The string
     * arguments are passed on unchecked.
     */
    public void requestSocialSignIn(String userName, String authProvider, String jwt, String token) throws DraviviaException {
        if (socialLoginServiceListener == null) {
            throw new DraviviaException
                    (1000,
                            "SocialLoginServiceListener is null",
                            "SocialLoginServiceListener should be provided.");
        }

        Intent intent = new Intent(this, SocialLoginIntentService.class);
        intent.putExtra("oauth_request_user_name", userName);
        intent.putExtra("oauth_request_auth_provider", authProvider);
        intent.putExtra("oauth_request_jwt", jwt);
        intent.putExtra("oauth_request_recaptcha_token", token);
        intent.setAction("com.ce.sdk.core.services.oauth.SocialLoginIntentService.social.login");
        // 5000 is the job id enqueueWork uses for this service class.
        JobIntentService.enqueueWork(this, SocialLoginIntentService.class, 5000, intent);
    }
}
