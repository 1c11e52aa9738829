/*
 * Carries a client id and the addresses to add or edit, either as a Jackson body that ignores
 * unknown keys or through a Parcel. The two-argument constructor also derives id from the first
 * address. The parcel layout is id, clientId, then the typed address list, and the private
 * constructor reads it back in that order.
 */
package com.dravivia.sdk.data.jackson.addresses;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Address;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddEditAddressRequest implements Parcelable {

	private String id;
	private String clientId;
	private List<Address> addresses;

	public AddEditAddressRequest() {

	}

	/**
	 * id comes from the first address. For example, a list whose first entry has addressId "a1"
	 * gives id "a1", and a null or empty list gives "". So id is never null after this
	 * constructor.
	 */
	public AddEditAddressRequest(String clientId, List<Address> addresses) {
		this.clientId = clientId;
		this.addresses = addresses;
		if (addresses != null && !addresses.isEmpty()) {
			this.id = addresses.get(0).getAddressId();
		} else {
			this.id = "";
		}
	}

	/**
	 * Reads in the order writeToParcel writes. A swap here would put clientId into id.
	 */
	private AddEditAddressRequest(Parcel source) {
		this.id = source.readString();
		this.clientId = source.readString();
		this.addresses = source.createTypedArrayList(Address.CREATOR);
	}

	public static final Parcelable.Creator<AddEditAddressRequest> CREATOR = new
			Parcelable.Creator<AddEditAddressRequest>() {

		@Override
		public AddEditAddressRequest createFromParcel(Parcel in) {
			return new AddEditAddressRequest(in);
		}

		@Override
		public AddEditAddressRequest[] newArray(int size) {
			return new AddEditAddressRequest[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(clientId);
		dest.writeTypedList(addresses);
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public List<Address> getAddresses() {
		return addresses;
	}

	public void setAddresses(List<Address> addresses) {
		this.addresses = addresses;
	}
}
