/*
 * Point for an hour-based graph: a Double "value" paired with an Integer "hour" instead of a
 * timing label.
 */
package com.eltabex.model.graph;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value6 {

    @SerializedName("value")
    @Expose
    private Double value;
    /**
     * This is boxed, so a point without "hour" gives null.
     */
    @SerializedName("hour")
    @Expose
    private Integer hour;

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    public Integer getHour() {
        return hour;
    }

    public void setHour(Integer hour) {
        this.hour = hour;
    }

}
