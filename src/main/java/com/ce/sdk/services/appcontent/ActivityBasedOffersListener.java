package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.ActivityBasedOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The ActivityBasedOffersListener interface represents the result of asynchronous call of ActivityBasedContentService
 * for retrieving of a activity logged Offers items
 */
public interface ActivityBasedOffersListener {
	/**
	 * Called if method {@link ActivityBasedContentService#getActivityBasedOffers(ActivityBasedContentRequest)} successfully retrieve
	 * list of activity based contents
	 * @param activityBasedOffersResponse response when activity based contents are retrieved successfully
	 */
	void onActivityBasedOffersServiceSuccess(ActivityBasedOffersResponse activityBasedOffersResponse);

	/**
	 * Called if method {@link ActivityBasedContentService#getActivityBasedOffers(ActivityBasedContentRequest)} retrieve
	 * error while finding activity based contents
	 * @param draviviaException response when activity based contents are not retrieved successfully
	 */
	void onActivityBasedOffersServiceError(DraviviaException draviviaException);
}
