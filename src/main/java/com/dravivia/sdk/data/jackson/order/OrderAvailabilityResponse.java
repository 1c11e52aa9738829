package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * When a store can take an order: time slots per day ("yyyy-MM-dd" keys, in the server's order),
 * closed days and the first available time, for delivery and pickup.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAvailabilityResponse implements Parcelable {

    /**
     * For a Map field Jackson builds a LinkedHashMap by default, which keeps the days in JSON
     * order. readTimeSlots keeps that same order after a parcel round trip.
     */
    private Map<String, TimeSlot[]> deliveryTimeSlots;
    private Map<String, TimeSlot[]> pickupTimeSlots;
    private List<String> deliveryOffDays;
    private List<String> pickupOffDays;
    private String deliveryDelayedMessage;
    private String pickupDelayedMessage;
    private String firstAvailableDeliveryTime;
    private String firstAvailablePickupTime;
    private boolean deliveryAvailable;
    private boolean pickupAvailable;
    private boolean deliveryAsapAvailable;
    private boolean pickupAsapAvailable;
    /**
     * All five flags are primitives and read false when absent from the JSON.
     */
    private boolean withinDeliveryDistance;

    public OrderAvailabilityResponse() {
    }

    protected OrderAvailabilityResponse(Parcel in) {
        // Delivery map, then pickup map, mirroring writeToParcel. Both have the same shape, so
        // swapping them passes silently with the delivery and pickup slots exchanged.
        this.deliveryTimeSlots = readTimeSlots(in);
        this.pickupTimeSlots = readTimeSlots(in);
        // A null off-day list reads back null, not empty.
        this.deliveryOffDays = in.createStringArrayList();
        this.pickupOffDays = in.createStringArrayList();
        this.deliveryDelayedMessage = in.readString();
        this.pickupDelayedMessage = in.readString();
        this.firstAvailableDeliveryTime = in.readString();
        this.firstAvailablePickupTime = in.readString();
        this.deliveryAvailable = in.readByte() != 0;
        this.pickupAvailable = in.readByte() != 0;
        this.deliveryAsapAvailable = in.readByte() != 0;
        this.pickupAsapAvailable = in.readByte() != 0;
        this.withinDeliveryDistance = in.readByte() != 0;
    }

    public static final Creator<OrderAvailabilityResponse> CREATOR = new Creator<OrderAvailabilityResponse>() {
        @Override
        public OrderAvailabilityResponse createFromParcel(Parcel in) {
            return new OrderAvailabilityResponse(in);
        }

        @Override
        public OrderAvailabilityResponse[] newArray(int size) {
            return new OrderAvailabilityResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeTimeSlots(dest, this.deliveryTimeSlots, flags);
        writeTimeSlots(dest, this.pickupTimeSlots, flags);
        dest.writeStringList(this.deliveryOffDays);
        dest.writeStringList(this.pickupOffDays);
        dest.writeString(this.deliveryDelayedMessage);
        dest.writeString(this.pickupDelayedMessage);
        dest.writeString(this.firstAvailableDeliveryTime);
        dest.writeString(this.firstAvailablePickupTime);
        dest.writeByte(this.deliveryAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pickupAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.deliveryAsapAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.pickupAsapAvailable ? (byte) 1 : (byte) 0);
        dest.writeByte(this.withinDeliveryDistance ? (byte) 1 : (byte) 0);
    }

    public Map<String, TimeSlot[]> getDeliveryTimeSlots() {
        return deliveryTimeSlots;
    }

    public void setDeliveryTimeSlots(Map<String, TimeSlot[]> deliveryTimeSlots) {
        this.deliveryTimeSlots = deliveryTimeSlots;
    }

    public Map<String, TimeSlot[]> getPickupTimeSlots() {
        return pickupTimeSlots;
    }

    public void setPickupTimeSlots(Map<String, TimeSlot[]> pickupTimeSlots) {
        this.pickupTimeSlots = pickupTimeSlots;
    }

    public List<String> getDeliveryOffDays() {
        return deliveryOffDays;
    }

    public void setDeliveryOffDays(List<String> deliveryOffDays) {
        this.deliveryOffDays = deliveryOffDays;
    }

    public List<String> getPickupOffDays() {
        return pickupOffDays;
    }

    public void setPickupOffDays(List<String> pickupOffDays) {
        this.pickupOffDays = pickupOffDays;
    }

    public String getDeliveryDelayedMessage() {
        return deliveryDelayedMessage;
    }

    public void setDeliveryDelayedMessage(String deliveryDelayedMessage) {
        this.deliveryDelayedMessage = deliveryDelayedMessage;
    }

    public String getPickupDelayedMessage() {
        return pickupDelayedMessage;
    }

    public void setPickupDelayedMessage(String pickupDelayedMessage) {
        this.pickupDelayedMessage = pickupDelayedMessage;
    }

    public String getFirstAvailableDeliveryTime() {
        return firstAvailableDeliveryTime;
    }

    public void setFirstAvailableDeliveryTime(String firstAvailableDeliveryTime) {
        this.firstAvailableDeliveryTime = firstAvailableDeliveryTime;
    }

    public String getFirstAvailablePickupTime() {
        return firstAvailablePickupTime;
    }

    public void setFirstAvailablePickupTime(String firstAvailablePickupTime) {
        this.firstAvailablePickupTime = firstAvailablePickupTime;
    }

    public boolean isDeliveryAvailable() {
        return deliveryAvailable;
    }

    public void setDeliveryAvailable(boolean deliveryAvailable) {
        this.deliveryAvailable = deliveryAvailable;
    }

    public boolean isPickupAvailable() {
        return pickupAvailable;
    }

    public void setPickupAvailable(boolean pickupAvailable) {
        this.pickupAvailable = pickupAvailable;
    }

    public boolean isDeliveryAsapAvailable() {
        return deliveryAsapAvailable;
    }

    public void setDeliveryAsapAvailable(boolean deliveryAsapAvailable) {
        this.deliveryAsapAvailable = deliveryAsapAvailable;
    }

    public boolean isPickupAsapAvailable() {
        return pickupAsapAvailable;
    }

    public void setPickupAsapAvailable(boolean pickupAsapAvailable) {
        this.pickupAsapAvailable = pickupAsapAvailable;
    }

    public boolean isWithinDeliveryDistance() {
        return withinDeliveryDistance;
    }

    public void setWithinDeliveryDistance(boolean withinDeliveryDistance) {
        this.withinDeliveryDistance = withinDeliveryDistance;
    }

    /**
     * Format: a count, then for each day its key and its slots array. A count of -1 marks a null
     * map, keeping null and empty apart: an empty map writes 0 and reads back as an empty map.
     */
    private static void writeTimeSlots(Parcel dest, Map<String, TimeSlot[]> timeSlots, int flags) {
        if (timeSlots == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(timeSlots.size());
        for (Map.Entry<String, TimeSlot[]> entry : timeSlots.entrySet()) {
            dest.writeString(entry.getKey());
            // writeTypedArray writes -1 for a null array and createTypedArray returns null for it,
            // so a day whose slots are null keeps its key.
            dest.writeTypedArray(entry.getValue(), flags);
        }
    }

    // A LinkedHashMap keeps the days in the order they were written; callers take the first key
    // as the first day.
    private static Map<String, TimeSlot[]> readTimeSlots(Parcel in) {
        // Any negative count is taken as a null map, though only -1 is ever written.
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        Map<String, TimeSlot[]> timeSlots = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            String day = in.readString();
            // Keys come from a Map, so no day repeats and no put replaces earlier slots. A null
            // key is kept, since LinkedHashMap allows one.
            timeSlots.put(day, in.createTypedArray(TimeSlot.CREATOR));
        }
        return timeSlots;
    }
}
