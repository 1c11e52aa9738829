package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request that changes the status of one message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageStatusRequest implements Parcelable {

    private String messageId;
    private String status;

    public MessageStatusRequest() {
    }

    /**
     * Reads fields in the order writeToParcel writes them. A new field must go at the same place
     * in both, or every later field is read from the wrong bytes.
     */
    protected MessageStatusRequest(Parcel in) {
        this.messageId = in.readString();
        this.status = in.readString();
    }

    public static final Creator<MessageStatusRequest> CREATOR =
            new Creator<MessageStatusRequest>() {
                @Override
                public MessageStatusRequest createFromParcel(Parcel in) {
                    return new MessageStatusRequest(in);
                }

                @Override
                public MessageStatusRequest[] newArray(int size) {
                    return new MessageStatusRequest[size];
                }
            };

    /**
     * No field holds a file descriptor, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and comes back as null.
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
