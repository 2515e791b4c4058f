/*
 * Bundles an upload response with user and device identifiers for error reporting.
 */
package com.eltabex.utils.filelogger

import com.eltabex.model.FuguUploadImageResponse

data class LoggerParams(
        var fuguUploadImageResponse: FuguUploadImageResponse,
        var user_id: Int?,
        var device_id: String
)
