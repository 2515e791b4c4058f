/*
 * Holds a title and link pair that Gson fills from JSON and that travels between Android
 * components as a Parcelable. There are no accessors, so the fields are set only by Gson
 * reflection or by the Parcel constructor.
 */
package com.eltabex.model.LoginResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyticsOptions implements Parcelable {
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("link")
    @Expose
    private String link;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.link);
    }

    public AnalyticsOptions() {
    }

    /**
     * Reads title then link, the same order in which writeToParcel writes them; either string may
     * come back null if null was written.
     */
    protected AnalyticsOptions(Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
    }

    public static final Parcelable.Creator<AnalyticsOptions> CREATOR = new Parcelable.Creator<AnalyticsOptions>() {
        @Override
        public AnalyticsOptions createFromParcel(Parcel source) {
            return new AnalyticsOptions(source);
        }

        @Override
        public AnalyticsOptions[] newArray(int size) {
            return new AnalyticsOptions[size];
        }
    };
}
