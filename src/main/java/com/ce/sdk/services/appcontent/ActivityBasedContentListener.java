package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedContentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The ActivityBasedContentListener interface represents the result of asynchronous call of ActivityBasedContentService
 * for retrieving of a App Content
 */
public interface ActivityBasedContentListener {
	/**
	 * Called if method {@link ActivityBasedContentService#getActivityBasedContents(ActivityBasedContentRequest, boolean)} successfully retrieve
	 * list of activity based contents
	 * @param activityBasedContentResponse response when activity based contents are retrieved successfully
	 */
	void onActivityBasedContentServiceSuccess(ActivityBasedContentResponse activityBasedContentResponse);

	/**
	 * Called if method {@link ActivityBasedContentService#getActivityBasedContents(ActivityBasedContentRequest, boolean)} retrieve
	 * error while finding activity based contents
	 * @param draviviaException response when activity based contents are not retrieved successfully
	 */
	void onActivityBasedContentServiceError(DraviviaException draviviaException);
}
