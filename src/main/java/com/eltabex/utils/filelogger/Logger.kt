/*
 * Keeps log entries as a list stored with Paper under logger_data, and rewrites the whole list on
 * each new entry. Once the stored data passes the size limit, the list goes to FileWriterTask and
 * a fresh list starts. While that hand-off runs, fileUploading is true and new entries are held in
 * tempLoggerObj. FileWriterTask then calls deleteData and setFileUploading(false), in that order,
 * which moves the held entries back. The api* and faye* methods only wrap saveData with the
 * current time and a message.
 */
package com.eltabex.utils.filelogger

import android.text.TextUtils
import com.eltabex.HippoApplication

import io.paperdb.Paper

import java.io.File
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

object Logger {

    private var loggerObj: CopyOnWriteArrayList<LoggerObj> = CopyOnWriteArrayList()
    private var tempLoggerObj: CopyOnWriteArrayList<LoggerObj> = CopyOnWriteArrayList()
    private var fileUploading = false
    private const val LOGGER_KEY = "logger_data"
    private const val LAST_LOGGER_UPLOAD = "last_log_uploaded"
    /**
     * Appends the entry to the stored list, or keeps it aside while an upload runs. The stored list
     * is read back first (a missing one leaves the entries held here); once the store is over its
     * limit the entries go to FileWriterTask and a new list starts.
     */
    @Synchronized
    fun saveData(logger: LoggerObj) {
        if (fileUploading) {
            tempLoggerObj.add(logger)
            return
        }
        loggerObj = Paper.book("logs").read(LOGGER_KEY, loggerObj)
        loggerObj.add(logger)
        saveAllData(loggerObj)
        if (isOverSizeLimit()) {
            fileUploading = true
            FileWriterTask(HippoApplication.getInstance()).execute(loggerObj)
            // The stored copy stays until deleteData runs after the write; entries saved before
            // then go to tempLoggerObj.
            loggerObj = CopyOnWriteArrayList()
        }
    }
    fun isOverSizeLimit(): Boolean {
        // true once the stored log exceeds 3 MB
        val size = File(Paper.book("logs").getPath(LOGGER_KEY)).length()
        // Bytes are divided down to whole KB before comparing with 3072: 3,145,728 bytes gives
        // 3072 and returns false, while 3,146,752 gives 3073 and returns true.
        return size / 1024 > (3 * 1024)
    }

    fun getData(): CopyOnWriteArrayList<LoggerObj> {
        try {
            loggerObj = Paper.book("logs").read<CopyOnWriteArrayList<LoggerObj>>(LOGGER_KEY)
        }catch (e: Exception){
            // A stored list that can't be read is removed, and an empty list is returned while
            // loggerObj is left as it was.
            Paper.book("logs").delete(LOGGER_KEY)
            return CopyOnWriteArrayList()
        }

        return loggerObj
    }

    fun saveAllData(loggerObj: CopyOnWriteArrayList<LoggerObj>) {
        try {
            Paper.book("logs").write(LOGGER_KEY, loggerObj)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun deleteData() {
        // Records the current time as the last upload, then drops the stored list.
        updateLogSend()
        Paper.book("logs").delete(LOGGER_KEY)
    }

    fun updateLogSend() {
        Paper.book("logs").write(LAST_LOGGER_UPLOAD, System.currentTimeMillis())
    }

    fun getLastUploadedTime(): Long {
        // Returns -1 when no upload time has been recorded.
        return Paper.book("logs").read(LAST_LOGGER_UPLOAD, -1L)
    }

    fun apiRequest(endPoint: String, message: String) {
        saveData(LoggerObj(Date(), endPoint, message))
    }

    fun apiResponse(endPoint: String, message: String) {
        // A null or empty message is stored as a fixed success text.
        val data: String = if (TextUtils.isEmpty(message)) "Api sucess" else message
        saveData(LoggerObj(Date(), endPoint, data))
    }

    fun apiFailed(endPoint: String, message: String?) {
        saveData(LoggerObj(Date(), endPoint, message.orEmpty()))

    }

    fun fayeConnected(fayeUrl: String) {
        saveData(LoggerObj(Date(), fayeUrl, "Faye connecting..."))
    }

    fun fayeSubscribed(channelID: String) {
        saveData(LoggerObj(Date(), "", "Faye subscribe: $channelID"))
    }

    fun fayeUnsubscribed(channelID: String) {
        saveData(LoggerObj(Date(), "", "Faye unsubscribe: $channelID"))
    }

    fun fayeDisconnected() {
        saveData(LoggerObj(Date(), "", "Faye Disconnecting..."))
    }

    fun fayeError() {
        saveData(LoggerObj(Date(), "", "Error in faye connection"))
    }

    fun setFileUploading(flag: Boolean) {
        fileUploading = flag
        // The held entries join the in-memory list. Since the stored list was already deleted, the
        // next saveData reads this list back as its default and writes the held entries with it.
        if (!flag && tempLoggerObj.size > 0) {
            loggerObj.addAll(tempLoggerObj)
            tempLoggerObj.clear()
        }
    }
}
