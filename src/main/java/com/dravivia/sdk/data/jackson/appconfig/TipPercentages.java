package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Tip percentage options and default tip, for delivery and for pickup orders. Unknown JSON
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TipPercentages implements Parcelable {

    private delivery delivery;
    private pickup pickup;

    public TipPercentages() {
    }

    protected TipPercentages(Parcel in) {
        // Fields are read in the order writeToParcel writes them: delivery, then pickup. The class
        // loader lets readParcelable find the nested class named in the parcel, and a null written
        // there reads back as null.
        this.delivery = in.readParcelable(TipPercentages.delivery.class.getClassLoader());
        this.pickup = in.readParcelable(TipPercentages.pickup.class.getClassLoader());
    }

    public static final Creator<TipPercentages> CREATOR = new Creator<TipPercentages>() {
        @Override
        public TipPercentages createFromParcel(Parcel in) {
            return new TipPercentages(in);
        }

        @Override
        public TipPercentages[] newArray(int size) {
            return new TipPercentages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.delivery, flags);
        dest.writeParcelable(this.pickup, flags);
    }

    public delivery getDelivery() {
        return delivery;
    }

    public void setDelivery(delivery delivery) {
        this.delivery = delivery;
    }

    public pickup getPickup() {
        return pickup;
    }

    public void setPickup(pickup pickup) {
        this.pickup = pickup;
    }

    // The values array is written as its length (-1 for null), then each value.
    private static void writeValues(Parcel dest, Integer[] values) {
        if (values == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(values.length);
        for (Integer value : values) {
            // writeValue tags each element with its type, so null entries in the array survive the
            // round trip.
            dest.writeValue(value);
        }
    }

    /**
     * Inverse of writeValues. A negative length means the array was null and zero gives an empty
     * array, so null and empty stay distinct after unparcelling.
     */
    private static Integer[] readValues(Parcel in) {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        Integer[] values = new Integer[length];
        for (int i = 0; i < length; i++) {
            // Each tagged value comes back as an Integer or as null.
            values[i] = (Integer) in.readValue(Integer.class.getClassLoader());
        }
        return values;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class delivery implements Parcelable {

        private Integer[] values;
        private Integer defaultTip;

        public delivery() {
        }

        /**
         * The array comes first, then defaultTip, matching writeToParcel. Both helpers are shared
         * with pickup, so a change to their format affects both classes at once.
         */
        protected delivery(Parcel in) {
            this.values = readValues(in);
            // readValue is used rather than readInt because defaultTip is a boxed Integer and may
            // be null.
            this.defaultTip = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<delivery> CREATOR = new Creator<delivery>() {
            @Override
            public delivery createFromParcel(Parcel in) {
                return new delivery(in);
            }

            @Override
            public delivery[] newArray(int size) {
                return new delivery[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            writeValues(dest, this.values);
            dest.writeValue(this.defaultTip);
        }

        public Integer[] getValues() {
            return values;
        }

        public void setValues(Integer[] values) {
            this.values = values;
        }

        public Integer getDefaultTip() {
            return defaultTip;
        }

        public void setDefaultTip(Integer defaultTip) {
            this.defaultTip = defaultTip;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class pickup implements Parcelable {

        private Integer[] values;
        private Integer defaultTip;

        public pickup() {
        }

        /**
         * Same layout as delivery: the values array through readValues, then defaultTip as a
         * nullable boxed value.
         */
        protected pickup(Parcel in) {
            this.values = readValues(in);
            this.defaultTip = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Creator<pickup> CREATOR = new Creator<pickup>() {
            @Override
            public pickup createFromParcel(Parcel in) {
                return new pickup(in);
            }

            @Override
            public pickup[] newArray(int size) {
                return new pickup[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            writeValues(dest, this.values);
            dest.writeValue(this.defaultTip);
        }

        public Integer[] getValues() {
            return values;
        }

        public void setValues(Integer[] values) {
            this.values = values;
        }

        public Integer getDefaultTip() {
            return defaultTip;
        }

        public void setDefaultTip(Integer defaultTip) {
            this.defaultTip = defaultTip;
        }
    }
}
