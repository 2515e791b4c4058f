/*
 * Uploads a log file from a background AsyncTask and then reports the upload result to the server.
 * The task's first string argument is the file path, and the upload is skipped when the stored
 * access token is empty. A successful upload clears the Logger's uploading flag, deletes the local
 * file and posts the response with user and device identifiers through a second request. Both
 * requests are enqueued asynchronously, so doInBackground returns before either completes.
 */
package com.eltabex.utils.filelogger

import android.os.AsyncTask
import android.text.TextUtils
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.datastructure.FuguAppConstant
import com.eltabex.model.FuguUploadImageResponse
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.CommonParams
import com.eltabex.retrofit.MultipartParams
import com.eltabex.retrofit.CommonResponse
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import java.io.File

class UploadLogFile : AsyncTask<String, Void, Void>(), FuguAppConstant {

    override fun doInBackground(vararg params: String?): Void? {
        // Only the first argument is used, and the non-null assertion throws if it is null.
        uploadFile(params[0]!!)
        return null
    }

    private fun uploadFile(path: String) {
        try {
            val builder = MultipartParams.Builder()
            val accessToken = HippoApplication.getInstance().userData.accessToken
            // Without a token nothing is sent and the file stays on disk.
            if (TextUtils.isEmpty(accessToken)) {
                return
            }
            val multipartParams = builder.add("access_token", accessToken)
                    .addFile("file", File(path))
                    .build()
            RestClient.getApiInterface().uploadFile(multipartParams.getMap()).enqueue(object : ResponseResolver<FuguUploadImageResponse>() {
                override fun success(uploadImageResponse: FuguUploadImageResponse?) {
                    try {
                        Logger.setFileUploading(false)
                        try {
                            File(path).delete()
                        } catch (e: Exception) {
                        }
                        // When the response is null, Gson serializes the params as the string
                        // "null", and that string is still sent.
                        val loggerParams = if (uploadImageResponse != null)
                            LoggerParams(uploadImageResponse, HippoApplication.getInstance().userData.userId, HippoApplication.getInstance().appDeviceId)
                        else
                            null
                        var accessToken = HippoApplication.getInstance().userData.accessToken

                        val commonParams = CommonParams.Builder().add("access_token", HippoApplication.getInstance().userData.accessToken)
                                .add("error", Gson().toJson(loggerParams))
                                .build()

                        // The token is read again after the upload finishes, so a token cleared in
                        // the meantime stops the report.
                        if (!TextUtils.isEmpty(accessToken)) {
                            sendFileData(commonParams)
                        }
                    } catch (e: Exception) {
                    }

                }

                override fun failure(error: APIError?) {

                    Logger.apiFailed("/api/conversation/uploadFile", "File uploading failed");
                }
            })
        } catch (e: Exception) {

        }

    }


    /**
     * Clears the Logger's uploading flag whether the error report succeeds or fails.
     */
    private fun sendFileData(commonParams: CommonParams) {
        RestClient.getApiInterface().sendError(commonParams.map).enqueue(object : ResponseResolver<CommonResponse>() {
            override fun success(commonResponse: CommonResponse?) {
                Logger.setFileUploading(false);
            }

            override fun failure(error: APIError?) {
                Logger.setFileUploading(false);
            }
        })
    }

}
