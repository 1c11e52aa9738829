package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A store (location) with its ordering settings for pickup and delivery.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Store implements Parcelable {

    /**
     * Jackson fills these through the public setters, and unknown JSON properties are skipped. A
     * property missing from the JSON leaves its field at the Java default: null for objects and
     * lists, 0 for numbers, false for flags.
     */
    private String storeId;
    private String title;
    private String shortDescription;
    private String phoneNumber;
    private String timeZone;
    /**
     * Latitude and longitude default to 0.0 when absent, so a store at 0,0 cannot be told apart
     * from one with no coordinates.
     */
    private double latitude;
    private double longitude;
    private int storeStatus;
    private StoreAddress address;
    private List<DisplayInfo> displayInfo;
    private boolean viewOnlyLocationEnabled;
    private boolean withInDeliveryRadius;
    private boolean externalOrderingEnabled;
    private String externalOrderingText;
    private boolean disableTipping;
    private boolean storeClose;
    private boolean pickupOrdersAccepted;
    private boolean pickupAsapSupported;
    private boolean showPickupTimeSlots;
    private boolean pickupSevenPlusDaysOrdering;
    /**
     * These ints stay 0 when the JSON omits them. No range check is made here.
     */
    private int pickupMaxDaysOut;
    private int pickupProcessingTime;
    private int pickupAvailabilityInterval;
    /**
     * The pickup fields here and the delivery fields below mirror each other one for one. Both
     * parcel methods handle them in the same order, so change the two groups together.
     */
    private List<OrderHours> pickupOrderHours;
    private List<OrderOptions> pickupOrderOptions;
    private OrderValueLimits pickupOrderValueLimits;
    private List<String> pickupOffDays;
    private List<TemporaryOptions> pickupTemporaryHours;
    private boolean deliveryOrdersAccepted;
    private boolean deliveryAsapSupported;
    private boolean showDeliveryTimeSlots;
    private boolean deliverySevenPlusDaysOrdering;
    private int deliveryMaxDaysOut;
    private int deliveryProcessingTime;
    private int deliveryAvailabilityInterval;
    private List<OrderHours> deliveryOrderHours;
    private List<OrderOptions> deliveryOrderOptions;
    private OrderValueLimits deliveryOrderValueLimits;
    private List<String> deliveryOffDays;
    private List<TemporaryOptions> deliveryTemporaryHours;

    /**
     * Jackson needs this no-arg constructor to create the object before setting properties. Every
     * list and nested object starts as null, not empty.
     */
    public Store() {
    }

    /**
     * Reads must follow writeToParcel field for field and type for type. If one field is added,
     * dropped or moved on only one side, every value after it is misread.
     */
    protected Store(Parcel in) {
        this.storeId = in.readString();
        this.title = in.readString();
        this.shortDescription = in.readString();
        this.phoneNumber = in.readString();
        this.timeZone = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.storeStatus = in.readInt();
        // The parcel holds the nested class name, and this class loader is used to resolve it. A
        // null address written by writeToParcel comes back as null.
        this.address = in.readParcelable(StoreAddress.class.getClassLoader());
        // A list written as null comes back as null, and an empty list comes back empty. Callers
        // must handle both.
        this.displayInfo = in.createTypedArrayList(DisplayInfo.CREATOR);
        // Each boolean takes one byte, and any nonzero byte reads as true.
        this.viewOnlyLocationEnabled = in.readByte() != 0;
        this.withInDeliveryRadius = in.readByte() != 0;
        this.externalOrderingEnabled = in.readByte() != 0;
        this.externalOrderingText = in.readString();
        this.disableTipping = in.readByte() != 0;
        this.storeClose = in.readByte() != 0;
        this.pickupOrdersAccepted = in.readByte() != 0;
        this.pickupAsapSupported = in.readByte() != 0;
        this.showPickupTimeSlots = in.readByte() != 0;
        this.pickupSevenPlusDaysOrdering = in.readByte() != 0;
        this.pickupMaxDaysOut = in.readInt();
        this.pickupProcessingTime = in.readInt();
        this.pickupAvailabilityInterval = in.readInt();
        this.pickupOrderHours = in.createTypedArrayList(OrderHours.CREATOR);
        this.pickupOrderOptions = in.createTypedArrayList(OrderOptions.CREATOR);
        this.pickupOrderValueLimits = in.readParcelable(OrderValueLimits.class.getClassLoader());
        // Pairs with writeStringList below. A null list again comes back as null.
        this.pickupOffDays = in.createStringArrayList();
        this.pickupTemporaryHours = in.createTypedArrayList(TemporaryOptions.CREATOR);
        this.deliveryOrdersAccepted = in.readByte() != 0;
        this.deliveryAsapSupported = in.readByte() != 0;
        this.showDeliveryTimeSlots = in.readByte() != 0;
        this.deliverySevenPlusDaysOrdering = in.readByte() != 0;
        this.deliveryMaxDaysOut = in.readInt();
        this.deliveryProcessingTime = in.readInt();
        this.deliveryAvailabilityInterval = in.readInt();
        this.deliveryOrderHours = in.createTypedArrayList(OrderHours.CREATOR);
        this.deliveryOrderOptions = in.createTypedArrayList(OrderOptions.CREATOR);
        this.deliveryOrderValueLimits = in.readParcelable(OrderValueLimits.class.getClassLoader());
        this.deliveryOffDays = in.createStringArrayList();
        this.deliveryTemporaryHours = in.createTypedArrayList(TemporaryOptions.CREATOR);
    }

    /**
     * Parcel finds this field by name when unparceling, so it must stay public, static, final and
     * named CREATOR.
     */
    public static final Creator<Store> CREATOR = new Creator<Store>() {
        @Override
        public Store createFromParcel(Parcel in) {
            return new Store(in);
        }

        @Override
        public Store[] newArray(int size) {
            // Returns an array of nulls of the requested length.
            return new Store[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means this object writes no file descriptors itself.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the parcel layout that the Parcel constructor reads back. Keep
        // the two methods in the same sequence.
        dest.writeString(this.storeId);
        dest.writeString(this.title);
        dest.writeString(this.shortDescription);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.timeZone);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeInt(this.storeStatus);
        // The flags are passed on to the nested parcelable so it gets the same write context.
        dest.writeParcelable(this.address, flags);
        dest.writeTypedList(this.displayInfo);
        // Written as 1 or 0 to match readByte() != 0 in the constructor.
        dest.writeByte((byte) (this.viewOnlyLocationEnabled ? 1 : 0));
        dest.writeByte((byte) (this.withInDeliveryRadius ? 1 : 0));
        dest.writeByte((byte) (this.externalOrderingEnabled ? 1 : 0));
        dest.writeString(this.externalOrderingText);
        dest.writeByte((byte) (this.disableTipping ? 1 : 0));
        dest.writeByte((byte) (this.storeClose ? 1 : 0));
        dest.writeByte((byte) (this.pickupOrdersAccepted ? 1 : 0));
        dest.writeByte((byte) (this.pickupAsapSupported ? 1 : 0));
        dest.writeByte((byte) (this.showPickupTimeSlots ? 1 : 0));
        dest.writeByte((byte) (this.pickupSevenPlusDaysOrdering ? 1 : 0));
        dest.writeInt(this.pickupMaxDaysOut);
        dest.writeInt(this.pickupProcessingTime);
        dest.writeInt(this.pickupAvailabilityInterval);
        // A null list is written as length -1 and read back as null, so null and empty stay
        // distinct after the round trip.
        dest.writeTypedList(this.pickupOrderHours);
        dest.writeTypedList(this.pickupOrderOptions);
        dest.writeParcelable(this.pickupOrderValueLimits, flags);
        dest.writeStringList(this.pickupOffDays);
        dest.writeTypedList(this.pickupTemporaryHours);
        dest.writeByte((byte) (this.deliveryOrdersAccepted ? 1 : 0));
        dest.writeByte((byte) (this.deliveryAsapSupported ? 1 : 0));
        dest.writeByte((byte) (this.showDeliveryTimeSlots ? 1 : 0));
        dest.writeByte((byte) (this.deliverySevenPlusDaysOrdering ? 1 : 0));
        dest.writeInt(this.deliveryMaxDaysOut);
        dest.writeInt(this.deliveryProcessingTime);
        dest.writeInt(this.deliveryAvailabilityInterval);
        dest.writeTypedList(this.deliveryOrderHours);
        dest.writeTypedList(this.deliveryOrderOptions);
        dest.writeParcelable(this.deliveryOrderValueLimits, flags);
        dest.writeStringList(this.deliveryOffDays);
        dest.writeTypedList(this.deliveryTemporaryHours);
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public StoreAddress getAddress() {
        return address;
    }

    public void setAddress(StoreAddress address) {
        this.address = address;
    }

    /**
     * This returns the stored list itself, not a copy. Changes the caller makes show up in this
     * Store.
     */
    public List<DisplayInfo> getDisplayInfo() {
        return displayInfo;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list change this Store too.
     */
    public void setDisplayInfo(List<DisplayInfo> displayInfo) {
        this.displayInfo = displayInfo;
    }

    public boolean isViewOnlyLocationEnabled() {
        return viewOnlyLocationEnabled;
    }

    public void setViewOnlyLocationEnabled(boolean viewOnlyLocationEnabled) {
        this.viewOnlyLocationEnabled = viewOnlyLocationEnabled;
    }

    public boolean isWithInDeliveryRadius() {
        return withInDeliveryRadius;
    }

    public void setWithInDeliveryRadius(boolean withInDeliveryRadius) {
        this.withInDeliveryRadius = withInDeliveryRadius;
    }

    public boolean isExternalOrderingEnabled() {
        return externalOrderingEnabled;
    }

    public void setExternalOrderingEnabled(boolean externalOrderingEnabled) {
        this.externalOrderingEnabled = externalOrderingEnabled;
    }

    public String getExternalOrderingText() {
        return externalOrderingText;
    }

    public void setExternalOrderingText(String externalOrderingText) {
        this.externalOrderingText = externalOrderingText;
    }

    public boolean isDisableTipping() {
        return disableTipping;
    }

    public void setDisableTipping(boolean disableTipping) {
        this.disableTipping = disableTipping;
    }

    public boolean isStoreClose() {
        return storeClose;
    }

    public void setStoreClose(boolean storeClose) {
        this.storeClose = storeClose;
    }

    public boolean isPickupOrdersAccepted() {
        return pickupOrdersAccepted;
    }

    public void setPickupOrdersAccepted(boolean pickupOrdersAccepted) {
        this.pickupOrdersAccepted = pickupOrdersAccepted;
    }

    public boolean isPickupAsapSupported() {
        return pickupAsapSupported;
    }

    public void setPickupAsapSupported(boolean pickupAsapSupported) {
        this.pickupAsapSupported = pickupAsapSupported;
    }

    public boolean isShowPickupTimeSlots() {
        return showPickupTimeSlots;
    }

    public void setShowPickupTimeSlots(boolean showPickupTimeSlots) {
        this.showPickupTimeSlots = showPickupTimeSlots;
    }

    public boolean isPickupSevenPlusDaysOrdering() {
        return pickupSevenPlusDaysOrdering;
    }

    public void setPickupSevenPlusDaysOrdering(boolean pickupSevenPlusDaysOrdering) {
        this.pickupSevenPlusDaysOrdering = pickupSevenPlusDaysOrdering;
    }

    public int getPickupMaxDaysOut() {
        return pickupMaxDaysOut;
    }

    public void setPickupMaxDaysOut(int pickupMaxDaysOut) {
        this.pickupMaxDaysOut = pickupMaxDaysOut;
    }

    public int getPickupProcessingTime() {
        return pickupProcessingTime;
    }

    public void setPickupProcessingTime(int pickupProcessingTime) {
        this.pickupProcessingTime = pickupProcessingTime;
    }

    public int getPickupAvailabilityInterval() {
        return pickupAvailabilityInterval;
    }

    public void setPickupAvailabilityInterval(int pickupAvailabilityInterval) {
        this.pickupAvailabilityInterval = pickupAvailabilityInterval;
    }

    /**
     * Like every list getter here, this returns the live list, which may be null.
     */
    public List<OrderHours> getPickupOrderHours() {
        return pickupOrderHours;
    }

    public void setPickupOrderHours(List<OrderHours> pickupOrderHours) {
        this.pickupOrderHours = pickupOrderHours;
    }

    public List<OrderOptions> getPickupOrderOptions() {
        return pickupOrderOptions;
    }

    public void setPickupOrderOptions(List<OrderOptions> pickupOrderOptions) {
        this.pickupOrderOptions = pickupOrderOptions;
    }

    /**
     * May be null when the JSON has no limits. The parcel keeps that null.
     */
    public OrderValueLimits getPickupOrderValueLimits() {
        return pickupOrderValueLimits;
    }

    public void setPickupOrderValueLimits(OrderValueLimits pickupOrderValueLimits) {
        this.pickupOrderValueLimits = pickupOrderValueLimits;
    }

    public List<String> getPickupOffDays() {
        return pickupOffDays;
    }

    public void setPickupOffDays(List<String> pickupOffDays) {
        this.pickupOffDays = pickupOffDays;
    }

    public List<TemporaryOptions> getPickupTemporaryHours() {
        return pickupTemporaryHours;
    }

    public void setPickupTemporaryHours(List<TemporaryOptions> pickupTemporaryHours) {
        this.pickupTemporaryHours = pickupTemporaryHours;
    }

    public boolean isDeliveryOrdersAccepted() {
        return deliveryOrdersAccepted;
    }

    public void setDeliveryOrdersAccepted(boolean deliveryOrdersAccepted) {
        this.deliveryOrdersAccepted = deliveryOrdersAccepted;
    }

    public boolean isDeliveryAsapSupported() {
        return deliveryAsapSupported;
    }

    public void setDeliveryAsapSupported(boolean deliveryAsapSupported) {
        this.deliveryAsapSupported = deliveryAsapSupported;
    }

    public boolean isShowDeliveryTimeSlots() {
        return showDeliveryTimeSlots;
    }

    public void setShowDeliveryTimeSlots(boolean showDeliveryTimeSlots) {
        this.showDeliveryTimeSlots = showDeliveryTimeSlots;
    }

    public boolean isDeliverySevenPlusDaysOrdering() {
        return deliverySevenPlusDaysOrdering;
    }

    public void setDeliverySevenPlusDaysOrdering(boolean deliverySevenPlusDaysOrdering) {
        this.deliverySevenPlusDaysOrdering = deliverySevenPlusDaysOrdering;
    }

    public int getDeliveryMaxDaysOut() {
        return deliveryMaxDaysOut;
    }

    public void setDeliveryMaxDaysOut(int deliveryMaxDaysOut) {
        this.deliveryMaxDaysOut = deliveryMaxDaysOut;
    }

    public int getDeliveryProcessingTime() {
        return deliveryProcessingTime;
    }

    public void setDeliveryProcessingTime(int deliveryProcessingTime) {
        this.deliveryProcessingTime = deliveryProcessingTime;
    }

    public int getDeliveryAvailabilityInterval() {
        return deliveryAvailabilityInterval;
    }

    public void setDeliveryAvailabilityInterval(int deliveryAvailabilityInterval) {
        this.deliveryAvailabilityInterval = deliveryAvailabilityInterval;
    }

    public List<OrderHours> getDeliveryOrderHours() {
        return deliveryOrderHours;
    }

    public void setDeliveryOrderHours(List<OrderHours> deliveryOrderHours) {
        this.deliveryOrderHours = deliveryOrderHours;
    }

    public List<OrderOptions> getDeliveryOrderOptions() {
        return deliveryOrderOptions;
    }

    public void setDeliveryOrderOptions(List<OrderOptions> deliveryOrderOptions) {
        this.deliveryOrderOptions = deliveryOrderOptions;
    }

    public OrderValueLimits getDeliveryOrderValueLimits() {
        return deliveryOrderValueLimits;
    }

    public void setDeliveryOrderValueLimits(OrderValueLimits deliveryOrderValueLimits) {
        this.deliveryOrderValueLimits = deliveryOrderValueLimits;
    }

    public List<String> getDeliveryOffDays() {
        return deliveryOffDays;
    }

    public void setDeliveryOffDays(List<String> deliveryOffDays) {
        this.deliveryOffDays = deliveryOffDays;
    }

    /**
     * Returns the live list, or null when none was set or parsed.
     */
    public List<TemporaryOptions> getDeliveryTemporaryHours() {
        return deliveryTemporaryHours;
    }

    public void setDeliveryTemporaryHours(List<TemporaryOptions> deliveryTemporaryHours) {
        this.deliveryTemporaryHours = deliveryTemporaryHours;
    }
}
