package com.ce.sdk.core.services.language;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.language.ErrorMessages;
import com.dravivia.sdk.database.ErrorMessageDb;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.j256.ormlite.dao.Dao;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Downloads the client's error messages in every language and keeps them in ErrorMessageDb, so
 * that DraviviaException.getErrorDescription(Context) can show them in the user's language.
 */
public class RetrieveMessageIntentService extends IntentService {

    public RetrieveMessageIntentService() {
        super(RetrieveMessageIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Receivers only get a success flag or the error keys; the messages themselves are in
        // ErrorMessageDb.
        Intent result = new Intent().setAction("com.ce.sdk.services.language.broadcast_error_messages");
        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() +
                SDKContext.getContextInstance().getBaseApiName() +
                "/errormessages?clientId={client_id}";
        // The "client_id" entry fills the {client_id} placeholder in the query string.
        Map<String, String> pathVariables = new HashMap<>(0);
        pathVariables.put("client_id", SDKContext.getContextInstance().getClientId());
        try {
            ResponseEntity<ErrorMessages[]> response = restTemplate.getForEntity(urlPath, ErrorMessages[].class, pathVariables);
            Log.d(RetrieveMessageIntentService.class.getSimpleName(), response.toString());
            Dao<ErrorMessages, Long> dao = ErrorMessageDb.getErrorMessageDb(this).getErrorMessagesDao();
            // Every stored message is deleted first, so after a good run the table holds only this
            // download.
            dao.deleteBuilder().delete();
            for (ErrorMessages message : response.getBody()) {
                // Locale.ROOT keeps the lower-casing independent of the device locale (in a
                // Turkish locale "I" would become a dotless i), so stored codes match lookups.
                message.setLanguageCode(message.getLanguageCode().toLowerCase(Locale.ROOT));
                dao.create(message);
            }
            // Set only after every message has been stored.
            result.putExtra("response", true);
        } catch (DraviviaRestClientException e) {
            result.putExtra("is_error", true);
            result.putExtra("dravivia_code", e.getDraviviaCode());
            result.putExtra("dravivia_message", e.getDraviviaMessage());
        } catch (Exception e) {
            result.putExtra("is_error", true);
            result.putExtra("exception", e.getMessage());
            result.putExtra("exception_code", e.getLocalizedMessage());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
