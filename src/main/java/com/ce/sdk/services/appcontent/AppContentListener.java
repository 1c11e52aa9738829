package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.AppContentResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The AppContentListener interface represents the result of asynchronous call of AppContentService
 * for retrieving of a App Content
 */
public interface AppContentListener {
	/**
	 * Called if method {@link AppContentService#getAppContents(AppContentRequest, boolean)} successfully retrieve
	 * app contents to display inside mobile application
	 * @param appContentResponse response when app contents are retrieved successfully
	 */
	void onAppContentServiceSuccess(AppContentResponse appContentResponse);

	/**
	 * Called if method {@link AppContentService#getAppContents(AppContentRequest, boolean)} retrieve
	 * error while finding app contents
	 * @param draviviaException response when app contents are not retrieved successfully
	 */
	void onAppContentServiceError(DraviviaException draviviaException);
}
