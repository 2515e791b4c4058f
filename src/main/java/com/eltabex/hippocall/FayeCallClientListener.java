/*
 * Interface with no methods, usable only as a type marker.
 */
package com.eltabex.hippocall;

public interface FayeCallClientListener {
}
