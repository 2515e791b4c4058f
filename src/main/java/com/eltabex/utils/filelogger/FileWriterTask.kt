/*
 * Appends a batch of log entries to a logs.txt file under the app's files directory, off the main
 * thread, as one JSON array per batch. doInBackground sets both paths before calling writeFile,
 * which relies on them to create the directory and file the first time. On success, onPostExecute
 * clears Logger's stored entries, ends its uploading state and passes the file path to
 * UploadLogFile. Each batch starts with a newline, so the file holds one JSON array per line.
 */
package com.eltabex.utils.filelogger

import android.content.Context
import android.os.AsyncTask

import com.google.gson.Gson
import com.eltabex.utils.Log

import java.io.File
import java.io.FileWriter
import java.util.concurrent.CopyOnWriteArrayList

class FileWriterTask(var context: Context) : AsyncTask<CopyOnWriteArrayList<LoggerObj>, Void, Boolean>() {

    private val KEY = "/logs"
    private val fileName = File.separator + "logs.txt"

    /**
     * Set once the directory and file exist, so later writeFile calls on this task skip those
     * checks.
     */
    @Volatile
    private var mLogDirIsCreated = false

    lateinit var mLogPath: String
    lateinit var mFilePath: String

    override fun doInBackground(vararg params: CopyOnWriteArrayList<LoggerObj>?): Boolean {
        mLogPath = context.filesDir.path + KEY
        mFilePath = "$mLogPath$fileName"

        Log.e(KEY, "logFile path -> $mLogPath")
        // Only the first list passed to execute is written.
        return writeFile(params[0]!!)
    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        if (result!!) {
            Logger.deleteData()
            Logger.setFileUploading(false)
            UploadLogFile().execute(mFilePath)
        }
    }

    @Synchronized
    fun writeFile(log: CopyOnWriteArrayList<LoggerObj>): Boolean {
        // Runs outside the try, so a directory or file that can't be created throws out of
        // writeFile rather than returning false.
        assertInit()
        try {
            Log.e(KEY, "logFile path = $mFilePath")
            // The second argument opens the file for appending, so earlier batches are kept.
            val fileWriter = FileWriter(mFilePath, true)
            fileWriter.append("\n").append(Gson().toJson(log))
            fileWriter.flush()
            fileWriter.close()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun assertInit() {
        if (!mLogDirIsCreated) {
            createLogDir()
            mLogDirIsCreated = true
        }
    }

    private fun createLogDir() {
        if (!File(mLogPath).exists()) {
            if (!File(mLogPath).mkdirs()) {
                throw RuntimeException("Couldn't create Log dir: $mLogPath")
            }
        }
        createFile()
    }

    private fun createFile() {
        if (!File(mFilePath).exists()) {
            if (!File(mFilePath).createNewFile()) {
                throw RuntimeException("Couldn't create Log file: $mFilePath")
            }
        }
    }

    private fun deleteFile() {
        "$mLogPath + $fileName"
    }
}
