/*
 * Manager-side callback with a single no-argument initialization notification.
 */
package com.eltabex.callback;

public interface OnInitializedListener extends BaseManagerInterface {

    void onInitialized();
}
