/*
 * Holds one record: a nullable user id, a timestamp, a URL, a channel id and a message text.
 */
package com.eltabex.utils.filelogger

import java.util.Date

data class FayeObj(var userId: Int?,
                   var timeStamp: Date,
                   var url: String,
                   var channelId: String,
                   var message: String)
