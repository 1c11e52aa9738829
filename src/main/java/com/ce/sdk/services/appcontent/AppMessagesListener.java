package com.ce.sdk.services.appcontent;

import com.dravivia.sdk.data.jackson.appcontent.AppMessagesResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

/**
 * The AppMessagesListener interface represents the result of asynchronous call of AppContentService
 * for retrieving of a App Content Messages
 */
public interface AppMessagesListener {
	/**
	 * Called if method {@link AppContentService#getAppMessages(AppContentRequest)} successfully retrieve
	 * app content messages to display inside mobile application
	 * @param appMessagesResponse response when app content messages are retrieved successfully
	 */
	void onAppMessagesServiceSuccess(AppMessagesResponse appMessagesResponse);

	/**
	 * Called if method {@link AppContentService#getAppMessages(AppContentRequest)} retrieve
	 * error while finding app content messages
	 * @param draviviaException response when app content messages are not retrieved successfully
	 */
	void onAppMessagesServiceError(DraviviaException draviviaException);
}
