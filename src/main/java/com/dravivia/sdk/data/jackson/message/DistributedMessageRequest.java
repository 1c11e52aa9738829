package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request for one distributed message in the given language.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedMessageRequest implements Parcelable {

    /**
     * Null fields are written and read back as null strings.
     */
    private String messageId;
    private String languageCode;

    public DistributedMessageRequest() {
    }

    /**
     * Reads messageId then languageCode in the order writeToParcel uses. Both are strings, so a
     * mismatch swaps them silently.
     */
    protected DistributedMessageRequest(Parcel in) {
        this.messageId = in.readString();
        this.languageCode = in.readString();
    }

    public static final Creator<DistributedMessageRequest> CREATOR =
            new Creator<DistributedMessageRequest>() {
                @Override
                public DistributedMessageRequest createFromParcel(Parcel in) {
                    return new DistributedMessageRequest(in);
                }

                @Override
                public DistributedMessageRequest[] newArray(int size) {
                    return new DistributedMessageRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is fixed by the Parcel constructor. Add new fields at the end on both sides.
        dest.writeString(this.messageId);
        dest.writeString(this.languageCode);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }
}
