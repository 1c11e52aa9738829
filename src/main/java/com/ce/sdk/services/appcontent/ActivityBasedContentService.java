/*
 * Starts background lookups of activity based content, offers and messages, and hands each result
 * back to the matching listener. A caller binds to the service, sets a listener with one of the
 * setters, then calls a getter. The getter checks its inputs, registers one local broadcast
 * receiver if none is active, raises a pending counter and queues an intent for
 * ActivityBasedContentIntentService. The receiver picks a branch by broadcast action, turns the
 * extras into a success or error callback, lowers the counter and unregisters itself once the
 * counter reaches zero or below. The counter and the three listener fields are the state shared
 * between the getters and the receiver.
 */
package com.ce.sdk.services.appcontent;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.appcontent.ActivityBasedContentIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentRequest;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedMessagesResponse;
import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * Service that manages activity based contents, offers and messages
 */
public class ActivityBasedContentService extends Service {

	private static final String TAG = "ActivityBasedContentService";

	/**
	 * Must be set before getActivityBasedMessages is called, which throws code 1002 while this
	 * field is null; setting it back to null later makes the receiver drop messages results
	 * without any callback.
	 */
	public void setActivityBasedMessagesListener(ActivityBasedMessagesListener activityBasedMessagesListener) {
		this.activityBasedMessagesListener = activityBasedMessagesListener;
	}

	/**
	 * Must be set before getActivityBasedOffers is called, which throws code 1002 while this field
	 * is null; a null listener at delivery time means offers results are dropped.
	 */
	public void setActivityBasedOffersListener(ActivityBasedOffersListener activityBasedOffersListener) {
		this.activityBasedOffersListener = activityBasedOffersListener;
	}

	/**
	 * Number of result broadcasts still expected across all three lookups; 0 means the receiver is
	 * not registered. Example: a content call then an offers call moves it 0 to 1 (receiver
	 * registered) to 2; each handled result subtracts one, and when it reaches 0 the receiver is
	 * removed.
	 */
	private int numberOfActionsRegistered = 0;

	/**
	 * Local binder attribute
	 */
	private LocalBinder<? extends Service> binder;

	/**
	 * Null until setActivityBasedContentListener is called; besides content results, it also gets
	 * the error for any broadcast that matches none of the three branches.
	 */
	private ActivityBasedContentListener activityBasedContentListener = null;

	private ActivityBasedOffersListener activityBasedOffersListener = null;

	private ActivityBasedMessagesListener activityBasedMessagesListener = null;

	/**
	 * The method for retrieving list of activity based contents
	 * @param activityBasedContentRequest object where necessary fields are provided to be send for request
	 * @param isGuest flag sent along with the request telling whether the user is a guest
	 * @throws DraviviaException if ActivityBasedContentRequest is not provided request is not send
	 */
	public void getActivityBasedContents(ActivityBasedContentRequest activityBasedContentRequest, boolean isGuest) throws DraviviaException{
		// Validation runs first, so a rejected call neither registers the receiver nor changes the
		// counter. Code 1000 marks a missing request and 1002 a missing listener.
		if(activityBasedContentRequest == null) {
			throw new DraviviaException(1000, "ActivityBasedContentRequest is null",
										  "ActivityBasedContentRequest parameter should be provided.");
		}else if(activityBasedContentListener == null) {
			throw new DraviviaException(1002, "ActivityBasedContentListener is null",
										  "ActivityBasedContentListener is not set.");
		}

		// The receiver is registered before the work is queued so the result broadcast cannot
		// arrive before anyone listens. The receiver is registered once for all three actions
		// while results are outstanding, and the counter below tracks how many are still expected.
		registerResultReceiver();
		numberOfActionsRegistered++;

		// The request object travels as an intent extra, so ActivityBasedContentRequest has to be
		// Serializable or Parcelable for this putExtra call to compile.
		Intent activityBasedContentIntent = new Intent(this, ActivityBasedContentIntentService.class);
		activityBasedContentIntent.putExtra("activity_based_content_request_object", activityBasedContentRequest);
		// Only the content lookup carries the guest flag; the offers and messages intents send no
		// is_a_guest extra.
		activityBasedContentIntent.putExtra("is_a_guest", isGuest);
		activityBasedContentIntent.setAction("com.ce.sdk.core.app.content.action.activity_based_content_retrieve");
		// Requests are queued through JobIntentService with job id 1000; the action string tells the
		// intent service which of the three lookups to run.
		JobIntentService.enqueueWork(this, ActivityBasedContentIntentService.class, 1000, activityBasedContentIntent);
	}

	/**
	 * Follows the same flow as getActivityBasedContents, but without a guest flag, and its result
	 * goes to activityBasedOffersListener. A null request or an unset offers listener throws code
	 * 1000 or 1002 before anything is registered or queued.
	 */
	public void getActivityBasedOffers(ActivityBasedContentRequest activityBasedContentRequest) throws DraviviaException{
		if(activityBasedContentRequest == null) {
			throw new DraviviaException(1000, "ActivityBasedContentRequest is null",
										  "ActivityBasedContentRequest parameter should be provided.");
		}else if(activityBasedOffersListener == null) {
			throw new DraviviaException(1002, "ActivityBasedOfferListener is null",
										  "ActivityBasedOfferListener is not set.");
		}

		// The offers result broadcast uses its own action, so the receiver's filter must include
		// the action the receiver tests for offers.
		registerResultReceiver();
		numberOfActionsRegistered++;

		Intent activityBasedContentIntent = new Intent(this, ActivityBasedContentIntentService.class);
		activityBasedContentIntent.putExtra("activity_based_content_request_object", activityBasedContentRequest);
		activityBasedContentIntent.setAction("com.ce.sdk.core.app.content.action.activity_based_offers_retrieve");
		JobIntentService.enqueueWork(this, ActivityBasedContentIntentService.class, 1000, activityBasedContentIntent);
	}

	/**
	 * Follows the same flow for messages, and its result goes to activityBasedMessagesListener. It
	 * throws code 1000 or 1002 before any registration when the request or the messages listener
	 * is missing.
	 */
	public void getActivityBasedMessages(ActivityBasedContentRequest activityBasedContentRequest) throws DraviviaException{
		if(activityBasedContentRequest == null) {
			throw new DraviviaException(1000, "ActivityBasedContentRequest is null",
										  "ActivityBasedContentRequest parameter should be provided.");
		}else if(activityBasedMessagesListener == null) {
			throw new DraviviaException(1002, "ActivityBasedMessagesListener is null",
										  "ActivityBasedMessagesListener is not set.");
		}

		// Shares the single receiver with the other two lookups, so a messages request made while
		// content is still pending only raises the counter.
		registerResultReceiver();
		numberOfActionsRegistered++;

		Intent activityBasedContentIntent = new Intent(this, ActivityBasedContentIntentService.class);
		activityBasedContentIntent.putExtra("activity_based_content_request_object", activityBasedContentRequest);
		activityBasedContentIntent.setAction("com.ce.sdk.core.app.content.action.activity_based_messages_retrieve");
		JobIntentService.enqueueWork(this, ActivityBasedContentIntentService.class, 1000, activityBasedContentIntent);
	}

	public void setActivityBasedContentListener(ActivityBasedContentListener activityBasedContentListener) {
		this.activityBasedContentListener = activityBasedContentListener;
	}

	/**
	 * Registers only when the counter is 0, which keeps one registration however many requests
	 * overlap. Each caller raises the counter right after this call; without that, the next call
	 * would pass the check again and register the same receiver a second time.
	 */
	private void registerResultReceiver() {
		if(numberOfActionsRegistered == 0) {
			// The filter lists the three result actions. These differ from the request actions set
			// on the outgoing intents, which carry an extra ".action" segment, so requests and
			// results never match each other.
			IntentFilter filter = new IntentFilter("com.ce.sdk.core.app.content.activity_based_content_retrieve");
			filter.addAction("com.ce.sdk.core.app.content.activity_based_offers_retrieve");
			filter.addAction("com.ce.sdk.core.app.content.activity_based_messages_retrieve");
			LocalBroadcastManager
					.getInstance(this)
					.registerReceiver(activityBasedContentServiceBroadcastReceiver, filter);
		}
	}


	/**
	 * BroadcastReceiver attribute of ActivityBasedContentService
	 */
	private BroadcastReceiver activityBasedContentServiceBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch reads the same extras layout. A response object under its own key means
			// success, is_error set to true means failure, and anything else means no response. A
			// broadcast with null extras fails all three action tests and falls to the final else.
			Bundle pushExtras = intent.getExtras();
			if((intent.getAction().equals("com.ce.sdk.core.app.content.activity_based_content_retrieve")) && (pushExtras != null)) {
				if(pushExtras.containsKey("activity_based_content_response")) {
					// A key that is present but holds null still counts as a reply, and it yields
					// code 1003 "Empty Response" instead of a success callback.
					ActivityBasedContentResponse activityBasedContentResponse = (ActivityBasedContentResponse) pushExtras.get("activity_based_content_response");
					if(activityBasedContentResponse != null) {
						if(activityBasedContentListener != null) {
							activityBasedContentListener.onActivityBasedContentServiceSuccess(activityBasedContentResponse);
						}
					} else {
						if(activityBasedContentListener != null) {
							activityBasedContentListener
									.onActivityBasedContentServiceError(new DraviviaException(1003, "Empty Response",
																								"App content response is empty."));
						}
					}
				} else if(pushExtras.containsKey("is_error") && pushExtras.getBoolean("is_error")) {
					// When a server code is present, the error uses 1004 and passes the
					// broadcast's code and message strings as the exception's second and third
					// arguments; without one, a generic 1003 is reported.
					if(pushExtras.containsKey("dravivia_code")) {
						if(activityBasedContentListener != null) {
							activityBasedContentListener
									.onActivityBasedContentServiceError(new DraviviaException(1004, pushExtras.getString("dravivia_code"),
																								pushExtras.getString("dravivia_message")));
						}
					} else {
						if(activityBasedContentListener != null) {
							activityBasedContentListener
									.onActivityBasedContentServiceError(new DraviviaException(1003, "No App Content Response",
																								"App content Response is not available."));
						}
					}
				} else {
					if(activityBasedContentListener != null) {
						activityBasedContentListener
								.onActivityBasedContentServiceError(new DraviviaException(1003, "No App Content Response",
																							"App content Response is not available."));
					}
				}

				// Lowered once for each handled content broadcast, whatever the outcome, even when
				// no listener was set to hear it.
				numberOfActionsRegistered--;
			} else if((intent.getAction().equals("com.ce.sdk.core.app.content.activity_based_offers_retrieve")) && (pushExtras != null)) {
				if(pushExtras.containsKey("activity_based_offers_response")) {
					ActivityBasedOffersResponse activityBasedOffersResponse = (ActivityBasedOffersResponse) pushExtras.get("activity_based_offers_response");
					if(activityBasedOffersResponse != null) {
						if(activityBasedOffersListener != null) {
							activityBasedOffersListener.onActivityBasedOffersServiceSuccess(activityBasedOffersResponse);
						}
					} else {
						if(activityBasedOffersListener != null) {
							activityBasedOffersListener
									.onActivityBasedOffersServiceError(new DraviviaException(1003, "Empty Response",
																							   "App offer response is empty."));
						}
					}
				} else if(pushExtras.containsKey("is_error") && pushExtras.getBoolean("is_error")) {
					// The offers error path mirrors the content one: code 1004 carries the
					// broadcast's code and message, and 1003 is used when no code is present.
					if(pushExtras.containsKey("dravivia_code")) {
						if(activityBasedOffersListener != null) {
							activityBasedOffersListener
									.onActivityBasedOffersServiceError(new DraviviaException(1004, pushExtras.getString("dravivia_code"),
																							   pushExtras.getString("dravivia_message")));
						}
					} else {
						if(activityBasedOffersListener != null) {
							activityBasedOffersListener
									.onActivityBasedOffersServiceError(new DraviviaException(1003, "No App offer Response",
																							   "App offer Response is not available."));
						}
					}
				} else {
					if(activityBasedOffersListener != null) {
						activityBasedOffersListener
								.onActivityBasedOffersServiceError(new DraviviaException(1003, "No App offer Response",
																						   "App offer Response is not available."));
					}
				}

				// Lowered for the offers result just as for content, so mixed pending requests
				// share one count.
				numberOfActionsRegistered--;
			} else if((intent.getAction().equals("com.ce.sdk.core.app.content.activity_based_messages_retrieve")) && (pushExtras != null)) {
				if(pushExtras.containsKey("activity_based_messages_response")) {
					ActivityBasedMessagesResponse activityBasedMessagesResponse = (ActivityBasedMessagesResponse) pushExtras.get("activity_based_messages_response");
					if(activityBasedMessagesResponse != null) {
						if(activityBasedMessagesListener != null) {
							activityBasedMessagesListener.onActivityBasedMessagesServiceSuccess(activityBasedMessagesResponse);
						}
					} else {
						if(activityBasedMessagesListener != null) {
							activityBasedMessagesListener
									.onActivityBasedMessagesServiceError(new DraviviaException(1003, "Empty Response",
																								 "App messages response is empty."));
						}
					}
				} else if(pushExtras.containsKey("is_error") && pushExtras.getBoolean("is_error")) {
					if(pushExtras.containsKey("dravivia_code")) {
						if(activityBasedMessagesListener != null) {
							activityBasedMessagesListener
									.onActivityBasedMessagesServiceError(new DraviviaException(1004, pushExtras.getString("dravivia_code"),
																								 pushExtras.getString("dravivia_message")));
						}
					} else {
						if(activityBasedMessagesListener != null) {
							activityBasedMessagesListener
									.onActivityBasedMessagesServiceError(new DraviviaException(1003, "No App messages Response",
																								 "App messages Response is not available."));
						}
					}
				} else {
					if(activityBasedMessagesListener != null) {
						activityBasedMessagesListener
								.onActivityBasedMessagesServiceError(new DraviviaException(1003, "No App messages Response",
																							 "App messages Response is not available."));
					}
				}

				// Lowered for the messages result; together with the two branches above, this is
				// the only place the counter goes down.
				numberOfActionsRegistered--;
			} else {
				// An unrecognised action or missing extras reports a 1003 error to the content
				// listener only and leaves the counter unchanged, so the receiver stays registered
				// while requests are pending.
				if(activityBasedContentListener != null) {
					activityBasedContentListener
							.onActivityBasedContentServiceError(new DraviviaException(1003, "No App Content Response",
																						"App content Response is not available."));
				}
			}

			// Removing the registration here is what lets the next getter see 0 and register the
			// receiver afresh with a new filter.
			if(numberOfActionsRegistered <= 0) {
				LocalBroadcastManager
						.getInstance(context)
						.unregisterReceiver(activityBasedContentServiceBroadcastReceiver);
			}

		}
	};
	
	/**
	 * Wraps this service in a LocalBinder, and onBind hands that binder to the clients that bind.
	 */
	public void onCreate() {
		super.onCreate();

		binder = new LocalBinder<>(this);
	}

	/* (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		// Every bind returns the same binder created in onCreate; the framework runs onCreate
		// before onBind, so the binder is set by then.
		return binder;
	}
}
