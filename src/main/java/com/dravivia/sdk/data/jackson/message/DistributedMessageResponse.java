package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A message distributed to the user, also listed in activity based content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DistributedMessageResponse implements Parcelable {

    private String messageId;
    private String title;
    private String shortDescription;
    private String longDescription;
    /**
     * status is kept as a free string, and this class checks none of its values.
     */
    private String status;

    public DistributedMessageResponse() {
    }

    /**
     * Five strings are read in the exact order writeToParcel writes them: messageId, title,
     * shortDescription, longDescription, status. Parcel keeps no names, so any reorder mixes up
     * fields of the same type without an exception.
     */
    protected DistributedMessageResponse(Parcel in) {
        this.messageId = in.readString();
        this.title = in.readString();
        this.shortDescription = in.readString();
        this.longDescription = in.readString();
        this.status = in.readString();
    }

    public static final Creator<DistributedMessageResponse> CREATOR =
            new Creator<DistributedMessageResponse>() {
                @Override
                public DistributedMessageResponse createFromParcel(Parcel in) {
                    return new DistributedMessageResponse(in);
                }

                @Override
                public DistributedMessageResponse[] newArray(int size) {
                    return new DistributedMessageResponse[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the layout the Parcel constructor reads back. A field added here must be read
        // there at the same position.
        dest.writeString(this.messageId);
        dest.writeString(this.title);
        dest.writeString(this.shortDescription);
        dest.writeString(this.longDescription);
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

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
