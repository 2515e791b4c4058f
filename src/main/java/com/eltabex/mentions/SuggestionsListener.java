/*
 * Callback told through one boolean whether suggestions should be shown or hidden.
 */
package com.eltabex.mentions;

public interface SuggestionsListener {
    public void displaySuggestions(boolean display);
}
