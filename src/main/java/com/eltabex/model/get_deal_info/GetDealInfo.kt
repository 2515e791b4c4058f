package com.eltabex.model.get_deal_info

import com.google.gson.annotations.SerializedName

/**
 * A visitor's deals from the CRM: data.data lists the deals, each with its contacts' emails and
 * phone numbers.
 */
class GetDealInfo {
    /**
     * Defaults let absent keys read as empty lists and "".
     */
    @SerializedName("data")
    var data = DealList()

    class DealList {
        // The deals sit under data.data, with one data nested inside the other.
        @SerializedName("data")
        var data = ArrayList<Deal>()
    }

    class Deal {
        @SerializedName("contact_info")
        var contactInfo = ArrayList<ContactInfo>()
    }

    class ContactInfo {
        @SerializedName("email")
        var email = ArrayList<Email>()
        @SerializedName("phone")
        var phone = ArrayList<Phone>()
    }

    class Email {
        @SerializedName("email")
        var email = ""
    }

    class Phone {
        @SerializedName("phone")
        var phone = ""
    }
}
