/*
 * Carries a language code and a Paging value for an app content request, so Jackson can bind it
 * and Android can parcel it. The parcel form is the language string followed by the page written
 * with writeValue, which stores a type marker and accepts null. The protected Parcel constructor
 * reads the two back in that order, and CREATOR calls it.
 */
package com.dravivia.sdk.data.jackson.appcontent;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Paging;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppContentRequest implements Parcelable {

    private String languageCode;

    /**
     * Null after the default constructor until set by the setter or Jackson.
     */
    private Paging page;

    /**
     * Default constructor
     */
    public AppContentRequest() {
        // default constructor
    }

    /**
     * Constructor taking all fields
     */
    public AppContentRequest(String languageCode, Paging page) {
        this.languageCode = languageCode;
        this.page = page;
    }


    // GETTER SETTER METHODS ----------------------------------------------------------------------

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public Paging getPage() {
        return page;
    }

    public void setPage(Paging page) {
        this.page = page;
    }


    // PARCELABLE METHODS -------------------------------------------------------------------------

    /**
     * Parcelable constructor
     */
    protected AppContentRequest(Parcel in) {
        this.languageCode = in.readString();
        // The cast is needed because readValue returns Object; the Paging class loader lets the
        // stored type be resolved, and a null page comes back as null.
        this.page = (Paging) in.readValue(Paging.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor: string first, then the page value.
        dest.writeString(this.languageCode);
        dest.writeValue(this.page);
    }

    /**
     * Creator that rebuilds instances from a Parcel
     */
    public static final Parcelable.Creator<AppContentRequest> CREATOR
            = new Parcelable.Creator<AppContentRequest>() {
        public AppContentRequest createFromParcel(Parcel in) {
            return new AppContentRequest(in);
        }

        public AppContentRequest[] newArray(int size) {
            return new AppContentRequest[size];
        }
    };

    @Override
    public String toString() {
        return "AppContentRequest [languageCode::" + languageCode + ", page::" + page + "]";
    }
}
