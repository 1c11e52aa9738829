package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedMessagesResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The ActivityBasedMessagesListener interface represents the result of asynchronous call of ActivityBasedContentService
 * for retrieving of a activity logged Messages
 */
public interface ActivityBasedMessagesListener {
	/**
	 * Called if method {@link ActivityBasedContentService#getActivityBasedMessages(ActivityBasedContentRequest)} successfully retrieve
	 * list of activity based contents
	 * @param activityBasedMessagesResponse response when activity based contents are retrieved successfully
	 */
	void onActivityBasedMessagesServiceSuccess(ActivityBasedMessagesResponse activityBasedMessagesResponse);

	/**
	 * Called if method {@link ActivityBasedContentService#getActivityBasedMessages(ActivityBasedContentRequest)} retrieve
	 * error while finding activity based contents
	 * @param draviviaException response when activity based contents are not retrieved successfully
	 */
	void onActivityBasedMessagesServiceError(DraviviaException draviviaException);
}
