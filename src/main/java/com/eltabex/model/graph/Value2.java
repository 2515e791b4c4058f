/*
 * One graph point as Gson reads it: the "timing" key becomes a string and "value" becomes a
 * Double, each with a getter and a setter.
 */
package com.eltabex.model.graph;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value2 {

    @SerializedName("timing")
    @Expose
    private String timing;
    /**
     * This stays null if the key is absent.
     */
    @SerializedName("value")
    @Expose
    private Double value;

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

}
