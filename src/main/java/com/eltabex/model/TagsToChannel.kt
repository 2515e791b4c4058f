/*
 * Bundles an access token and channel id with a list of LoginResponse.Tag objects.
 */
package com.eltabex.model

import java.util.ArrayList

data class TagsToChannel(

    var access_token: String,

    var channel_id: Int,

    var tagIds: ArrayList<com.eltabex.model.LoginResponse.Tag>

)
