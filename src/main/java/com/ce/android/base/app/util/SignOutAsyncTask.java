/*
 * Signs the user out: a progress dialog is shown on the UI thread, an authenticated GET to the
 * logout path runs in the background, then the local session and preferences are cleared and the
 * app returns to StarterActivity. When a device id is stored, the device is first unregistered
 * through the service held by ServiceConnectionsHolder, and navigation happens from that service's
 * callbacks. The dialog field is shared by onPreExecute and each path that ends the task, and
 * whichever path runs last dismisses it.
 */
package com.ce.android.base.app.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.ce.android.base.app.DraviviaAplication;
import com.ce.android.base.app.R;
import com.ce.android.base.app.activity.StarterActivity;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterListener;
import com.ce.sdk.services.devicemanager.GCMDeviceUnregisterService;
import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.exceptions.DraviviaException;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

public class SignOutAsyncTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "SignOutAsyncTask";

	/**
	 * Created in onPreExecute and dismissed or hidden by whichever branch of onPostExecute, or
	 * unregister callback, finishes the task.
	 */
	private ProgressDialog progressDialog = null;

	/**
	 * Serves as dialog context, source of both preference files, and the activity that is finished
	 * once navigation starts.
	 */
	private Activity parentActivity;

	/**
	 * Appended to the application's base URL to form the full logout address.
	 */
	public static final String SIGN_OUT_URL = "/dravivia-user-api/logout";

	public SignOutAsyncTask(Activity context) {
		parentActivity = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(parentActivity);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setMessage(parentActivity
				.getString(R.string.progress_dialog_default_message));
		progressDialog.show();
	}

	@Override
	protected Boolean doInBackground(String... params) {		
		// The string params are not read. The result is true only for a non-null response whose
		// status equals 200 OK; any exception is logged at debug level and yields false.
		boolean isSignOutSuccess = false;
		try {
			ResponseEntity<String> signOutResponseEntity = RestTemplateFactory.getAuthRestTemplate().getForEntity(DraviviaAplication.getDraviviaAplicationInstance()
					.getBaseURL() + SIGN_OUT_URL,String.class);

			if (signOutResponseEntity != null
					&& signOutResponseEntity.getStatusCode().equals(
							HttpStatus.OK)) {
				isSignOutSuccess = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "Sign out failed due to error."+e.getMessage());
		}
		return Boolean.valueOf(isSignOutSuccess);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {

		SharedPreferences prefs = parentActivity
				.getSharedPreferences("DeviceIdStore", 0);
		final String deviceId = prefs.getString("deviceId", null);
		final String deviceUniqueIdPref = prefs
				.getString("deviceUniqueId", null);

		Log.d(TAG, "Device Id : [" + deviceId + "] Device Unique Id : ["
				+ deviceUniqueIdPref + "]");
		DraviviaAplication appInstance = DraviviaAplication
				.getDraviviaAplicationInstance();
		String accountId = appInstance.getAuthenticationSession().getAccountId();

		// Both outcomes clear the authentication session and wipe "myPreference" with a
		// synchronous commit, so the user is signed out locally even when the server call failed.
		if(result.booleanValue()) {
			DraviviaAplication.getDraviviaAplicationInstance().clearAuthenticationSession();
			SharedPreferences shrdPrefs = parentActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
			Editor editor = shrdPrefs.edit();
			editor.clear();
			editor.commit();
		} else {
			DraviviaAplication.getDraviviaAplicationInstance().clearAuthenticationSession();
			SharedPreferences shrdPrefs = parentActivity.getSharedPreferences("myPreference", Context.MODE_PRIVATE);
			Editor editor = shrdPrefs.edit();
			editor.clear();
			editor.commit();
		}

		// With a stored device id, the dialog is dismissed and navigation happens inside the
		// unregister callbacks, or here when unregistering cannot start.
		if(deviceId!=null) {
			GCMDeviceUnregisterService gcmDeviceUnregisterService = ServiceConnectionsHolder
					.getInstance().getGcmDeviceUnregisterService();
			// If the unregister service is unavailable, the dialog is dismissed and navigation
			// happens directly on this path.
			if (gcmDeviceUnregisterService != null) {
				// The listener is set before unregisterDevice is called so that a quick reply
				// still reaches it; each callback closes the dialog and navigates.
				gcmDeviceUnregisterService
						.setGCMDeviceUnregisterListener(new GCMDeviceUnregisterListener() {

							@Override
							public void onUnregisterError(
									DraviviaException draviviaEx) {
								Log.v(TAG,
										"Fail to unregister the device for GCM");
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								goToStarterActivity();
							}

							@Override
							public void onUnregisterDeviceSuccess() {
								Log.v(TAG, "Sucessfully unregister the device from GCM.");
								if (progressDialog != null
										&& progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								goToStarterActivity();

							}
						});
				try {
					// Uses the stored unique id, or CommonUtils.getUniqueDeviceID when none was
					// saved.
					gcmDeviceUnregisterService
							.unregisterDevice(deviceUniqueIdPref == null ? CommonUtils
									.getUniqueDeviceID(parentActivity)
									: deviceUniqueIdPref);
				} catch (DraviviaException e) {

					// A synchronous failure produces no callback, so the dialog is closed and
					// navigation done here to avoid leaving the user on the spinner.
					e.printStackTrace();
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					goToStarterActivity();
				}
			} else {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				goToStarterActivity();
			}
		} else {
			// No device id means nothing to unregister, so navigation follows at once.
			if(progressDialog != null && progressDialog.isShowing()) {
				progressDialog.hide();
			}
			goToStarterActivity();
		}
		
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing StarterActivity in the task;
	 * the calling activity is then finished so back does not return to it.
	 */
	private void goToStarterActivity() {
			Intent intent = new Intent(parentActivity,
					StarterActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			parentActivity.startActivity(intent);
			parentActivity.finish();
	}
	
}
