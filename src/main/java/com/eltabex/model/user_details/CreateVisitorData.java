package com.eltabex.model.user_details;

import android.app.Activity;
import android.text.TextUtils;

import com.eltabex.model.LoginResponse.BusinessProperty;
import com.eltabex.utils.VisitorInfoConstant;

import java.util.ArrayList;

/**
 * Turns a visitor's utm sources into labelled rows, in the order of VisitorInfoConstant.
 */
public class CreateVisitorData {

    private final Activity activity;

    /**
     * The activity is kept only to resolve the row labels.
     */
    public CreateVisitorData(Activity activity) {
        this.activity = activity;
    }

    /**
     * One row per utm field that has a value, labelled with its VisitorInfoConstant string; the
     * business's properties do not narrow the rows.
     */
    public ArrayList<CustomAttributeList> getVisitorData(BusinessProperty businessProperty, UtmSources utmSources) {
        // indexed by VisitorInfoConstant.ordinal()
        String[] values = {utmSources.getUtmSource(), utmSources.getUtmMedium(), utmSources.getUtmProduct(),
                utmSources.getUtmContinentCode(), utmSources.getUtmReferrer(), utmSources.getUtmVerticalPage(),
                utmSources.getUtmPreviousPage(), utmSources.getUtmTerm(), utmSources.getUtmWebRefrrer(),
                utmSources.getUtmOldSource(), utmSources.getUtmOldMedium(), utmSources.getUtmGclId(),
                utmSources.getOld_utm_campaign(), utmSources.getUtm_campaign(), utmSources.getSession_ip()};
        ArrayList<CustomAttributeList> rows = new ArrayList<>();
        for (VisitorInfoConstant constant : VisitorInfoConstant.values()) {
            // values must follow the enum's declared order and match its length. A constant added
            // without its entry throws ArrayIndexOutOfBoundsException, and a moved one gets
            // another field's value.
            String value = values[constant.ordinal()];
            // Null and empty both skip the row, so an absent utm field adds nothing.
            if (!TextUtils.isEmpty(value)) {
                rows.add(new CustomAttributeList(constant.getMessage(activity), value));
            }
        }
        return rows;
    }
}
