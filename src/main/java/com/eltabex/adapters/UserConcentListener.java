/*
 * Callback passing a message, its position and a condition string.
 */
package com.eltabex.adapters;

import com.eltabex.model.Message;

public interface UserConcentListener {

    public void onUserConcent(int position, String condition, Message message);
}
