/*
 * Event describing one filter request, tagged by filterType, in one of two forms. The two-argument
 * constructor fills only filterType and data, leaving the strings, arrays and model null, the ints
 * zero and the booleans false. The long constructor fills every field except data, which stays
 * null, so receivers must know which form they got before reading fields.
 */
package com.eltabex.eventbus;

import android.content.Intent;

import com.eltabex.model.FilterModel;

public class FilterEvent {

    public int filterType;
    public Intent data;
    public String searchUserId;
    public String userId;
    public int[] statusArray;
    public int[] typeArray;
    public int[] labelsArray;
    public int pageStart;
    public boolean isPagination;
    public boolean showLoading;
    public boolean fromOther;
    public int[] channelArray;
    public String search_custom_label;

    public FilterModel filterModel;

    public FilterEvent(int filterType, Intent data) {
        this.data = data;
        this.filterType = filterType;
    }

    public FilterEvent(int filterType, String searchUserId, String userId, int[] statusArray, int[] typeArray, int[] labelsArray, int pageStart, boolean isPagination, boolean showLoading, boolean fromOther, int[] channelArray, String search_custom_label, FilterModel filterModel) {
        this.filterType = filterType;
        this.searchUserId = searchUserId;
        this.userId = userId;
        // Arrays are stored as passed, not copied, so later changes by the sender show through to
        // receivers.
        this.statusArray = statusArray;
        this.typeArray = typeArray;
        this.labelsArray = labelsArray;
        this.pageStart = pageStart;
        this.isPagination = isPagination;
        this.showLoading = showLoading;
        this.fromOther = fromOther;
        this.channelArray = channelArray;
        this.search_custom_label = search_custom_label;
        this.filterModel = filterModel;
    }

}
