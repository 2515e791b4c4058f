package com.eltabex.fragments

import android.app.Activity

/**
 * The ConversationResolver of HistoryFragment's page requests.
 */
open class ConversationCallback(
    fragment: HistoryFragment,
    pageStart: Int,
    showLoading: Boolean,
    activity: Activity?,
    showServerError: Boolean?,
    autoLogin: Boolean?
) : ConversationResolver(fragment, pageStart, showLoading,
    activity, showServerError, autoLogin)
