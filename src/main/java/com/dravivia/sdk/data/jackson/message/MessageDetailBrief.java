package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Summary of one message in a message list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageDetailBrief implements Parcelable {

    /**
     * Same fields as MessageDetailResponse without longDescription.
     */
    private String messageId;
    private String title;
    private String shortDescription;
    private String status;

    public MessageDetailBrief() {
    }

    /**
     * Four strings are read in the order writeToParcel writes them: messageId, title,
     * shortDescription, status. Parcel stores no field names, so both methods must change
     * together.
     */
    protected MessageDetailBrief(Parcel in) {
        this.messageId = in.readString();
        this.title = in.readString();
        this.shortDescription = in.readString();
        this.status = in.readString();
    }

    public static final Creator<MessageDetailBrief> CREATOR = new Creator<MessageDetailBrief>() {
        @Override
        public MessageDetailBrief createFromParcel(Parcel in) {
            return new MessageDetailBrief(in);
        }

        @Override
        public MessageDetailBrief[] newArray(int size) {
            return new MessageDetailBrief[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MessageResponse writes a list of these with writeTypedList, so this layout is also part
        // of that parcel.
        dest.writeString(this.messageId);
        dest.writeString(this.title);
        dest.writeString(this.shortDescription);
        dest.writeString(this.status);
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
