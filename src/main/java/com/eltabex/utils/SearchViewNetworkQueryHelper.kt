package com.eltabex.utils

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Watches editText and asks for a search once the typing pauses: a query of at least the count
 * threshold runs after the wait threshold (ms) without further typing; a shorter one shows all
 * data at once and drops the waiting query.
 */
class SearchViewNetworkQueryHelper(editText: EditText, private val callbacks: SearchCallbacks) : TextWatcher {

    interface SearchCallbacks {
        fun showLoader()
        fun performQuery(query: String?)
        fun showAllData()
    }

    /**
     * Main looper, so showLoader and performQuery run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var countThreshold = 1
    private var waitThreshold = 300L
    private var pendingQuery: Runnable? = null

    init {
        editText.addTextChangedListener(this)
    }

    fun setSuggestCountThreshold(count: Int) {
        countThreshold = count
    }

    fun setSuggestWaitThreshold(millis: Int) {
        waitThreshold = millis.toLong()
    }

    override fun afterTextChanged(s: Editable) {
        // Every edit cancels the waiting query, so only text left unchanged for waitThreshold ms
        // is searched. Typing "ab" then "abc" within 300 ms searches only "abc".
        pendingQuery?.let { handler.removeCallbacks(it) }
        pendingQuery = null
        // Trimmed, so spaces alone count as empty and show all data, and the count threshold
        // applies to the trimmed length.
        val query = s.toString().trim()
        if (query.length < countThreshold) {
            callbacks.showAllData()
            return
        }
        pendingQuery = Runnable {
            callbacks.showLoader()
            callbacks.performQuery(query)
        }.also { handler.postDelayed(it, waitThreshold) }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) = Unit
}
