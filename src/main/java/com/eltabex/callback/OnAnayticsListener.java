package com.eltabex.callback;

/**
 * A tap on a choice row at pos, with the row's title and name.
 */
public interface OnAnayticsListener {

    /**
     * pos is the row index; title and name come from that row.
     */
    void onClick(int pos, String title, String name);
}
