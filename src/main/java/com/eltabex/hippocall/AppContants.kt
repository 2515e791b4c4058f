package com.eltabex.hippocall

/**
 * The TURN server credentials the app is built with, placeholders like the keys of BuildConfig.
 */
class AppContants {

    val turnCredentials = TurnCredentials("YOUR_TURN_API_KEY", "YOUR_TURN_USERNAME", "YOUR_TURN_CREDENTIAL")

    /**
     * All three fields are nullable, so readers must handle a missing value.
     */
    class TurnCredentials(
            val turnApiKey: String?,
            val username: String?,
            val credentials: String?
    )
}
