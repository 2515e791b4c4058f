/*
 * Resolves the reply to a request that assigns tags to a channel. On success it logs the call and
 * passes the tags chosen before the request to the fragment's updateTags. On failure it logs the
 * error message.
 */
package com.eltabex.fragments

import android.app.Activity
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonResponse
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.model.LoginResponse.Tag
import com.eltabex.utils.Log
import com.eltabex.utils.filelogger.Logger

class AssignTagResolver(
    private val fragment: ChatOptionFragment,
    private val selectedTag: ArrayList<Tag>,
    activity: Activity?,
    showLoading: Boolean,
    showError: Boolean
) :
    ResponseResolver<CommonResponse>(activity, showLoading, showError) {

    /**
     * The response body is not read; reaching success is enough to apply selectedTag.
     */
    override fun success(assignTagResponse: CommonResponse) {
        Logger.apiResponse("/api/tags/v2/assignTagsToChannel", "")
        fragment.updateTags(selectedTag)
    }

    override fun failure(error: APIError) {
        Logger.apiFailed("/tags/v2/assignTagsToChannel", error.message)
        Log.e("error", "error")
    }
}
