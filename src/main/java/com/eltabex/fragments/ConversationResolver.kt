/*
 * Handles the conversation-list API response for a HistoryFragment by merging each page into the
 * fragment's conversationChatList and updating its adapter and empty-state views. Only a status
 * code equal to ACTION_COMPLETE changes the list. A pageStart of 1 replaces the list, while later
 * pages are appended and hide the paging progress bar. Both success and failure end by hiding the
 * loading box and clearing the fragment's isApiInProgress and refreshing flags, so the fragment is
 * no longer marked busy.
 */
package com.eltabex.fragments

import android.app.Activity
import android.view.View

import com.eltabex.R
import com.eltabex.datastructure.ApiResponseFlags
import com.eltabex.model.Conversation
import com.eltabex.model.GetConversationResponse
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.utils.DateUtils
import com.eltabex.utils.Log
import com.eltabex.utils.filelogger.Logger
import com.eltabex.utils.loadingBox.LoadingBox

/**
 * pageStart tells which page this response answers, and showLoading decides whether the loading
 * box is shown during processing.
 */
open class ConversationResolver(
    private val fragment: HistoryFragment,
    private val pageStart: Int,
    private val showLoading: Boolean,
    activity: Activity?,
    showServerError: Boolean?,
    autoLogin: Boolean?
) : ResponseResolver<GetConversationResponse>(activity, showServerError, autoLogin) {

    /**
     * Runs the whole response through one try block; LoadingBox.hide and the in-progress and
     * refreshing flags below are cleared even after an exception.
     */
    override fun success(getConversationResponse: GetConversationResponse?) {
        Logger.apiResponse("/api/conversation/v2/getConversations", "")
        // Shows the loading box while the list is rebuilt, for a request made with showLoading; it
        // is hidden again after the try block.
        if (showLoading) LoadingBox.showOn(fragment.activity)
        try {
            // A null response throws at the !! here; the outer catch logs it as an API failure and
            // the list stays unchanged.
            Log.e(
                "Size of Array",
                getConversationResponse!!.data.conversation.size.toString()
            )
            if (ApiResponseFlags.ACTION_COMPLETE.getOrdinal() == getConversationResponse.statusCode) {
                // For example, with a defaultPageSize of 20 and 12 items returned, loadmore
                // becomes false; nothing in this class sets it back to true.
                if (getConversationResponse.data.conversation.size < fragment.defaultPageSize) {
                    fragment.loadmore = false
                }

                if (getConversationResponse.data?.conversation?.size!! > 0) {

                    try {
                        for (conversation in getConversationResponse.data.conversation) {
                            // Conversations with inRideTime above 1 are marked online and get an
                            // endTime from DateUtils; an exception in this loop is swallowed, so
                            // the page still loads.
                            if (conversation.inRideTime > 1) {
                                conversation.isUserOnline = true
                                conversation.endTime =
                                    DateUtils.getInstance().getRemainingTime(conversation.inRideTime)
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // Page 1 clears the list first, so a refresh does not duplicate entries
                    // already shown.
                    if (pageStart == 1) {
                        fragment.conversationChatList.clear()
                    } else {
                        fragment.toggleProgressBarVisibility(false)
                    }

                    for (conversation in getConversationResponse.data.conversation) {
                        fragment.conversationChatList.add(conversation)
                    }

                    // Removes the first entry equal to a Conversation built from the fragment's
                    // channelId, and isDeleted records whether one was removed.
                    fragment.isDeleted = fragment.conversationChatList.remove(
                        Conversation(fragment.channelId)
                    )
                    // The list can be empty here even after a non-empty page, if that removal took
                    // its only entry.
                    if (fragment.conversationChatList.size == 0) {
                        if (fragment.llNoConversation != null) {
                            fragment.llNoConversation!!.visibility = View.VISIBLE
                        }
                        if (fragment.title != null) {
                            fragment.title!!.text =
                                fragment.getString(R.string.no_previous_conversation_found)
                        }
                        if (fragment.reasions != null) {
                            fragment.reasions!!.text =
                                fragment.getString(R.string.we_could_not_found_previous_conversation)
                        }
                    } else {
                        fragment.conversationChatAdapter!!.notifyDataSetChanged()
                    }
                } else if (pageStart != 1) {
                    // A later empty page only ends paging; an empty page 1 empties the list.
                    fragment.toggleProgressBarVisibility(false)
                } else {
                    fragment.conversationChatList.clear()
                    fragment.conversationChatAdapter!!.notifyDataSetChanged()
                    if (fragment.llNoConversation != null) {
                        fragment.llNoConversation!!.visibility = View.VISIBLE
                    }
                    if (fragment.title != null) {
                        fragment.title!!.text =
                            fragment.getString(R.string.no_previous_conversation_found)
                    }
                    if (fragment.reasions != null) {
                        fragment.reasions!!.text =
                            fragment.getString(R.string.we_could_not_found_previous_conversation)
                    }
                }
            }
        } catch (e: Exception) {
            Logger.apiFailed("/api/conversation/v2/getConversations", e.localizedMessage)
            e.printStackTrace()
        }
        // These steps run both after normal completion and after a caught exception.
        LoadingBox.hide()
        fragment.isApiInProgress = false
        fragment.srLayout?.isRefreshing = false
    }

    /**
     * Does the same cleanup as success, so a failed request does not leave the fragment marked as
     * in progress or refreshing.
     */
    override fun failure(error: APIError) {
        Logger.apiFailed("/api/conversation/v2/getConversations", error.message)
        Log.e("error", "error" + error.message)
        LoadingBox.hide()
        fragment.isApiInProgress = false
        fragment.srLayout?.isRefreshing = false
    }
}
