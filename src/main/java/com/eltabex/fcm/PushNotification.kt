package com.eltabex.fcm

/**
 * Payload of one push notification; disableReply and label are carried as given, sendName is the
 * sender of its message.
 */
data class PushNotification(var channelId:Int, var message:String, var dateTime:String, var title:String, var userID:Int, var disableReply:Int, var label:String, var sendName:String)
