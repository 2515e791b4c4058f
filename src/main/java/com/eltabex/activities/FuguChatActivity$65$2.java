package com.eltabex.activities;

import android.content.DialogInterface;

class FuguChatActivity$65$2 implements DialogInterface.OnClickListener {
    final String val$muid;
    final int val$position;
    final FuguChatActivity$65 this$1;

    FuguChatActivity$65$2(FuguChatActivity$65 listener, String muid, int position) {
        this.this$1 = listener;
        this.val$muid = muid;
        this.val$position = position;
    }

    /**
     * OK button of the retry error dialog. With no queued payload the message cannot be resent, so
     * it is dropped from the list and queues instead.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.this$1.onMessageCancel(this.val$muid, this.val$position);
    }
}
