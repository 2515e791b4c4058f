/*
 * Holds a user's marketing-attribution values as fifteen nullable strings. Gson fills them from
 * JSON by the key in each @SerializedName, and Android components pass the object between them as
 * a Parcelable. Only Gson's reflection and the Parcel constructor set the fields, so after
 * creation an instance is only read through its getters. writeToParcel and the protected
 * constructor must handle the same fields in the same order. CREATOR is how Android rebuilds an
 * instance from a Parcel.
 */
package com.eltabex.model.user_details;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UtmSources implements Parcelable {
    @SerializedName("utm_gcl_id")
    @Expose
    private String utmGclId;
    @SerializedName("utm_old_medium")
    @Expose
    private String utmOldMedium;
    @SerializedName("utm_old_source")
    @Expose
    private String utmOldSource;
    @SerializedName("utm_medium")
    @Expose
    private String utmMedium;
    @SerializedName("utm_source")
    @Expose
    private String utmSource;
    @SerializedName("utm_previous_page")
    @Expose
    private String utmPreviousPage;
    @SerializedName("utm_vertical_page")
    @Expose
    private String utmVerticalPage;
    @SerializedName("utm_product")
    @Expose
    private String utmProduct;
    @SerializedName("utm_term")
    @Expose
    private String utmTerm;
    @SerializedName("utm_continent_code")
    @Expose
    private String utmContinentCode;
    @SerializedName("utm_web_refrrer")
    @Expose
    private String utmWebRefrrer;

    @SerializedName("utm_referrer")
    @Expose
    private String utmReferrer;

    @SerializedName("old_utm_campaign")
    @Expose
    private String old_utm_campaign;

    @SerializedName("utm_campaign")
    @Expose
    private String utm_campaign;

    @SerializedName("session_ip")
    @Expose
    private String session_ip;


    public String getUtmGclId() {
        return utmGclId;
    }

    public String getUtmOldMedium() {
        return utmOldMedium;
    }

    public String getUtmOldSource() {
        return utmOldSource;
    }

    public String getUtmMedium() {
        return utmMedium;
    }

    public String getUtmSource() {
        return utmSource;
    }

    public String getUtmPreviousPage() {
        return utmPreviousPage;
    }

    public String getUtmVerticalPage() {
        return utmVerticalPage;
    }

    public String getUtmProduct() {
        return utmProduct;
    }

    public String getUtmTerm() {
        return utmTerm;
    }

    public String getUtmContinentCode() {
        return utmContinentCode;
    }

    public String getUtmWebRefrrer() {
        return utmWebRefrrer;
    }

    public String getOld_utm_campaign() {
        return old_utm_campaign;
    }

    public String getUtm_campaign() {
        return utm_campaign;
    }

    public String getSession_ip() {
        return session_ip;
    }

    public String getUtmReferrer() {
        return utmReferrer;
    }

    /**
     * Zero says the parcelled form holds no file descriptors, which fits because every field is a
     * String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fifteen fields as strings in a fixed order. Parcel.writeString accepts null, so
     * keys missing from the JSON come back as null. Adding or moving a field here without the same
     * change in UtmSources(Parcel) shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.utmGclId);
        dest.writeString(this.utmOldMedium);
        dest.writeString(this.utmOldSource);
        dest.writeString(this.utmMedium);
        dest.writeString(this.utmSource);
        dest.writeString(this.utmPreviousPage);
        dest.writeString(this.utmVerticalPage);
        dest.writeString(this.utmProduct);
        dest.writeString(this.utmTerm);
        dest.writeString(this.utmContinentCode);
        dest.writeString(this.utmWebRefrrer);
        dest.writeString(this.utmReferrer);
        dest.writeString(this.old_utm_campaign);
        dest.writeString(this.utm_campaign);
        dest.writeString(this.session_ip);


    }

    /**
     * Leaves every field null, and Gson can use it to create the object before filling fields.
     */
    public UtmSources() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. For example, utmReferrer must be the
     * twelfth string on both sides, right after utmWebRefrrer.
     */
    protected UtmSources(Parcel in) {
        this.utmGclId = in.readString();
        this.utmOldMedium = in.readString();
        this.utmOldSource = in.readString();
        this.utmMedium = in.readString();
        this.utmSource = in.readString();
        this.utmPreviousPage = in.readString();
        this.utmVerticalPage = in.readString();
        this.utmProduct = in.readString();
        this.utmTerm = in.readString();
        this.utmContinentCode = in.readString();
        this.utmWebRefrrer = in.readString();
        this.utmReferrer = in.readString();
        this.old_utm_campaign = in.readString();
        this.utm_campaign = in.readString();
        this.session_ip = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparcelling. createFromParcel
     * delegates to the protected constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<UtmSources> CREATOR = new Parcelable.Creator<UtmSources>() {
        @Override
        public UtmSources createFromParcel(Parcel source) {
            return new UtmSources(source);
        }

        @Override
        public UtmSources[] newArray(int size) {
            return new UtmSources[size];
        }
    };
}
