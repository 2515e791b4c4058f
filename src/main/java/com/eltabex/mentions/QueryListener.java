/*
 * Single-method callback that receives a query string.
 */
package com.eltabex.mentions;

public interface QueryListener {
    public void onQueryReceived(String query);
}
