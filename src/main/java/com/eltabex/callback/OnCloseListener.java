/*
 * Manager-side callback with a single no-argument close notification.
 */
package com.eltabex.callback;

public interface OnCloseListener extends BaseManagerInterface {

    void onClose();
}
