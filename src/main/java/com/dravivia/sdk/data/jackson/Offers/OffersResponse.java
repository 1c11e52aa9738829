/*
 * Holds one page of offers parsed from JSON: Jackson fills paging and distributedOfferDetails and
 * skips unknown keys. The same data can also travel through an Android Parcel. Both fields start
 * non-null, so a fresh instance has a default Paging and an empty list. writeToParcel writes
 * paging as a tagged value and then the offers as a typed list. CREATOR reads them back in that
 * same order through readFromParcel and the private constructor.
 */
package com.dravivia.sdk.data.jackson.Offers;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dravivia.sdk.data.jackson.Paging;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OffersResponse implements Parcelable {

	private Paging paging = new Paging();
	private ArrayList<Offer> distributedOfferDetails = new ArrayList<>();

	public static final Creator<OffersResponse> CREATOR = new Creator<OffersResponse>() {
		@Override
		public OffersResponse createFromParcel(Parcel parcel) {
			return OffersResponse.readFromParcel(parcel);
		}

		@Override
		public OffersResponse[] newArray(int size) {
			return new OffersResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public OffersResponse() {

	}

	private OffersResponse(Paging paging, ArrayList<Offer> distributedOfferDetails) {
		this.paging = paging;
		this.distributedOfferDetails = distributedOfferDetails;
	}

	/**
	 * The reads must match writeToParcel step for step. Paging comes through readValue because
	 * writeValue tagged it, and the offers come through Offer.CREATOR into a new list.
	 */
	private static OffersResponse readFromParcel(Parcel parcel) {
		Paging paging = (Paging) parcel.readValue(Paging.class.getClassLoader());
		ArrayList<Offer> distributedOfferDetails = new ArrayList<>();
		parcel.readTypedList(distributedOfferDetails, Offer.CREATOR);
		return new OffersResponse(paging, distributedOfferDetails);
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeValue(paging);
		parcel.writeTypedList(distributedOfferDetails);
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}

	public ArrayList<Offer> getDistributedOfferDetails() {
		return distributedOfferDetails;
	}

	public void setDistributedOfferDetails(ArrayList<Offer> distributedOfferDetails) {
		this.distributedOfferDetails = distributedOfferDetails;
	}
}
