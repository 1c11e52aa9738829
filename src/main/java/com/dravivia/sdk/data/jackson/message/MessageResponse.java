package com.dravivia.sdk.data.jackson.message;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One page of messages.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MessageResponse implements Parcelable {

    private List<MessageDetailBrief> messages;
    private Paging paging;

    public MessageResponse() {
    }

    protected MessageResponse(Parcel in) {
        // writeTypedList stores no class name, so the list is rebuilt through
        // MessageDetailBrief.CREATOR. A null list was written as length -1 and reads back as null,
        // and an empty list reads back as an empty list.
        this.messages = in.createTypedArrayList(MessageDetailBrief.CREATOR);
        this.paging = in.readParcelable(Paging.class.getClassLoader());
    }

    public static final Creator<MessageResponse> CREATOR = new Creator<MessageResponse>() {
        @Override
        public MessageResponse createFromParcel(Parcel in) {
            return new MessageResponse(in);
        }

        @Override
        public MessageResponse[] newArray(int size) {
            return new MessageResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.messages);
        // Written after the list, matching the read order in the Parcel constructor.
        dest.writeParcelable(this.paging, flags);
    }

    public List<MessageDetailBrief> getMessages() {
        return messages;
    }

    public void setMessages(List<MessageDetailBrief> messages) {
        this.messages = messages;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
