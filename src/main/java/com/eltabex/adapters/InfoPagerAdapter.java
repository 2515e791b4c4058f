/*
 * Supplies the pages of a conversation info pager: position 0 is chat options, 1 is history and
 * every later position is basic info, while getCount returns the page count given by the caller.
 * Each page gets a new fragment whose arguments carry the conversation serialized to JSON with
 * Gson. The deal id is added when it is non-empty and the tag list when it is non-null. With a
 * page count of 2 only the first two pages are built, so basic info appears only from a count of
 * 3.
 */
package com.eltabex.adapters;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.google.gson.Gson;
import com.eltabex.fragments.BasicInfoFragment;
import com.eltabex.fragments.ChatOptionFragment;
import com.eltabex.fragments.HistoryFragment;
import com.eltabex.model.Conversation;
import com.eltabex.model.TagData;

import java.util.ArrayList;

public class InfoPagerAdapter extends FragmentStatePagerAdapter {

    private int pageCount;
    private Conversation conversation;
    private ArrayList<TagData> tags;
    private String dealId ;
    private Boolean hasBotRunning=false;

    public InfoPagerAdapter(FragmentManager fm, Conversation conversation, int pageCount, ArrayList<TagData> tags, String dealId,Boolean hasBotRunning) {
        super(fm);
        this.pageCount = pageCount;
        this.conversation = conversation;
        this.tags = tags;
        this.dealId = dealId;
        this.hasBotRunning = hasBotRunning;
    }

    /**
     * FragmentStatePagerAdapter calls this when a page needs a fragment it does not hold. Data is
     * passed through arguments so the fragment finds it again when the system recreates it.
     */
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                ChatOptionFragment chatOptionFragment = new ChatOptionFragment();
                Bundle chatOptionArgs = new Bundle();
                chatOptionArgs.putString("conversation", new Gson().toJson(conversation, Conversation.class));
                // The chat options page always has the history button turned off.
                chatOptionArgs.putBoolean("btnHistory", false);
                chatOptionArgs.putBoolean("hasBotRunning", hasBotRunning);
                // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out.
                if(!TextUtils.isEmpty(dealId)){
                    chatOptionArgs.putString("deal_id",dealId);
                 }
                if(tags != null){
                    chatOptionArgs.putParcelableArrayList("tag_data",tags);
                }
                chatOptionFragment.setArguments(chatOptionArgs);
                return chatOptionFragment;
            case 1:
                HistoryFragment historyFragment = new HistoryFragment();
                Bundle historyArgs = new Bundle();
                // The history page receives only the conversation.
                historyArgs.putString("conversation", new Gson().toJson(conversation, Conversation.class));
                historyFragment.setArguments(historyArgs);
                return historyFragment;
            default:
                BasicInfoFragment basicInfoFragment = new BasicInfoFragment();
                Bundle basicInfoArgs = new Bundle();
                basicInfoArgs.putString("conversation", new Gson().toJson(conversation, Conversation.class));
                if(!TextUtils.isEmpty(dealId)){
                    basicInfoArgs.putString("deal_id",dealId);
                }
                // The history button on the basic info page is enabled while the pager holds the
                // history page (position one).
                if (pageCount > 1) {
                    basicInfoArgs.putBoolean("btnHistory", true);
                }
                if (tags != null) {
                    basicInfoArgs.putParcelableArrayList("tag_data",tags);
                }
                basicInfoFragment.setArguments(basicInfoArgs);
                return basicInfoFragment;


        }


    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
