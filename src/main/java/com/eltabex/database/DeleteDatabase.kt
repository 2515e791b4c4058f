package com.eltabex.database

import android.os.AsyncTask
import com.eltabex.HippoApplication

/**
 * Empties the app's local database (every table of AppDatabase), in the background.
 */
class DeleteDatabase : AsyncTask<Void, Void, Unit>() {
    override fun doInBackground(vararg params: Void?) {
        // doInBackground runs off the main thread, which clearAllTables requires.
        AppDatabase.getAppDataBase(HippoApplication.getInstance()).clearAllTables()
    }
}
