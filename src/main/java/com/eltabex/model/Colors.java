/*
 * Holds one color entry that Gson fills from the JSON keys "is_color_selected" and "color", and
 * that can be passed between Android components as a Parcelable. The Parcel form writes the int
 * and then the string, and the Parcel constructor reads them back in that same order.
 */
package com.eltabex.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Colors implements Parcelable {
    @SerializedName("is_color_selected")
    @Expose
    private int isColorSelected;
    @SerializedName("color")
    @Expose
    private String color;

    public int isColorSelected() {
        return isColorSelected;
    }

    public void setColorSelected(int colorSelected) {
        this.isColorSelected = colorSelected;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Colors(Parcel); swapping these two lines would
        // make both fields come back wrong.
        dest.writeInt(this.isColorSelected);
        dest.writeString(this.color);
    }

    public Colors() {
    }

    protected Colors(Parcel in) {
        this.isColorSelected = in.readInt();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<Colors> CREATOR = new Parcelable.Creator<Colors>() {
        @Override
        public Colors createFromParcel(Parcel source) {
            return new Colors(source);
        }

        @Override
        public Colors[] newArray(int size) {
            return new Colors[size];
        }
    };
}
