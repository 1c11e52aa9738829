package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A check of a transaction: its items, customer, totals, charges and payments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentCheck implements Parcelable {

    private String displayNumber;
    private String checkStatus;
    private List<OrderItem> orderItems;
    private Customer customer;
    private OrderTotal total;
    private List<Charge> appliedCharges;
    private List<Payment> payments;

    public PaymentCheck() {
    }

    /**
     * The read order must mirror writeToParcel field by field: two strings, the item list,
     * customer, total, the charge list, then the payment list. A mismatch shifts every later read.
     */
    protected PaymentCheck(Parcel in) {
        this.displayNumber = in.readString();
        this.checkStatus = in.readString();
        // Typed lists store no class names, so every element is rebuilt by the CREATOR passed
        // here.
        this.orderItems = in.createTypedArrayList(OrderItem.CREATOR);
        // writeParcelable stores the class name, so reading it back needs a class loader that can
        // see Customer. A null customer comes back as null.
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.total = in.readParcelable(OrderTotal.class.getClassLoader());
        this.appliedCharges = in.createTypedArrayList(Charge.CREATOR);
        this.payments = in.createTypedArrayList(Payment.CREATOR);
    }

    public static final Creator<PaymentCheck> CREATOR = new Creator<PaymentCheck>() {
        @Override
        public PaymentCheck createFromParcel(Parcel in) {
            return new PaymentCheck(in);
        }

        @Override
        public PaymentCheck[] newArray(int size) {
            return new PaymentCheck[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayNumber);
        dest.writeString(this.checkStatus);
        dest.writeTypedList(this.orderItems);
        // The same flags are passed on, so nested objects are written in the same context as this
        // check.
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.total, flags);
        dest.writeTypedList(this.appliedCharges);
        dest.writeTypedList(this.payments);
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public List<OrderItem> getOrderItems() {
        return orderItems;
    }

    public void setOrderItems(List<OrderItem> orderItems) {
        this.orderItems = orderItems;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public OrderTotal getTotal() {
        return total;
    }

    public void setTotal(OrderTotal total) {
        this.total = total;
    }

    public List<Charge> getAppliedCharges() {
        return appliedCharges;
    }

    public void setAppliedCharges(List<Charge> appliedCharges) {
        this.appliedCharges = appliedCharges;
    }

    public List<Payment> getPayments() {
        return payments;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
}
