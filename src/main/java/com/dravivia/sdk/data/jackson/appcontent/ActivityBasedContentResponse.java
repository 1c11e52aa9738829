/*
 * Joins the two parts of an activity-based content result, a message list and an offer list, into
 * one object that Jackson can fill and Android can parcel. Each part is its own Parcelable type.
 * writeToParcel hands both parts to Parcel.writeValue, which records each value's type, and the
 * Parcel constructor reads them back in the same order through CREATOR. Either part may be null.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityBasedContentResponse implements Parcelable {

    /**
     * Filled by Jackson, the two-argument constructor or the setter; null after the default
     * constructor until set.
     */
    private ActivityBasedMessagesResponse messageList;
    private ActivityBasedOffersResponse offerList;

    /**
     * Default constructor
     */
    public ActivityBasedContentResponse() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public ActivityBasedContentResponse(ActivityBasedMessagesResponse messageList,
                                        ActivityBasedOffersResponse offerList) {
        this.messageList = messageList;
        this.offerList = offerList;
    }


    // GETTER SETTER METHODS ----------------------------------------------------------------------

    public ActivityBasedMessagesResponse getMessageList() {
        return messageList;
    }

    public void setMessageList(ActivityBasedMessagesResponse messageList) {
        this.messageList = messageList;
    }

    public ActivityBasedOffersResponse getOfferList() {
        return offerList;
    }

    public void setOfferList(ActivityBasedOffersResponse offerList) {
        this.offerList = offerList;
    }


    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    public ActivityBasedContentResponse(Parcel in) {
        // readValue needs the stored type's class loader to find its CREATOR; messages come first
        // because writeToParcel writes them first.
        this.messageList = (ActivityBasedMessagesResponse) in.readValue
                (ActivityBasedMessagesResponse.class.getClassLoader());
        // The cast is needed because readValue returns Object; a null written by writeToParcel
        // comes back as null here.
        this.offerList = (ActivityBasedOffersResponse) in.readValue
                (ActivityBasedOffersResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue accepts null and writes a marker for it, so a missing part survives the round
        // trip as null.
        dest.writeValue(this.messageList);
        dest.writeValue(this.offerList);
    }

    /**
     * Creator that rebuilds instances from a Parcel
     */
    public static final Parcelable.Creator<ActivityBasedContentResponse> CREATOR
            = new Parcelable.Creator<ActivityBasedContentResponse>() {
        public ActivityBasedContentResponse createFromParcel(Parcel in) {
            // Rebuilds through the Parcel constructor, which consumes the two values in write
            // order.
            return new ActivityBasedContentResponse(in);
        }

        public ActivityBasedContentResponse[] newArray(int size) {
            return new ActivityBasedContentResponse[size];
        }
    };

    @Override
    public String toString() {
        return "ActivityBasedContentRequest [messageList::" + messageList +
                ", offerList::" + offerList + "]";
    }
}
