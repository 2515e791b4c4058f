/*
 * Names five configuration modes, ordered by ordinal from DEV to LIVE_BETA.
 */
package com.eltabex.utils;

public enum ConfigMode {
    DEV,
    ALPHA,
    BETA,
    LIVE,
    LIVE_BETA
}
