package com.eltabex.services;

import android.app.IntentService;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.eltabex.HippoApplication;

/**
 * IntentService runs onHandleIntent on a worker thread, one intent at a time, and stops itself
 * when its queue is empty.
 */
public class ChatIntentService extends IntentService {

        /**
         * A manifest-declared service needs a public no-arg constructor to be created by the
         * system.
         */
        public ChatIntentService() {
            super("ChatIntentService");
        }

        @Override
        protected void onHandleIntent(@Nullable Intent intent) {

            // The branch body is empty, so a handled intent currently has no effect whichever way
            // the check goes.
            if(HippoApplication.getInstance().getIsAppOpen()!=null){
            }
        }
    }
