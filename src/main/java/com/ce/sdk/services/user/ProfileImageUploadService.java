package com.ce.sdk.services.user;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.user.ProfileImageUploadIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Dravivia SDK.
 *
 * A simple service which will call Image Upload intent service and notify image upload success or failure.
 */
public class ProfileImageUploadService extends Service {

    /**
     * Bound service that starts the image upload intent service and reports the outcome to
     * ProfileImageUploadListener.
     */
    private static final String TAG = ProfileImageUploadService.class.getSimpleName();

    // Added binder to bind the service.
    // LocalBinder will pass down the object of the service so we use that object instead than passing it down via different method.
    private LocalBinder<ProfileImageUploadService> binder = null;

    private ProfileImageUploadListener uploadListener = null;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.binder = new LocalBinder<ProfileImageUploadService>(this);

        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(imageUploadBroadcastReceiver,
                new IntentFilter("com.dravivia.sdk.data.jackson.user.broadcast_profile_image_upload"));
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so no broadcast reaches a torn-down service.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(imageUploadBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * Broadcast receiver for Image Upload event.
     */

    private BroadcastReceiver imageUploadBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Image Upload onReceive");

            Bundle extras = intent.getExtras();

            // Any broadcast that lacks this action, lacks extras or lacks "profile_image_response"
            // is treated as a failure.
            if (intent.getAction().equals("com.dravivia.sdk.data.jackson.user.broadcast_profile_image_upload")
                    && extras != null && extras.containsKey("profile_image_response")) {
                uploadListener.onImageUploadSuccess(extras.getString("profile_image_response"));
            }
            else{
                // The error callback carries no detail, so the cause of the failure is not passed
                // on.
                uploadListener.OnImageUploadError();
            }
        }
    };

    /**
     * A simple service method to start the intent service.
     * But before that a sanity check is performed for registering user listener.
     * @throws DraviviaException      In case if the listener is not set.
     * @param uri   Uri of the image to be uploaded.
     */
    public void uploadImage (Uri uri) throws DraviviaException {
        // Checked up front because the receiver calls the listener without a null check.
        if (uploadListener == null) {
            throw new DraviviaException(1002, "ProfileImageUploadListener is null", "ProfileImageUploadListener is no set");
        }

        Intent intent = new Intent(getApplicationContext(), ProfileImageUploadIntentService.class);
        // The Uri goes as a parcelable extra under "extra_image_uri".
        intent.putExtra("extra_image_uri", uri);
        startService(intent);
    }

    public void setImageUploadListener(ProfileImageUploadListener listener){uploadListener = listener;}
}
