/*
 * Sends OAuth token, refresh and logout requests to background workers and turns their replies
 * into listener callbacks. Token and refresh requests are enqueued as AuthenticationIntentService
 * work, and logout starts LogoutIntentService. Replies come back as local broadcasts to one shared
 * receiver, which is registered just before each request goes out. A counter of outstanding
 * replies decides when that receiver is unregistered. Authentication results go to every added
 * listener and logout results go to the single logout listener, so listeners must be set before
 * calling a request method, which otherwise throws code 1002.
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

import com.ce.sdk.core.services.oauth.AuthenticationIntentService;
import com.ce.sdk.core.services.oauth.LogoutIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationRequest;
import com.dravivia.sdk.data.jackson.oauth.AuthenticationResponse;
import com.dravivia.sdk.data.jackson.oauth.RefreshAuthenticationRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;

public class AuthenticationService extends Service {
    /**
     * Counts pending jobs on the shared receiver; each enqueued token or refresh job and each
     * logout increments it, each matching reply decrements it, and the receiver is unregistered
     * once it reaches zero or below.
     */
    private int numberOfActionsRegistered = 0;
    /**
     * Guards against enqueuing a second token or refresh job while one is in flight; later calls
     * neither register nor count again, so one reply serves them all, once.
     */
    private boolean isAuthenticationRequested = false;

    /**
     * Listeners are only added here. Each one receives every authentication reply, and null
     * entries are skipped when replies are delivered. Adding the same listener twice makes it
     * receive each reply twice.
     */
    private ArrayList<AuthenticationServiceListener> authenticationServiceListeners = new ArrayList<>();
    private static final String TAG = "AuthenticationService";

    /**
     * Created in onCreate and handed to every client in onBind.
     */
    private LocalBinder<? extends Service> binder;
    /**
     * Holds a single logout listener; a later call to setLogoutServiceListener replaces the
     * earlier one.
     */
    private LogoutServiceListener logoutServiceListener = null;

    /**
     * The same receiver instance is registered under both the authentication filter and the logout
     * filter, so it branches on the action. Unregistering it at the end removes it from every
     * filter at once.
     */
    private BroadcastReceiver authenticationServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();

            // An intent without extras, or with any other action, falls through to the last
            // branch.
            if (intent.getAction().equals("com.ce.sdk.core.app.oauth.oauth_authentication_request") && bundle != null) {
                if (bundle.containsKey("oauth_authentication_response")) {

                    // A key that is present but holds null gives null here, so each listener gets
                    // an empty-response 1003 error instead of a success.
                    AuthenticationResponse authenticationResponse = (AuthenticationResponse) bundle.get("oauth_authentication_response");

                    for (AuthenticationServiceListener listener : authenticationServiceListeners) {
                        if (authenticationResponse != null) {
                            if (listener != null) {
                                listener.onAuthenticationServiceSuccess(authenticationResponse);
                            }
                        } else {
                            if (listener != null) {
                                listener.onAuthenticationServiceError(new DraviviaException(1003, "Empty Response", "Authentication response is empty."));
                            }
                        }
                    }
                } else {
                    // An error reply carrying an "dravivia_code" is reported with code 1004 and
                    // the server's code, message and trace id; any other missing response becomes
                    // a generic 1003.
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        for (AuthenticationServiceListener listener : authenticationServiceListeners) {
                            if (bundle.containsKey("dravivia_code")) {
                                if (listener != null) {
                                    listener.onAuthenticationServiceError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message"), bundle.getString("trace_id")));
                                }
                            } else {
                                if (listener != null) {
                                    listener.onAuthenticationServiceError(new DraviviaException(1003, "No Authentication Response", "Authentication Response is not available."));
                                }
                            }
                        }
                    } else {
                        for (AuthenticationServiceListener listener : authenticationServiceListeners) {
                            if (listener != null) {
                                listener.onAuthenticationServiceError(new DraviviaException(1003, "No Authentication Response", "Authentication Response is not available."));
                            }
                        }
                    }
                }

                // Clearing the flag lets the next token or refresh call enqueue a new job.
                isAuthenticationRequested = false;

                // One decrement per reply: requests folded into one job were counted once.
                numberOfActionsRegistered--;
            } else if (intent.getAction().equals("com.ce.sdk.core.app.oauth.oauth_log_out_request") && bundle != null) {
                if (bundle.containsKey("oauth_log_out_response")) {
                    // -1 is both the default for a missing value and the marker for an empty
                    // response. Any other int is passed to onLogoutServiceSuccess.
                    int responseCode = bundle.getInt("oauth_log_out_response", -1);

                    if (responseCode != -1) {
                        if (logoutServiceListener != null) {
                            logoutServiceListener.onLogoutServiceSuccess(responseCode);
                        }
                    } else {
                        if (logoutServiceListener != null) {
                            logoutServiceListener.onLogoutServiceError(new DraviviaException(1003, "Empty Response", "Log out response is empty."));
                        }
                    }
                } else {
                    if (bundle.containsKey("is_error") && bundle.getBoolean("is_error")) {
                        if (bundle.containsKey("dravivia_code")) {
                            if (logoutServiceListener != null) {
                                // Unlike the authentication path, this error is built without a
                                // trace id.
                                logoutServiceListener.onLogoutServiceError(new DraviviaException(1004, bundle.getString("dravivia_code"), bundle.getString("dravivia_message")));
                            }
                        } else {
                            if (logoutServiceListener != null) {
                                logoutServiceListener.onLogoutServiceError(new DraviviaException(1003, "No Log out Response", "Log out Response is not available."));
                            }
                        }
                    } else {
                        if (logoutServiceListener != null) {
                            logoutServiceListener.onLogoutServiceError(new DraviviaException(1003, "No Log out Response", "Log out Response is not available."));
                        }
                    }
                }
                // Balances the increment made in requestLogout.
                numberOfActionsRegistered--;
            } else {
                // This branch does not decrement, so the receiver is unregistered here only if the
                // count is already zero or below.
                for (AuthenticationServiceListener listener : authenticationServiceListeners) {
                    if (listener != null) {
                        listener.onAuthenticationServiceError(new DraviviaException(1003, "No Authentication Response", "Authentication Response is not available."));
                    }
                }
                isAuthenticationRequested = false;
            }

            // Example: a token request (count 1) and a logout (count 2) are in flight. The token
            // reply brings the count to 1 and keeps the receiver. The logout reply then brings it
            // to 0 and unregisters the receiver from both filters.
            if (numberOfActionsRegistered <= 0) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(authenticationServiceBroadcastReceiver);
            }
        }
    };

    /**
     * Appends rather than replaces, so every listener added so far keeps receiving results.
     */
    public void setAuthenticationServiceListener(AuthenticationServiceListener listener) {
        authenticationServiceListeners.add(listener);
    }

    public void setLogoutServiceListener(LogoutServiceListener logoutServiceListener) {
        this.logoutServiceListener = logoutServiceListener;
    }

    /**
     * Both checks run before any registration, so a throw leaves the flag and the counter
     * unchanged. While a job is in flight, further calls return without enqueuing anything, and
     * the single pending reply reaches all listeners.
     */
    public void requestAuthenticationToken(AuthenticationRequest authenticationRequest, String token) throws DraviviaException {
        if (authenticationRequest == null) {
            throw new DraviviaException(1000, "AuthenticationRequest is null", "AuthenticationRequest parameter should be provided.");
        }

        if (authenticationServiceListeners.size() <= 0) {
            throw new DraviviaException(1002, "AuthenticationServiceListener is null", "AuthenticationServiceListener is not set.");
        }

        if (!isAuthenticationRequested) {
            isAuthenticationRequested = true;
            // Registered once per job: a second entry for this action would deliver the reply twice.
            LocalBroadcastManager.getInstance(this).registerReceiver(authenticationServiceBroadcastReceiver, new IntentFilter("com.ce.sdk.core.app.oauth.oauth_authentication_request"));
            // Counted once per enqueued job, matching the single decrement in the reply handler.
            numberOfActionsRegistered++;

            Intent intent = new Intent(this, AuthenticationIntentService.class);
            intent.putExtra("oauth_request_object", authenticationRequest);
            intent.putExtra("oauth_recaptcha_token", token);
            intent.setAction("com.ce.sdk.core.app.content.action.request_oauth_authentication");
            // enqueueWork takes one job id per service class, which is why
            // refreshAuthenticationToken also uses 1000.
            JobIntentService.enqueueWork(this, AuthenticationIntentService.class, 1000, intent);
        }
    }

    /**
     * Shares the in-flight flag with requestAuthenticationToken, so a refresh is dropped while a
     * token request is pending, and the reverse. The job differs only in its action and request
     * extra.
     */
    public void refreshAuthenticationToken(RefreshAuthenticationRequest refreshAuthenticationRequest, String token) throws DraviviaException {
        if (refreshAuthenticationRequest == null) {
            throw new DraviviaException(1000, "RefreshAuthenticationRequest is null", "RefreshAuthenticationRequest parameter should be provided.");
        }

        if (authenticationServiceListeners.size() <= 0) {
            throw new DraviviaException(1002, "AuthenticationServiceListener is null", "AuthenticationServiceListener is not set.");
        }

        if (!isAuthenticationRequested) {
            isAuthenticationRequested = true;
            LocalBroadcastManager.getInstance(this).registerReceiver(authenticationServiceBroadcastReceiver, new IntentFilter("com.ce.sdk.core.app.oauth.oauth_authentication_request"));
            numberOfActionsRegistered++;

            Intent intent = new Intent(this, AuthenticationIntentService.class);
            intent.putExtra("oauth_refresh_request_object", refreshAuthenticationRequest);
            intent.setAction("com.ce.sdk.core.app.content.action.request_refresh_oauth_authentication");
            intent.putExtra("oauth_recaptcha_token", token);
            JobIntentService.enqueueWork(this, AuthenticationIntentService.class, 1000, intent);
        }
    }

    /**
     * There is no in-flight guard here. Each call adds another registration under the logout
     * filter and increments the count. The request carries no extras and is started as a plain
     * service rather than enqueued.
     */
    public void requestLogout() throws DraviviaException {
        if (logoutServiceListener == null) {
            throw new DraviviaException(1002, "LogoutServiceListener is null", "LogoutServiceListener is not set.");
        }

        LocalBroadcastManager.getInstance(this).registerReceiver(authenticationServiceBroadcastReceiver, new IntentFilter("com.ce.sdk.core.app.oauth.oauth_log_out_request"));
        numberOfActionsRegistered++;

        startService(new Intent(this, LogoutIntentService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here so that onBind, which the platform calls after onCreate, returns this
        // instance.
        this.binder = new LocalBinder<>(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

}
