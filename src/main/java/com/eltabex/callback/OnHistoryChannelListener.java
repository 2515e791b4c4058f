package com.eltabex.callback;

import faye.FuguAgentFayeClient;

/**
 * Messages arriving on the history channel; registered through HippoApplication.addUIListener.
 */
public interface OnHistoryChannelListener extends BaseUIListener {

    /**
     * fc is the client that received msg; channel names its subscription.
     */
    void onReceivedMessage(FuguAgentFayeClient fc, String msg, String channel);
}
