/*
 * Wraps a list of distributed message responses as the messages part of an activity-based content
 * result, bindable by Jackson and passable in a Parcel. The parcel form starts with a presence
 * byte: 0x01 means a list follows and 0x00 means the field was null. writeToParcel and the
 * protected Parcel constructor must keep this layout in step, and CREATOR calls the constructor.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.message.DistributedMessageResponse;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBasedMessagesResponse implements Parcelable {


    /**
     * May be null; a null list and an empty list stay distinct after a Parcel round trip.
     */
    private List<DistributedMessageResponse> messages;

    /**
     * Default constructor
     */
    public ActivityBasedMessagesResponse() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public ActivityBasedMessagesResponse(List<DistributedMessageResponse> messages) {
        this.messages = messages;
    }

    // GETTER SETTER METHODS ----------------------------------------------------------------------

    public List<DistributedMessageResponse> getMessages() {
        return messages;
    }

    public void setMessages(List<DistributedMessageResponse> messages) {
        this.messages = messages;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected ActivityBasedMessagesResponse(Parcel in) {
        // A leading 0x01 means writeToParcel found a non-null list; an empty list still writes
        // 0x01 and comes back as an empty list, not null.
        if (in.readByte() == 0x01) {
            messages = new ArrayList<DistributedMessageResponse>();
            // readList appends into the fresh list and uses the element class loader to resolve
            // each stored element.
            in.readList(messages, DistributedMessageResponse.class
                    .getClassLoader());
        } else {
            messages = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: a null list writes only 0x00; a two-item list writes 0x01, then the list's size
        // and both elements.
        if (messages == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(messages);
        }
    }

    /**
     * Creator that rebuilds instances from a Parcel
     */
    public static final Parcelable.Creator<ActivityBasedMessagesResponse> CREATOR =
            new Parcelable.Creator<ActivityBasedMessagesResponse>() {
                @Override
                public ActivityBasedMessagesResponse createFromParcel(Parcel in) {
                    return new ActivityBasedMessagesResponse(in);
                }

                @Override
                public ActivityBasedMessagesResponse[] newArray(int size) {
                    return new ActivityBasedMessagesResponse[size];
                }
            };

    @Override
    public String toString() {
        return "AppMessages [messages::" + messages + "]";
    }
}
