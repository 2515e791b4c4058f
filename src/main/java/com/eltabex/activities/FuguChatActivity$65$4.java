package com.eltabex.activities;

import android.content.DialogInterface;

class FuguChatActivity$65$4 implements DialogInterface.OnClickListener {
    final String val$muid;
    final int val$position;
    final FuguChatActivity$65 this$1;

    FuguChatActivity$65$4(FuguChatActivity$65 listener, String muid, int position) {
        this.this$1 = listener;
        this.val$muid = muid;
        this.val$position = position;
    }

    /**
     * OK button of the file retry error dialog. With no queued payload the file message cannot be
     * resent, so it is dropped instead.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.this$1.onMessageCancel(this.val$muid, this.val$position);
    }
}
