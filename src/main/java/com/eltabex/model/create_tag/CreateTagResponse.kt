package com.eltabex.model.create_tag

import com.eltabex.model.LoginResponse.Tag
import com.eltabex.retrofit.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * Answer of createTag: the new tag under data.tag.
 */
class CreateTagResponse : CommonResponse() {
    @SerializedName("data")
    var data = Data()

    class Data {
        @SerializedName("tag")
        var tag = Tag()
    }
}
