/*
 * Holds one page of brief message entries together with its Paging state, as the messages part of
 * an app content result, for Jackson binding and Parcel transfer. The parcel layout is the paging
 * value, a flag byte, and then the list only when the flag is 0x01. A null list parcels as 0x00
 * with nothing after it, so null and empty lists stay distinct. writeToParcel and the protected
 * Parcel constructor must follow this same layout, and CREATOR calls the constructor.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Paging;
import com.dravivia.sdk.data.jackson.message.MessageDetailBrief;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppMessagesResponse implements Parcelable {

    /**
     * Unlike messages, this field is protected, so subclasses and classes in this package can read
     * it without the getter.
     */
    protected Paging paging;
    private List<MessageDetailBrief> messages;

    /**
     * Default constructor
     */
    public AppMessagesResponse() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public AppMessagesResponse(List<MessageDetailBrief> messages, Paging paging) {
        this.messages = messages;
        this.paging = paging;
    }

    // GETTER SETTER METHODS ----------------------------------------------------------------------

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

    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    protected AppMessagesResponse(Parcel in) {
        // Paging is read before the flag byte because writeToParcel writes it first.
        this.paging = (Paging) in.readValue(Paging.class.getClassLoader());
        // 0x01 means a list was written, even an empty one; any other value leaves messages null.
        if (in.readByte() == 0x01) {
            messages = new ArrayList<MessageDetailBrief>();
            // readList appends each stored element into the new list, resolving MessageDetailBrief
            // through its class loader.
            in.readList(messages, MessageDetailBrief.class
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
        // Example: paging present with an empty list writes the paging value, then 0x01, then a
        // size of zero.
        dest.writeValue(this.paging);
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
    public static final Parcelable.Creator<AppMessagesResponse> CREATOR =
            new Parcelable.Creator<AppMessagesResponse>() {
                @Override
                public AppMessagesResponse createFromParcel(Parcel in) {
                    return new AppMessagesResponse(in);
                }

                @Override
                public AppMessagesResponse[] newArray(int size) {
                    return new AppMessagesResponse[size];
                }
            };

    @Override
    public String toString() {
        return "AppMessages [paging::" + paging + ", messages::" + messages + "]";
    }
}
