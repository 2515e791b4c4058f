/*
 * Pairs each of fifteen visitor attribution fields with a string resource, so each field's label
 * comes from the app's resources rather than being fixed in code.
 */
package com.eltabex.utils;

import android.content.Context;

import com.eltabex.R;

public enum VisitorInfoConstant {
    UTM_SOURCE(R.string.utm_source),
    UTM_MEDIUM(R.string.utm_medium),
    PRODUCT(R.string.utm_product),
    CONTINENT_CODE(R.string.utm_continent_code),
    REFERRER(R.string.utm_referrer),
    VERTICAL_PAGE(R.string.utm_vertical_page),
    PREVIOUS_PAGE(R.string.utm_previous_page),
    UTM_TERM(R.string.utm_term),
    WEB_REFERRER(R.string.utm_web_referrer),
    UTM_OLD_SOURCE(R.string.utm_old_source),
    UTM_OLD_MEDIUM(R.string.utm_old_medium),
    GCLID(R.string.utm_gclid),
    OLD_UTM_CAMPAIGN(R.string.old_utm_campaign),
    UTM_CAMPAIGN(R.string.utm_campaign),
    UTM_SESSION_IP(R.string.utm_session_ip);

    private final int resourceId;

    VisitorInfoConstant(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Resolves the label through Context.getString, so the text follows the current locale's
     * resources. It requires a non-null Context.
     */
    public String getMessage(Context context) {
        return context.getString(resourceId);
    }
}
