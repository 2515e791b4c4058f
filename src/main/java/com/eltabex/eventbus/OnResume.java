/*
 * Empty marker event whose class alone carries the meaning.
 */
package com.eltabex.eventbus;

public class OnResume {
}
