package com.dravivia.sdk.data.jackson.imageutil;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An image fetched by id, with its content type; kept in SDKContext's GIF image map.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GIFImageResponse implements Parcelable {

    private String imageID;
    private String fileType;
    private byte[] imageData;

    public GIFImageResponse() {
    }

    /**
     * Two strings, then the image bytes, in the order writeToParcel writes them.
     */
    protected GIFImageResponse(Parcel in) {
        this.imageID = in.readString();
        this.fileType = in.readString();
        // createByteArray reads the length-prefixed array written by writeByteArray. A null array
        // written there comes back as null, not as an empty array.
        this.imageData = in.createByteArray();
    }

    public static final Creator<GIFImageResponse> CREATOR = new Creator<GIFImageResponse>() {
        @Override
        public GIFImageResponse createFromParcel(Parcel in) {
            return new GIFImageResponse(in);
        }

        @Override
        public GIFImageResponse[] newArray(int size) {
            return new GIFImageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageID);
        dest.writeString(this.fileType);
        // The whole image is copied into the parcel, and a large one can exceed the binder
        // transaction size limit.
        dest.writeByteArray(this.imageData);
    }

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }
}
