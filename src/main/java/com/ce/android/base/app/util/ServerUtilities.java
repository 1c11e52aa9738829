/*
 * Registers and unregisters this device with the push notification server, using services taken
 * from ServiceConnectionsHolder. register stores the registration ID and a unique device ID in the
 * DeviceIdStore preferences and then sends a register request; unregister reads those stored
 * values back to build its request. Each method installs a listener that sets or clears the
 * gcmRegisteredWithServer preference only when the server reports success, so that flag, not the
 * return value of register, shows the confirmed state.
 */
package com.ce.android.base.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ce.sdk.services.devicemanager.GCMDeviceRegisterListener;
import com.ce.sdk.services.devicemanager.GCMDeviceRegisterService;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterListener;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterService;
import com.dravivia.sdk.data.jackson.devicemanager.DeviceRegisterRequest;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * This is a {@code class} which Contains common method used to registering and
 * unregistering with Push Notification Server.
 */
public final class ServerUtilities {

    private static final String TAG = "FirebaseMsg Util";

    /**
     * Register this account/device pair within the server.
     *
     * @param context
     * @param regId   registration ID as returned by GCM service.
     * @return whether the registration succeeded.
     */
    public static boolean register(final Context context, final String regId) {

        Log.i(TAG, "registering device (regId = " + regId + ")");

        final String deviceId = regId;
        final String deviceUniqueID = CommonUtils.getUniqueDeviceID(context);

        // Save deviceId and deviceUniqueId in SharedPreferences
        SharedPreferences pref = context.getSharedPreferences("DeviceIdStore", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("deviceId", deviceId);
        editor.putString("deviceUniqueId", deviceUniqueID);
        // commit writes synchronously, so both IDs are stored before the request starts and
        // unregister can read them later.
        editor.commit();

        Log.d(TAG, "Device Id : [" + deviceId + "] Device Unique Id : [" + deviceUniqueID + "]");

        // Call Service to register Device on the server.
        final GCMDeviceRegisterService gcmDeviceRegisterService = ServiceConnectionsHolder.getInstance().getGcmDeviceRegisterService();
        if (gcmDeviceRegisterService != null) {
            // The listener is installed before registerDevice is called, so it is in place when
            // the service reports success or an error.
            gcmDeviceRegisterService.setGCMDeviceRegisterListener(new GCMDeviceRegisterListener() {

                @Override
                public void onRegisterDeviceSuccess() {
                    Log.v(TAG, "Device registered on the server.");

                    CommonUtils.saveBooleanPreference(context, "gcmRegisteredWithServer", true);
                }

                @Override
                public void onRegisterError(DraviviaException e) {

                    Log.v(TAG, "Failed to register on the server");
                }
            });

            // Create Request for Register Device.
            DeviceRegisterRequest deviceRegisterRequest = new DeviceRegisterRequest(
                    "android", deviceUniqueID);

            // The request carries the platform name and the unique device ID, while the
            // registration ID is passed separately as the device ID.
            try {
                gcmDeviceRegisterService.registerDevice(deviceRegisterRequest, deviceId);
            } catch (DraviviaException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            return false;
        }

        return true;
    }

    /**
     * Unregister this account/device pair within the server.
     *
     * @param context
     * @param regId   registration ID as returned by GCM service.
     */
    public static void unregister(final Context context, final String regId) {

        Log.i(TAG, "un-registering device (regId = " + regId + ")");

        SharedPreferences sharedPreferences = context.getSharedPreferences("DeviceIdStore", Context.MODE_PRIVATE);

        final String deviceId = sharedPreferences.getString("deviceId", null);
        final String deviceUniqueId = sharedPreferences.getString("deviceUniqueId", null);

        Log.d(TAG, "Device Id : [" + deviceId + "] Device Unique Id : [" + deviceUniqueId + "]");

        // Call Service to Un-register Device on the server.
        final GCMDeviceUnregisterService gcmDeviceUnregisterService = ServiceConnectionsHolder.getInstance().getGcmDeviceUnregisterService();
        if (gcmDeviceUnregisterService != null) {

            gcmDeviceUnregisterService.setGCMDeviceUnregisterListener(new GCMDeviceUnregisterListener() {

                @Override
                public void onUnregisterDeviceSuccess() {

                    Log.v(TAG, "Device unregistered from the server.");

                    CommonUtils.saveBooleanPreference(context, "gcmRegisteredWithServer", false);
                }

                @Override
                public void onUnregisterError(DraviviaException draviviaException) {

                    Log.v(TAG, "Device not unregistered from the server.");
                }
            });

            // Computes the unique ID again when none was stored, for example when register never
            // ran on this install.
            String uniqueDeviceId = "";
            if (deviceUniqueId == null) {
                uniqueDeviceId = CommonUtils.getUniqueDeviceID(context);
            }
            else {
                uniqueDeviceId = deviceUniqueId;
            }
            try {
                gcmDeviceUnregisterService.unregisterDevice(uniqueDeviceId);
            } catch (DraviviaException e) {
                e.printStackTrace();
            }
        }
    }
}
