/*
 * Singleton implementation of Messages whose addMessage has an empty body; callers reach it only
 * through getInstance, since the constructor is private.
 */
package com.eltabex.helper;

import com.eltabex.callback.Messages;

public class SendMessages implements Messages {
    private static final String TAG = SendMessages.class.getSimpleName();
    public static SendMessages instance;

    private SendMessages() {

    }

    public static SendMessages getInstance() {
        if (instance == null) {
            synchronized (SendMessages.class) {
                // The first null check skips locking once the instance exists, and this second
                // check under the class lock stops two racing threads from both constructing.
                if (instance == null)
                    instance = new SendMessages();
            }
        }
        return instance;
    }

    @Override
    public void addMessage() {

    }
}
