/*
 * Empty marker type that the channel and network-change listener interfaces extend.
 */
package com.eltabex.callback;

public interface BaseUIListener {
}
