/*
 * Wraps a list of delivery addresses from a JSON response, ignoring unknown keys, and can be sent
 * through a Parcel. The parcel holds the id string and then the typed address list, and CREATOR
 * rebuilds the object through the private Parcel constructor in that order.
 */
package com.dravivia.sdk.data.jackson.addresses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Address;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressListResponse implements Parcelable {

    private String id;

    /**
     * Each Address is rebuilt from a parcel through Address.CREATOR.
     */
    private List<Address> deliveryAddressList;

    public AddressListResponse() {}

    /**
     * Must read id first and then the list, matching writeToParcel.
     */
    private AddressListResponse(Parcel in) {
        this.id = in.readString();
        this.deliveryAddressList = in.createTypedArrayList(Address.CREATOR);
    }

    public static final Parcelable.Creator<AddressListResponse> CREATOR = new Parcelable.Creator<AddressListResponse>() {

        @Override
        public AddressListResponse createFromParcel(Parcel in) {
            return new AddressListResponse(in);
        }

        @Override
        public AddressListResponse[] newArray(int size) {
            return new AddressListResponse[size];
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeTypedList(deliveryAddressList);
    }

    public List<Address> getDeliveryAddressList() {
        return deliveryAddressList;
    }

    public void setDeliveryAddressList(List<Address> deliveryAddressList) {
        this.deliveryAddressList = deliveryAddressList;
    }
}
