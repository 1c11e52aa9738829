package com.ce.sdk.core.services.user;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.exceptions.DraviviaRestClientException;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the image at "extra_image_uri" for the signed-in user (its bytes go base64-encoded in
 * JSON) and broadcasts the image's URL under "profile_image_response".
 */
public class ProfileImageUploadIntentService extends IntentService {

    public ProfileImageUploadIntentService() {
        super(ProfileImageUploadIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.data.jackson.user.broadcast_profile_image_upload");
        Uri uri = intent.getParcelableExtra("extra_image_uri");
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + "/dravivia-user-api/users/profileimage";
        // Try-with-resources closes the stream even when the upload fails. Resolver errors land in
        // the generic catch.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            // Reads in 8 KB chunks until read() returns -1. A 20,000-byte image takes three reads:
            // 8192, 8192, 3616.
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                image.write(buffer, 0, read);
            }
            Map<String, Object> request = new HashMap<>();
            // getType returns null when the resolver cannot tell the type, and then null is sent.
            request.put("contentType", getContentResolver().getType(uri));
            // Jackson writes a byte[] as a base64 string in the JSON.
            request.put("image", image.toByteArray());
            JsonNode response = RestTemplateFactory.getAuthRestTemplate().postForObject(urlPath, request, JsonNode.class);
            // path() never returns null, so a reply without "imageUrl" does not throw here.
            result.putExtra("profile_image_response", response.path("imageUrl").asText());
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
