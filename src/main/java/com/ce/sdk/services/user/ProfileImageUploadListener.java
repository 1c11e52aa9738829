package com.ce.sdk.services.user;

/**
 * Result of a profile image upload; success carries the uploaded image's URL.
 */
public interface ProfileImageUploadListener {
    /**
     * Only success carries data, the URL of the uploaded image.
     */
    void onImageUploadSuccess(String imageUrl);
    void OnImageUploadError();
}
