/*
 * Keeps the app's server mode and turns it into the base URL of the REST server and the URL of the
 * Faye push server. setConfigMode stores the mode and calls init, which rewrites the shared
 * SERVER_URL field. getServerUrl calls init again before reading, so the field always follows the
 * stored mode. The Faye URL is derived from the server URL saved in the Paper book under
 * server_selected, or from a mode passed in. getServerUrl and getFayeServerUrl() both return the
 * eltabex.server system property in place of their result when it is set.
 */
package com.eltabex;

import com.eltabex.database.CommonData;
import com.eltabex.utils.ConfigMode;
import com.eltabex.utils.Log;

import io.paperdb.Paper;

/**
 * This class is used as configuration Class.
 */

public class Config {

    public static final int REQUEST_CODE_PICK_PAYMENT = 1536;
    private static final String DEBUG_PASSWORD = "YOUR_DEBUG_PASSWORD";


    private static final String LIVE_SERVER_URL = "https://api.chat-backend.example";
    private static final String LIVE_BETA_SERVER_URL = "https://beta-live.chat-backend.example";

    private static final String BETA_SERVER_URL = "https://dev.chat-backend.example:3011";
    private static final String ALPHA_SERVER_URL = "https://dev.chat-backend.example:3002";
    private static final String DEV_SERVER_URL = "https://dev.chat-backend.example:3004";

    private static final String FAYE_LIVE_SERVER_URL = "https://push.chat-backend.example";
    private static final String FAYE_LIVE_BETA_SERVER_URL = "https://beta-live.chat-backend.example:3001/";

    private static final String FAYE_BETA_SERVER_URL = "https://dev.chat-backend.example:3012/";
    private static final String FAYE_ALPHA_SERVER_URL = "https://dev.chat-backend.example:3002/";
    private static final String FAYE_DEV_SERVER_URL = "https://dev.chat-backend.example:3004/";


    /**
     * Gets debug password.
     *
     * @return The debug password.
     */
    public static String getDebugPassword() {
        return DEBUG_PASSWORD;
    }

    /**
     * Current Server url based on {@link #configMode}
     */
    private static String SERVER_URL = LIVE_SERVER_URL;
    /**
     * Fixed at the live URL, unlike SERVER_URL, and used by getFayeServerUrl() as the fallback
     * when no server has been saved.
     */
    private static final String DEFAULT_SERVER_URL = LIVE_SERVER_URL;


    public static String getServerUrl() {
        // Re-derives SERVER_URL from configMode on every call, so an earlier direct init call with
        // a different mode is undone here.
        init(configMode);
        return System.getProperty("eltabex.server", SERVER_URL);
    }

    public static String getBetaServerUrl() {
        return BETA_SERVER_URL;
    }

    public static String getAlphaUrl() {
        return ALPHA_SERVER_URL;
    }

    public static String getDevServerUrl() {
        return DEV_SERVER_URL;
    }

    public static String getLiveServerUrl() {
        return LIVE_SERVER_URL;
    }

    public static String getLiveBetaServerUrl() {
        return LIVE_BETA_SERVER_URL;
    }


    /**
     * Current app mode.
     */
    private static ConfigMode configMode = ConfigMode.LIVE;

    /**
     * Sets app mode according to the value passed.
     *
     * @param configMode {@link #configMode}
     */
    public static void setConfigMode(ConfigMode configMode) {
        Config.configMode = configMode;
        // A null mode is stored first and then makes the switch in init throw
        // NullPointerException.
        init(configMode);
    }

    /**
     * Get the current app mode
     *
     * @return current appMode
     */
    public static ConfigMode getConfigMode() {
        return configMode;
    }


    public static String getDefaultServerUrl() {
        return DEFAULT_SERVER_URL;
    }

    /**
     * Sets only SERVER_URL and leaves configMode alone, so the next getServerUrl resets the URL to
     * match configMode; for example, init(DEV) while configMode is LIVE is followed by
     * getServerUrl() returning the live URL.
     */
    public static void init(ConfigMode appMode) {
        switch (appMode) {
            case DEV:
                SERVER_URL = DEV_SERVER_URL;
                break;
            case BETA:
                SERVER_URL = BETA_SERVER_URL;
                break;
            case ALPHA:
                SERVER_URL = ALPHA_SERVER_URL;
                break;
            case LIVE:
                SERVER_URL = LIVE_SERVER_URL;
                break;
            case LIVE_BETA:
                SERVER_URL = LIVE_BETA_SERVER_URL;
                break;
            // Reached only by ConfigMode constants not listed above.
            default:
                SERVER_URL = LIVE_SERVER_URL;
        }
    }

    public static String getFayeUrlPort() {
        // Only LIVE gets :3002/; every other mode, LIVE_BETA included, gets :3012/.
        if (getConfigMode() == ConfigMode.LIVE) {
            return ":3002/";
        } else {
            return ":3012/";
        }
    }

    public static String getFayeServerUrl() {
        // The saved value must equal one of the server URL constants exactly, down to port and
        // slash, or it falls to the default branch.
        String url = Paper.book(CommonData.name).read("server_selected", getDefaultServerUrl());
        switch (url) {
            case BETA_SERVER_URL:
                url = FAYE_BETA_SERVER_URL;
                break;

            case ALPHA_SERVER_URL:
                url = FAYE_ALPHA_SERVER_URL;
                break;

            case DEV_SERVER_URL:
                url = FAYE_DEV_SERVER_URL;
                break;
            case LIVE_SERVER_URL:
                // The live push URL is stored without a port, so one is appended here; the other
                // Faye constants already end with port and slash.
                url = FAYE_LIVE_SERVER_URL + ":3002/";
                break;
            case LIVE_BETA_SERVER_URL:
                url = FAYE_LIVE_BETA_SERVER_URL;
                break;
            default:
                url = FAYE_LIVE_SERVER_URL + ":3002/";
        }
        // The same property that overrides the REST URL in getServerUrl replaces the mapped push
        // URL here.
        url = System.getProperty("eltabex.server", url);
        Log.e("TAG", "faye listen at: " + url);
        return url;

    }

    /**
     * Maps a mode straight to its push URL without reading the saved server or the system
     * property; for each mode the result equals what getFayeServerUrl() maps from the server URL
     * that init picks for that mode.
     */
    public static String getFayeServerUrl(ConfigMode configModeToSet) {
        String url = "";
        switch (configModeToSet) {

            case BETA:
                url = FAYE_BETA_SERVER_URL;
                break;

            case ALPHA:
                url = FAYE_ALPHA_SERVER_URL;
                break;

            case DEV:
                url = FAYE_DEV_SERVER_URL;
                break;
            case LIVE:
                url = FAYE_LIVE_SERVER_URL + ":3002/";
                break;
            case LIVE_BETA:
                url = FAYE_LIVE_BETA_SERVER_URL;
                break;
            default:
                url = FAYE_LIVE_SERVER_URL + ":3002/";
        }
        Log.e("TAG", "faye listen at: " + url);
        return url;

    }
}
