package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request that changes the status of one distributed message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedMessageStatusUpdateRequest implements Parcelable {

    private String messageId;
    private String status;

    public DistributedMessageStatusUpdateRequest() {
    }

    /**
     * Reads messageId then status, the order writeToParcel writes them. Both are strings, so a
     * mismatch would put the status in the id field without any error.
     */
    protected DistributedMessageStatusUpdateRequest(Parcel in) {
        this.messageId = in.readString();
        this.status = in.readString();
    }

    public static final Creator<DistributedMessageStatusUpdateRequest> CREATOR =
            new Creator<DistributedMessageStatusUpdateRequest>() {
                @Override
                public DistributedMessageStatusUpdateRequest createFromParcel(Parcel in) {
                    return new DistributedMessageStatusUpdateRequest(in);
                }

                @Override
                public DistributedMessageStatusUpdateRequest[] newArray(int size) {
                    return new DistributedMessageStatusUpdateRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor. Nulls travel as null strings.
        dest.writeString(this.messageId);
        dest.writeString(this.status);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
