/*
 * Single-method callback; addMessage takes no arguments and returns nothing.
 */
package com.eltabex.callback;

public interface Messages {

    void addMessage();
}
