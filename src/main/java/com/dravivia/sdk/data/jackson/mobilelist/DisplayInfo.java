package com.dravivia.sdk.data.jackson.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Texts and images of a catalog, group or item (not the store DisplayInfo).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DisplayInfo implements Parcelable {

    /**
     * Because of ignoreUnknown, other JSON keys are skipped without error. A key with no matching
     * field here is dropped.
     */
    private String title;
    private String shortDescription;
    private List<String> smallImage;
    private List<String> mediumImage;

    public DisplayInfo() {
    }

    /**
     * Reads title, shortDescription, smallImage and mediumImage in the order writeToParcel writes
     * them. Changing one side alone misreads the rest.
     */
    protected DisplayInfo(Parcel in) {
        this.title = in.readString();
        this.shortDescription = in.readString();
        // A null image list stays null after a round trip, and an empty list stays empty.
        this.smallImage = in.createStringArrayList();
        this.mediumImage = in.createStringArrayList();
    }

    public static final Creator<DisplayInfo> CREATOR = new Creator<DisplayInfo>() {
        @Override
        public DisplayInfo createFromParcel(Parcel in) {
            return new DisplayInfo(in);
        }

        @Override
        public DisplayInfo[] newArray(int size) {
            return new DisplayInfo[size];
        }
    };

    /**
     * 0, as there are no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.shortDescription);
        dest.writeStringList(this.smallImage);
        dest.writeStringList(this.mediumImage);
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

    public List<String> getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(List<String> smallImage) {
        this.smallImage = smallImage;
    }

    public List<String> getMediumImage() {
        return mediumImage;
    }

    public void setMediumImage(List<String> mediumImage) {
        this.mediumImage = mediumImage;
    }
}
