package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.AppOffersResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The AppOffersListener interface represents the result of asynchronous call of AppContentService
 * for retrieving of a App Content offers
 */
public interface AppOffersListener {
	/**
	 * Called if method {@link AppContentService#getAppOffers(AppContentRequest, boolean)} successfully retrieve
	 * app content offers to display inside mobile application
	 * @param appOffersResponse response when app content offers are retrieved successfully
	 */
	void onAppOffersServiceSuccess(AppOffersResponse appOffersResponse);

	/**
	 * Called if method {@link AppContentService#getAppOffers(AppContentRequest, boolean)} retrieve
	 * error while finding app content offers
	 * @param draviviaException response when app content offers are not retrieved successfully
	 */
	void onAppOffersServiceError(DraviviaException draviviaException);
}
