/*
 * Callback that receives only the position of the clicked item.
 */
package com.eltabex.adapters;

public interface OnItemClickListener {

    void onClickItem(int position);
}
