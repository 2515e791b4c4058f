/*
 * One log entry: when it was recorded, the endpoint or URL, and its message.
 */
package com.eltabex.utils.filelogger

import java.util.Date

data class LoggerObj(var timeStamp: Date,
                     var url: String,
                     var message: String)
