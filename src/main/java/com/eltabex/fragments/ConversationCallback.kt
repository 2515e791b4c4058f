package com.eltabex.fragments

import android.app.Activity

import kotlin.jvm.internal.Ref

/**
 * The ConversationResolver of a request whose page start is a plain Int.
 */
open class ConversationCallback(
    fragment: HistoryFragment,
    pageStart: Int,
    showLoading: Boolean,
    activity: Activity?,
    showServerError: Boolean?,
    autoLogin: Boolean?
) : ConversationResolver(fragment, Ref.IntRef().apply { element = pageStart }, showLoading,
    activity, showServerError, autoLogin)
