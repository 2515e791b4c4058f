package com.eltabex.model.gettags

import com.eltabex.model.LoginResponse.Tag
import com.eltabex.retrofit.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of getTags: every tag of the business under data.tags.
 */
class GetTagsResponse : CommonResponse() {
    @SerializedName("data")
    var data = Data()

    class Data {
        @SerializedName("tags")
        var tags = ArrayList<Tag>()
    }
}
