/*
 * Builds a repository from a Context, obtaining the AppDatabase at construction and throwing if it
 * returns null.
 */
package com.eltabex.database.repository

import android.content.Context
import com.eltabex.database.AppDatabase

internal class ChannelListRepo(context: Context) {

    fun getFirstChannels(){
    }

    init {
        val database: AppDatabase = AppDatabase.getAppDataBase(context)!!
    }
}
