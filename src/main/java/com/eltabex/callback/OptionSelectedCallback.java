/*
 * Single-method callback that hands the implementer a chosen Bot.
 */
package com.eltabex.callback;

import com.eltabex.model.get_all_bots.Bot;

public interface OptionSelectedCallback {

    void optionSelected(Bot bot);
}
