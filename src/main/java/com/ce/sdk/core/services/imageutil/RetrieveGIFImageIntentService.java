package com.ce.sdk.core.services.imageutil;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.util.RestTemplateFactory;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.imageutil.GIFImageResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an image by id (GET /images/{image_id}) into SDKContext's GIF image map and tells
 * whether it is a GIF; the bytes stay in the map, the broadcast names the image. A failed download
 * is broadcast with a null image id.
 */
public class RetrieveGIFImageIntentService extends IntentService {

    /**
     * Key of the extra with the image id; the same id fills the URL path and keys SDKContext's GIF
     * image map.
     */
    public static final String EXTRA_IMAGE_ID = "extra_image_id";

    public RetrieveGIFImageIntentService() {
        super(RetrieveGIFImageIntentService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent result = new Intent().setAction("com.dravivia.sdk.core.imageutil.retrieve_gif_image");
        String imageId = intent.getStringExtra(EXTRA_IMAGE_ID);
        RestTemplate restTemplate = RestTemplateFactory.getRestTemplateForUnAuthEndPoints();
        String urlPath = SDKContext.getContextInstance().getBaseUrl() + SDKContext.getContextInstance().getBaseApiName() +
                "/images/{image_id}";
        Map<String, String> pathVariables = new HashMap<>();
        pathVariables.put("image_id", imageId);
        try {
            // The whole body is read into memory as raw bytes.
            ResponseEntity<byte[]> response = restTemplate.getForEntity(urlPath, byte[].class, pathVariables);
            GIFImageResponse gifImageResponse = new GIFImageResponse();
            gifImageResponse.setImageID(imageId);
            // String.valueOf turns a missing Content-Type into "null", so getFileType() is never
            // null below and a missing type reads as not a GIF.
            gifImageResponse.setFileType(String.valueOf(response.getHeaders().getContentType()));
            gifImageResponse.setImageData(response.getBody());
            // Stored before the broadcast is sent, so a receiver can look up the bytes by the id
            // it is given.
            SDKContext.getContextInstance().getGifImageMap().put(imageId, gifImageResponse);
            result.putExtra("image_response_id", imageId);
            result.putExtra("is_it_a_gif_image", gifImageResponse.getFileType().contains("image/gif"));
        } catch (Exception e) {
            Log.d(RetrieveGIFImageIntentService.class.getSimpleName(), "Image " + imageId + " not retrieved: " + e.getMessage());
            // The cast picks the String overload; a null id is how receivers tell a failed
            // download.
            result.putExtra("image_response_id", (String) null);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }
}
