package com.dravivia.sdk.data.jackson.stores;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A pickup or delivery option of a store (curbside, drive-through ...).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderOptions implements Parcelable {

    private int orderOptionId;
    private String optionName;
    private String title;
    private String instructions;
    private String informationField;
    private String errorMessageIfInformationFieldIsEmpty;
    private int displayRank;
    private int sortOrder;

    public OrderOptions() {
    }

    protected OrderOptions(Parcel in) {
        this.orderOptionId = in.readInt();
        this.optionName = in.readString();
        this.title = in.readString();
        this.instructions = in.readString();
        this.informationField = in.readString();
        this.errorMessageIfInformationFieldIsEmpty = in.readString();
        this.displayRank = in.readInt();
        this.sortOrder = in.readInt();
    }

    public static final Creator<OrderOptions> CREATOR = new Creator<OrderOptions>() {
        @Override
        public OrderOptions createFromParcel(Parcel in) {
            return new OrderOptions(in);
        }

        @Override
        public OrderOptions[] newArray(int size) {
            return new OrderOptions[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.orderOptionId);
        dest.writeString(this.optionName);
        dest.writeString(this.title);
        dest.writeString(this.instructions);
        dest.writeString(this.informationField);
        dest.writeString(this.errorMessageIfInformationFieldIsEmpty);
        dest.writeInt(this.displayRank);
        dest.writeInt(this.sortOrder);
    }

    public int getOrderOptionId() {
        return orderOptionId;
    }

    public void setOrderOptionId(int orderOptionId) {
        this.orderOptionId = orderOptionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getInformationField() {
        return informationField;
    }

    public void setInformationField(String informationField) {
        this.informationField = informationField;
    }

    public String getErrorMessageIfInformationFieldIsEmpty() {
        return errorMessageIfInformationFieldIsEmpty;
    }

    public void setErrorMessageIfInformationFieldIsEmpty(String errorMessageIfInformationFieldIsEmpty) {
        this.errorMessageIfInformationFieldIsEmpty = errorMessageIfInformationFieldIsEmpty;
    }

    public int getDisplayRank() {
        return displayRank;
    }

    public void setDisplayRank(int displayRank) {
        this.displayRank = displayRank;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
