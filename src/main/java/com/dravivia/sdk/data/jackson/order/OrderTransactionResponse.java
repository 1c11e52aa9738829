package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.Paging;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A page of the user's transactions.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderTransactionResponse implements Parcelable {

    /**
     * Null when the JSON omits the key. Unknown keys on this object are skipped rather than
     * failing the parse.
     */
    private List<Transaction> transactions;
    /**
     * Paging's own class loader is passed so readParcelable can find its CREATOR.
     */
    private Paging paging;

    public OrderTransactionResponse() {
    }

    /**
     * Mirrors writeToParcel: transactions first, then paging. A null list comes back null, and an
     * empty one as an empty list.
     */
    protected OrderTransactionResponse(Parcel in) {
        this.transactions = in.createTypedArrayList(Transaction.CREATOR);
        this.paging = in.readParcelable(Paging.class.getClassLoader());
    }

    public static final Creator<OrderTransactionResponse> CREATOR = new Creator<OrderTransactionResponse>() {
        @Override
        public OrderTransactionResponse createFromParcel(Parcel in) {
            return new OrderTransactionResponse(in);
        }

        @Override
        public OrderTransactionResponse[] newArray(int size) {
            return new OrderTransactionResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.transactions);
        dest.writeParcelable(this.paging, flags);
    }

    public List<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(List<Transaction> transactions) {
        this.transactions = transactions;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
