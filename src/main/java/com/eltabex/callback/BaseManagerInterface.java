/*
 * Empty marker type that OnCloseListener and OnInitializedListener both extend.
 */
package com.eltabex.callback;

public interface BaseManagerInterface {

}
