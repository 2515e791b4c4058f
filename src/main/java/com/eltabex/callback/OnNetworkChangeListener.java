/*
 * Reports network changes two ways: as a connected flag and as an int status.
 */
package com.eltabex.callback;

public interface OnNetworkChangeListener extends BaseUIListener {

    void onNetworkChanged(boolean isConnected);

    void onNetworkChangeStatus(int status);
}
