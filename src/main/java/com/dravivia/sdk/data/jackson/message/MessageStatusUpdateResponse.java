package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Result of a message status change.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageStatusUpdateResponse implements Parcelable {

    private String messageId;
    private String status;

    public MessageStatusUpdateResponse() {
    }

    /**
     * Must read messageId then status, the order writeToParcel uses. The strings carry no tags, so
     * swapping the order on one side swaps the values.
     */
    protected MessageStatusUpdateResponse(Parcel in) {
        this.messageId = in.readString();
        this.status = in.readString();
    }

    public static final Creator<MessageStatusUpdateResponse> CREATOR =
            new Creator<MessageStatusUpdateResponse>() {
                @Override
                public MessageStatusUpdateResponse createFromParcel(Parcel in) {
                    return new MessageStatusUpdateResponse(in);
                }

                @Override
                public MessageStatusUpdateResponse[] newArray(int size) {
                    return new MessageStatusUpdateResponse[size];
                }
            };

    /**
     * 0, as nothing here is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null messageId or status is written as null and read back as null.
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
