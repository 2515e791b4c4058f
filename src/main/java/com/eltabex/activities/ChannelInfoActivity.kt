package com.eltabex.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.eltabex.R
import com.eltabex.adapters.InfoPagerAdapter
import com.eltabex.model.Conversation
import com.eltabex.utils.CustomViewPager

/**
 * The conversation's info (ChatOptionFragment) and the visitor's past conversations
 * (HistoryFragment) for the "conversation" JSON it is started with; "tag_data", "deal_id" and
 * "hasBotRunning" go on to the info page. ChatOptionFragment sets this activity's result.
 */
class ChannelInfoActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_pager)
        val conversation = Gson().fromJson(intent.getStringExtra("conversation"), Conversation::class.java)
        val pager = findViewById<CustomViewPager>(R.id.pagerView)
        // Missing extras arrive as null, and hasBotRunning as false.
        pager.adapter = InfoPagerAdapter(supportFragmentManager, conversation, 2,
                intent.getParcelableArrayListExtra("tag_data"), intent.getStringExtra("deal_id"),
                intent.getBooleanExtra("hasBotRunning", false))
        val tabs = findViewById<TabLayout>(R.id.tabs)
        // setupWithViewPager builds the tabs from the adapter's pages, so titles can only be set
        // after it; the safe calls skip a tab the adapter did not create.
        tabs.setupWithViewPager(pager)
        tabs.getTabAt(0)?.setText(R.string.conversation_info)
        tabs.getTabAt(1)?.setText(R.string.past_conversations)
    }
}
