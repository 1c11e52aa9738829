/*
 * Bound service that supplies GIF image data. If the ID is already in the shared SDKContext GIF
 * map, it answers at once. Otherwise it starts RetrieveGIFImageIntentService and waits for that
 * service's local broadcast. Callers either set a shared listener and use the one-argument
 * getImageData, or pass a listener with each call. Pending IDs map to their listeners in
 * listenerMap, and the receiver routes each reply by ID. Error and malformed replies go to the
 * shared listener.
 */
package com.ce.sdk.services.imageutil;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ce.sdk.core.services.imageutil.RetrieveGIFImageIntentService;
import com.ce.sdk.util.LocalBinder;
import com.dravivia.sdk.configs.SDKContext;
import com.dravivia.sdk.data.jackson.imageutil.GIFImageResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.HashMap;
import java.util.Map;

/*
 Retrieve GIF Image service.
 */
public class RetrieveGIFImageService extends Service {
    private static final String TAG = RetrieveGIFImageService.class.getSimpleName();
    /**
     * Created in onCreate and returned from every onBind, so bound clients reach this instance
     * through it.
     */
    private LocalBinder<? extends Service> binder;
    /**
     * The one-argument getImageData uses this listener, and the receiver sends all of its error
     * and malformed-reply callbacks here. The two-argument overload overwrites it.
     */
    private RetrieveGIFImageListener retrieveGIFImageListener = null;
    private int numberOfActionsRegistered = 0;
    /**
     * Maps an image ID to the listener waiting for it. A second request for the same ID replaces
     * the first listener, and entries stay in the map after a reply.
     */
    private Map<String, RetrieveGIFImageListener> listenerMap = new HashMap<>();
    /**
     * Set once the receiver is registered and never cleared, so later cache misses skip
     * registration until onDestroy.
     */
    private boolean receiverRegistered = false;

    public void onCreate() {
        super.onCreate();
        binder = new LocalBinder<>(this);
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void setRetrieveGIFImageListener(RetrieveGIFImageListener retrieveGIFImageListener) {
        this.retrieveGIFImageListener = retrieveGIFImageListener;
    }

    /*
    Get Image data using local map.
     */
    public void getImageData(String imageID) throws DraviviaException {
        // A null ID throws code 1000 before the listener is checked, and a missing shared listener
        // throws 1002. Neither case registers anything or starts a service.
        if (imageID != null) {
            if (retrieveGIFImageListener != null) {
                if (SDKContext.getContextInstance().getGifImageMap().containsKey(imageID)) {
                    GIFImageResponse gifImageResponse = SDKContext.getContextInstance().getGifImageMap().get(imageID);
                    // This is an exact match on the file type, unlike the contains check in the
                    // two-argument overload. A cached type such as "image/gif;x" reports false
                    // here but true there. A non-GIF gets only onImageTypeReceived(false) and no
                    // bytes.
                    if (gifImageResponse.getFileType().equals("image/gif")) {
                        retrieveGIFImageListener.onRetrieveGIFImageSuccess(imageID, SDKContext.getContextInstance().getGifImageMap().get(imageID).getImageData());
                        retrieveGIFImageListener.onImageTypeReceived(true);
                    } else {
                        retrieveGIFImageListener.onImageTypeReceived(false);
                    }
                } else {
                    // The receiver is registered once; it must be registered
                    // before the service starts so the reply is not missed.
                    if (!receiverRegistered) {
                        LocalBroadcastManager.getInstance(this).registerReceiver(retrieveGIFServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.imageutil.retrieve_gif_image"));
                        receiverRegistered = true;
                    }
                    numberOfActionsRegistered += 1;
                    // The shared listener is stored in listenerMap so the receiver delivers the image.
                    listenerMap.put(imageID, retrieveGIFImageListener);
                    // The ID travels as "extra_image_id", and the result comes back later through
                    // retrieveGIFServiceBroadcastReceiver, not as a return value.
                    startService(new Intent(this, RetrieveGIFImageIntentService.class).putExtra("extra_image_id", imageID));
                }
            } else {
                throw new DraviviaException(1002, "RetrieveGIFImageListener is null.",
                        "RetrieveGIFImageListener must be set to get the response.");
            }
        } else {
            throw new DraviviaException(1000, "Image ID params should not be empty.",
                    "Image ID parameter should be provided.");
        }
    }

    /*
    Get Image data using local map.
    */
    public void getImageData(String imageID, RetrieveGIFImageListener listener) throws DraviviaException {
        // Same flow as the one-argument version, but it uses the listener passed in, which must be
        // non-null.
        if (imageID != null) {
            if (listener != null) {
                if (SDKContext.getContextInstance().getGifImageMap().containsKey(imageID)) {
                    GIFImageResponse gifImageResponse = SDKContext.getContextInstance().getGifImageMap().get(imageID);
                    if (gifImageResponse.getFileType().contains("image/gif")) {
                        listener.onRetrieveGIFImageSuccess(imageID, SDKContext.getContextInstance().getGifImageMap().get(imageID).getImageData());
                        listener.onImageTypeReceived(true);
                    } else {
                        listener.onImageTypeReceived(false);
                    }
                } else {
                    // Keyed by ID so the reply reaches this call's listener. The listener also
                    // becomes the shared one, so later error replies and one-argument calls go to
                    // it.
                    listenerMap.put(imageID, listener);
                    retrieveGIFImageListener = listener;
                    if (!receiverRegistered) {
                        LocalBroadcastManager.getInstance(this).registerReceiver(retrieveGIFServiceBroadcastReceiver, new IntentFilter("com.dravivia.sdk.core.imageutil.retrieve_gif_image"));
                        receiverRegistered = true;
                    }
                    numberOfActionsRegistered += 1;
                    startService(new Intent(this, RetrieveGIFImageIntentService.class).putExtra("extra_image_id", imageID));
                }
            } else {
                throw new DraviviaException(1002, "RetrieveGIFImageListener is null.",
                        "RetrieveGIFImageListener must be set to get the response.");
            }
        } else {
            throw new DraviviaException(1000, "Image ID params should not be empty.",
                    "Image ID parameter should be provided.");
        }
    }

    /**
     * The broadcast carries only an ID and a GIF flag. The image itself is read from the
     * SDKContext map when the reply arrives.
     */
    private BroadcastReceiver retrieveGIFServiceBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (intent.getAction().equals("com.dravivia.sdk.core.imageutil.retrieve_gif_image")) {
                    // A reply without an ID cannot be matched to a pending request, so only the
                    // shared listener hears about it, as a non-GIF.
                    if (bundle.containsKey("image_response_id")) { //image id of the image that the user wants to receive
                        boolean isImageGIF = bundle.getBoolean("is_it_a_gif_image");
                        String imageResponseID = (String) bundle.get("image_response_id");

                        if (imageResponseID != null) {
                            // This may be null. In that case the matched listener still gets the
                            // type flag but no image.
                            GIFImageResponse response = SDKContext.getContextInstance().getGifImageMap().get(imageResponseID);

                            if (listenerMap.containsKey(imageResponseID)) {
                                if (listenerMap.get(imageResponseID) != null) {
                                    // The type flag is sent first and the bytes second, the
                                    // reverse of the cache-hit order in getImageData.
                                    listenerMap.get(imageResponseID).onImageTypeReceived(isImageGIF);
                                    if (response != null) {
                                        if (response.getFileType() != null) {
                                            // Bytes are delivered only when the stored file type
                                            // contains "image/gif", whatever flag the bundle
                                            // carried.
                                            if (response.getFileType().contains("image/gif")) {
                                                listenerMap.get(imageResponseID).onRetrieveGIFImageSuccess(response.getImageID(), response.getImageData());
                                            }
                                        }

                                    }
                                }
                            }

                        } else {
                            // A null ID cannot be routed through listenerMap, so the error goes to
                            // the shared listener, if one is set.
                            if (retrieveGIFImageListener != null) {
                                DraviviaException ex = new DraviviaException(1003, "Empty Response", "GIF Image Response is empty.");
                                retrieveGIFImageListener.onRetrieveGIFImageError(ex);
                            }
                        }
                        numberOfActionsRegistered -= 1;

                    } else if (retrieveGIFImageListener != null) {
                        retrieveGIFImageListener.onImageTypeReceived(false);
                    }
                } else {
                    // Reached only for an action other than the registered one, which is reported
                    // to the shared listener as a non-GIF.
                    if (retrieveGIFImageListener != null) {
                        retrieveGIFImageListener.onImageTypeReceived(false);
                    }
                }
            } else {
                // A broadcast without extras has no ID, so the error can only be reported to the
                // shared listener.
                DraviviaException ex = new DraviviaException(1003, "Empty Response", "GIF Image Response is empty.");
                if (retrieveGIFImageListener != null) {
                    retrieveGIFImageListener.onRetrieveGIFImageError(ex);
                }
                numberOfActionsRegistered -= 1;
            }
        }
    };

    public void onDestroy() {
        super.onDestroy();
        // Once the receiver is removed, requests still pending get no callback.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(retrieveGIFServiceBroadcastReceiver);
    }
}
