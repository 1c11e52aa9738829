package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Request for one page of the user's messages with the given status (NEW or READ).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageRequest implements Parcelable {

    private String status;
    private Paging paging;

    public MessageRequest() {
    }

    /**
     * status comes first, then paging, matching writeToParcel. Paging is written with its class
     * name, so the Paging class loader is needed to rebuild it, and a null paging reads back as
     * null.
     */
    protected MessageRequest(Parcel in) {
        this.status = in.readString();
        this.paging = in.readParcelable(Paging.class.getClassLoader());
    }

    public static final Creator<MessageRequest> CREATOR = new Creator<MessageRequest>() {
        @Override
        public MessageRequest createFromParcel(Parcel in) {
            return new MessageRequest(in);
        }

        @Override
        public MessageRequest[] newArray(int size) {
            return new MessageRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.status);
        // The flags are passed through to Paging's own writeToParcel.
        dest.writeParcelable(this.paging, flags);
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
