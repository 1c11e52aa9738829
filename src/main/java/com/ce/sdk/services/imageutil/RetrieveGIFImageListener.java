/*
 * Callbacks for a GIF lookup: the image bytes on success, an error, or whether the image is a GIF.
 */
package com.ce.sdk.services.imageutil;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface RetrieveGIFImageListener {

    void onRetrieveGIFImageSuccess(String id, byte[] gifImageData);

    void onRetrieveGIFImageError(DraviviaException ex);

    void onImageTypeReceived(boolean isImageTypeGIF);

}
