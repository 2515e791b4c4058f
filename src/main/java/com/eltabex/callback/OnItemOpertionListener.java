/*
 * List-change callback: a removal reports its position, while an addition carries no data.
 */
package com.eltabex.callback;

public interface OnItemOpertionListener {

    void onItemRemoved(int position);

    void onItemAdded();
}
