/*
 * Pairs a page of app messages with a page of app offers as one app content result that Jackson
 * can fill and Android can parcel. Both parts are Parcelable types written with Parcel.writeValue,
 * which records the type and accepts null. The protected Parcel constructor reads them back in the
 * same order, messages first, and CREATOR calls it.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppContentResponse implements Parcelable {

    /**
     * Null after the default constructor until Jackson, the setter or the two-argument constructor
     * fills it.
     */
    private AppMessagesResponse messageList;
    private AppOffersResponse offerList;

    /**
     * Default constructor
     */
    public AppContentResponse() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public AppContentResponse(AppMessagesResponse messageList, AppOffersResponse offerList) {
        this.messageList = messageList;
        this.offerList = offerList;
    }


    // GETTER SETTER METHODS ----------------------------------------------------------------------

    public AppMessagesResponse getMessageList() {
        return messageList;
    }

    public void setMessageList(AppMessagesResponse messageList) {
        this.messageList = messageList;
    }

    public AppOffersResponse getOfferList() {
        return offerList;
    }

    public void setOfferList(AppOffersResponse offerList) {
        this.offerList = offerList;
    }


    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    protected AppContentResponse(Parcel in) {
        // Messages are read before offers because writeToParcel writes them first; each read uses
        // its own type's class loader to find the matching CREATOR.
        this.messageList = (AppMessagesResponse) in.readValue(AppMessagesResponse.class.getClassLoader());
        this.offerList = (AppOffersResponse) in.readValue(AppOffersResponse.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: with messages present and offers null, the Parcel holds the messages value
        // followed by a null marker, and reading gives back a message part and a null offer part.
        dest.writeValue(this.messageList);
        dest.writeValue(this.offerList);
    }

    /**
     * Creator that rebuilds instances from a Parcel
     */
    public static final Parcelable.Creator<AppContentResponse> CREATOR
            = new Parcelable.Creator<AppContentResponse>() {
        public AppContentResponse createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which consumes both values in write order.
            return new AppContentResponse(in);
        }

        public AppContentResponse[] newArray(int size) {
            return new AppContentResponse[size];
        }
    };

    @Override
    public String toString() {
        return "AppContentResponse [messageList::" + messageList + ", offerList::" + offerList + "]";
    }
}
