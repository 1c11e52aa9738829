/*
 * Runs app content, offers and messages lookups through AppContentIntentService and delivers each
 * outcome to the listener for that kind. Each getter validates its request and listener, registers
 * the shared local receiver when no result is pending, counts the request, and starts the intent
 * service. It sets app_request_type to 1 for content, 2 for offers or 3 for messages. The receiver
 * routes each result broadcast by action, reports a success or an error, lowers the count and
 * unregisters at zero or below. The listeners, the pending count and the receiver are shared
 * between the getters and the receiver callback.
 */
package com.ce.sdk.services.appcontent;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.appcontent.AppContentIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appcontent.AppContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Service that manages App Contents
 */
public class AppContentService extends Service {

	private static final String TAG = "AppContentService";

	/**
	 * Required before getAppMessages is called, which otherwise throws code 1002.
	 */
	public void setAppMessagesListener(AppMessagesListener appMessagesListener) {
		this.appMessagesListener = appMessagesListener;
	}

	/**
	 * Required before getAppOffers is called, which otherwise throws code 1002.
	 */
	public void setAppOffersListener(AppOffersListener appOffersListener) {
		this.appOffersListener = appOffersListener;
	}

	/**
	 * Number of result broadcasts still expected; 0 means the receiver is not registered. Example:
	 * calling getAppContents and getAppMessages moves it 0 to 1 (register) to 2, and after both
	 * results arrive it is back to 0 and the receiver is removed.
	 */
	private int numberOfActionsRegistered = 0;

	/**
	 * Local binder attribute
	 */
	private LocalBinder<? extends Service> binder;

	/**
	 * Required before getAppContents is called, which otherwise throws code 1002.
	 */
	private AppContentListener appContentListener = null;

	private AppOffersListener appOffersListener = null;

	private AppMessagesListener appMessagesListener = null;

	/**
	 * The method for retrieving app content to display inside mobile application
	 * @param appContentRequest object where necessary fields are provided to be send for request
	 * @param isGuest flag sent along with the request as the loyalty offer key
	 * @throws DraviviaException if AppContentRequest is not provided request is not send
	 */
	public void getAppContents(AppContentRequest appContentRequest, boolean isGuest) throws DraviviaException{
		// Both checks run before any registration or counting, so a thrown exception leaves the
		// receiver and the counter untouched. Code 1000 marks a missing request and 1002 a missing
		// listener.
		if(appContentRequest == null) {
			throw new DraviviaException(1000, "AppContentRequest is null",
										  "AppContentRequest parameter should be provided.");
		}else if(appContentListener == null) {
			throw new DraviviaException(1002, "AppContentListener is null", "AppContentListener is not set.");
		}

		// The receiver is registered before the intent service starts so the result cannot be
		// missed. It is registered once for all three actions while no result is pending, and the
		// counter tracks results still expected.
		if(numberOfActionsRegistered == 0) {
			LocalBroadcastManager
					.getInstance(this)
					.registerReceiver(appContentServiceBroadcastReceiver, createAppContentFilter());
		}
		numberOfActionsRegistered++;

		// The work is started with startService, and the intent has no action set; the numeric
		// app_request_type extra is what tells AppContentIntentService which lookup to run.
		Intent appContentIntent = new Intent(this, AppContentIntentService.class);
		appContentIntent.putExtra("app_content_request_object", appContentRequest);
		// The guest flag is stored under the loyalty offer key name. The content and offers
		// requests send it; the messages request does not.
		appContentIntent.putExtra("app_content_loyalty_offer_key", isGuest);
		appContentIntent.putExtra("app_request_type", 1);
		startService(appContentIntent);
	}

	/**
	 * Follows the same flow as getAppContents, with request type 2, and its result goes to
	 * appOffersListener.
	 */
	public void getAppOffers(AppContentRequest appContentRequest, boolean isGuest) throws DraviviaException{
		if(appContentRequest == null) {
			throw new DraviviaException(1000, "AppContentRequest is null",
										  "AppContentRequest parameter should be provided.");
		}else if(appOffersListener == null) {
			throw new DraviviaException(1002, "AppOffersListener is null", "AppOffersListener is not set.");
		}

		// Same register-then-count step as in getAppContents; the counter must go up after the
		// check, or a second call would register the receiver again.
		if(numberOfActionsRegistered == 0) {
			LocalBroadcastManager
					.getInstance(this)
					.registerReceiver(appContentServiceBroadcastReceiver, createAppContentFilter());
		}
		numberOfActionsRegistered++;

		Intent appContentIntent = new Intent(this, AppContentIntentService.class);
		appContentIntent.putExtra("app_content_request_object", appContentRequest);
		appContentIntent.putExtra("app_content_loyalty_offer_key", isGuest);
		appContentIntent.putExtra("app_request_type", 2);
		startService(appContentIntent);
	}

	/**
	 * Follows the same flow with request type 3 and no guest flag, and its result goes to
	 * appMessagesListener.
	 */
	public void getAppMessages(AppContentRequest appContentRequest) throws DraviviaException{
		if(appContentRequest == null) {
			throw new DraviviaException(1000, "AppContentRequest is null",
										  "AppContentRequest parameter should be provided.");
		}else if(appMessagesListener == null) {
			throw new DraviviaException(1002, "AppMessagesListener is null", "AppMessagesListener is not set.");
		}

		if(numberOfActionsRegistered == 0) {
			LocalBroadcastManager
					.getInstance(this)
					.registerReceiver(appContentServiceBroadcastReceiver, createAppContentFilter());
		}
		numberOfActionsRegistered++;

		Intent appContentIntent = new Intent(this, AppContentIntentService.class);
		appContentIntent.putExtra("app_content_request_object", appContentRequest);
		appContentIntent.putExtra("app_request_type", 3);
		startService(appContentIntent);
	}

	public void setAppContentListener(AppContentListener appContentListener) {
		this.appContentListener = appContentListener;
	}

	/**
	 * Builds a fresh filter for each registration, covering all three result actions, so one
	 * registration serves every pending lookup.
	 */
	private IntentFilter createAppContentFilter() {
		IntentFilter filter = new IntentFilter("com.ce.sdk.core.app.content.app_content_retrieve");
		filter.addAction("com.ce.sdk.core.app.content.app_offers_retrieve");
		filter.addAction("com.ce.sdk.core.app.content.app_messages_retrieve");
		return filter;
	}


	/**
	 * BroadcastReceiver attribute of AppContentService
	 */
	private BroadcastReceiver appContentServiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch reads the same extras layout. A response object under its own key means
			// success, is_error set to true means failure, and anything else means no response.
			// Null extras make every action test fail.
			Bundle pushExtras = intent.getExtras();
			if((intent.getAction().equals("com.ce.sdk.core.app.content.app_content_retrieve")) && (pushExtras != null)) {
				if(pushExtras.containsKey("app_content_response")) {
					// A key that is present but holds null yields code 1003 "Empty Response"
					// instead of a success callback.
					AppContentResponse appContentResponse = (AppContentResponse) pushExtras.get("app_content_response");
					if(appContentResponse != null) {
						if(appContentListener != null) {
							appContentListener.onAppContentServiceSuccess(appContentResponse);
						}
					} else {
						if(appContentListener != null) {
							appContentListener
									.onAppContentServiceError(new DraviviaException(1003, "Empty Response",
																					  "App content response is empty."));
						}
					}
				} else if(pushExtras.containsKey("is_error") && pushExtras.getBoolean("is_error")) {
					// When a server code is present, the error uses 1004 and carries the
					// broadcast's code and message strings; otherwise a generic 1003 is reported.
					if(pushExtras.containsKey("dravivia_code")) {
						if(appContentListener != null) {
							appContentListener
									.onAppContentServiceError(new DraviviaException(1004, pushExtras.getString("dravivia_code"),
																					  pushExtras.getString("dravivia_message")));
						}
					} else {
						if(appContentListener != null) {
							appContentListener
									.onAppContentServiceError(new DraviviaException(1003, "No App Content Response",
																					  "App content Response is not available."));
						}
					}
				} else {
					if(appContentListener != null) {
						appContentListener
								.onAppContentServiceError(new DraviviaException(1003, "No App Content Response",
																				  "App content Response is not available."));
					}
				}

				// Lowered once for each handled content broadcast, whatever the outcome and
				// whether or not a listener is set.
				numberOfActionsRegistered--;
			}  else if((intent.getAction().equals("com.ce.sdk.core.app.content.app_offers_retrieve")) && (pushExtras != null)) {
				if(pushExtras.containsKey("app_offers_response")) {
					AppOffersResponse appOffersResponse = (AppOffersResponse) pushExtras.get("app_offers_response");
					if(appOffersResponse != null) {
						if(appOffersListener != null) {
							appOffersListener.onAppOffersServiceSuccess(appOffersResponse);
						}
					} else {
						if(appOffersListener != null) {
							appOffersListener
									.onAppOffersServiceError(new DraviviaException(1003, "Empty Response",
																					  "App offer response is empty."));
						}
					}
				} else if(pushExtras.containsKey("is_error") && pushExtras.getBoolean("is_error")) {
					if(pushExtras.containsKey("dravivia_code")) {
						if(appOffersListener != null) {
							appOffersListener
									.onAppOffersServiceError(new DraviviaException(1004, pushExtras.getString("dravivia_code"),
																					  pushExtras.getString("dravivia_message")));
						}
					} else {
						if(appOffersListener != null) {
							appOffersListener
									.onAppOffersServiceError(new DraviviaException(1003, "No App offer Response",
																					  "App offer Response is not available."));
						}
					}
				} else {
					if(appOffersListener != null) {
						appOffersListener
								.onAppOffersServiceError(new DraviviaException(1003, "No App offer Response",
																				  "App offer Response is not available."));
					}
				}

				// Lowered for the offers result in the same way, so all lookup kinds share one
				// count.
				numberOfActionsRegistered--;
			}  else if((intent.getAction().equals("com.ce.sdk.core.app.content.app_messages_retrieve")) && (pushExtras != null)) {
				if(pushExtras.containsKey("app_messages_response")) {
					AppMessagesResponse appMessagesResponse = (AppMessagesResponse) pushExtras.get("app_messages_response");
					if(appMessagesResponse != null) {
						if(appMessagesListener != null) {
							appMessagesListener.onAppMessagesServiceSuccess(appMessagesResponse);
						}
					} else {
						if(appMessagesListener != null) {
							appMessagesListener
									.onAppMessagesServiceError(new DraviviaException(1003, "Empty Response",
																					  "App messages response is empty."));
						}
					}
				} else if(pushExtras.containsKey("is_error") && pushExtras.getBoolean("is_error")) {
					if(pushExtras.containsKey("dravivia_code")) {
						if(appMessagesListener != null) {
							appMessagesListener
									.onAppMessagesServiceError(new DraviviaException(1004, pushExtras.getString("dravivia_code"),
																					  pushExtras.getString("dravivia_message")));
						}
					} else {
						if(appMessagesListener != null) {
							appMessagesListener
									.onAppMessagesServiceError(new DraviviaException(1003, "No App messages Response",
																					  "App messages Response is not available."));
						}
					}
				} else {
					if(appMessagesListener != null) {
						appMessagesListener
								.onAppMessagesServiceError(new DraviviaException(1003, "No App messages Response",
																				  "App messages Response is not available."));
					}
				}

				// Lowered for the messages result; the three action branches are the only places
				// the count goes down.
				numberOfActionsRegistered--;
			} else {
				// An unrecognised action or null extras sends a 1003 error to each of the three
				// listeners that is set, and the counter is left unchanged.
				if(appContentListener != null) {
					appContentListener
							.onAppContentServiceError(new DraviviaException(1003, "No App Content Response",
																			  "App content Response is not available."));
				}
				if(appOffersListener != null) {
					appOffersListener
							.onAppOffersServiceError(new DraviviaException(1003, "No App offer Response",
																			  "App offer Response is not available."));
				}
				if(appMessagesListener != null) {
					appMessagesListener
							.onAppMessagesServiceError(new DraviviaException(1003, "No App messages Response",
																			  "App messages Response is not available."));
				}
			}

			// Uses <= 0, so the receiver is removed once no results are expected; the next getter
			// then finds 0 and registers it again.
			if(numberOfActionsRegistered <= 0) {
				LocalBroadcastManager
						.getInstance(context)
						.unregisterReceiver(appContentServiceBroadcastReceiver);
			}

		}
	};
	
	public void onCreate() {
		super.onCreate();

		// Creates the LocalBinder wrapping this service once per instance; onBind returns it to
		// the clients that bind.
		binder = new LocalBinder<>(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// The same binder is returned to every client; the framework runs onCreate before onBind,
		// so it is set by then.
		return binder;
	}
}
