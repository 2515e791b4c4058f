/*
 * Callback pair for item taps and long presses, each carrying two views and the position.
 */
package com.eltabex.adapters;

import android.view.View;

public interface OnRecyclerListener {
    void onItemClick(View Target, View view, int pos);

    void onItemLongClick(View viewGroup, View view, int pos, boolean pressed);
}
