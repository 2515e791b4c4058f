package com.eltabex.callback;

/**
 * A tap on the view of the list row at position.
 */
public interface OnClickListener {

    /**
     * Only the row index is passed; the receiver looks the item up.
     */
    void onViewClicked(int position);
}
