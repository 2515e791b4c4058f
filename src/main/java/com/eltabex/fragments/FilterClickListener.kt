/*
 * Opens FilterActivity for a result with request code 200. It passes, as JSON, the all-chat filter
 * model when isAllChatClicked is set, otherwise the my-chat model, and also passes that flag.
 */
package com.eltabex.fragments

import android.content.Intent
import android.view.View

import com.google.gson.Gson
import com.eltabex.activities.FilterActivity

class FilterClickListener(private val fragment: HomePagerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        var filterData = Gson().toJson(fragment.myChatFilterModel)
        if (fragment.isAllChatClicked)
            filterData = Gson().toJson(fragment.allChatFilterModel)

        fragment.startActivityForResult(Intent(fragment.activity, FilterActivity::class.java)
            .putExtra("filterData", filterData)
            .putExtra("isAllChat", fragment.isAllChatClicked), 200)
    }
}
