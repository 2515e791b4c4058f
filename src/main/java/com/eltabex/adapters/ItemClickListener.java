/*
 * Callback for a click that reports two views to the listener.
 */
package com.eltabex.adapters;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, View view1);
}
