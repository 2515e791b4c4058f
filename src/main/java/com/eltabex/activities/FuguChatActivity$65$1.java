package com.eltabex.activities;

import android.content.DialogInterface;

class FuguChatActivity$65$1 implements DialogInterface.OnClickListener {
    final FuguChatActivity$65 this$1;

    FuguChatActivity$65$1(FuguChatActivity$65 listener) {
        this.this$1 = listener;
    }

    /**
     * Cancel button of the retry error dialog; closing the dialog is all it does.
     */
    public void onClick(DialogInterface dialog, int which) {
    }
}
