package com.eltabex.hippocall;

/**
 * Keys and values of the call signalling messages (message_type 18), the same ones ParseMessage
 * writes as literals. The enums are compared and sent through toString(), so their names are the
 * wire values.
 */
public interface WebRTCCallConstants {
    String IS_SILENT = "is_silent";
    String VIDEO_CALL_TYPE = "video_call_type";
    String USER_ID = "user_id";
    String MESSAGE_TYPE = "message_type";
    String CALL_TYPE = "call_type";
    String DEVICE_PAYLOAD = "device_payload";
    String INVITE_LINK = "invite_link";
    String MESSAGE_UNIQUE_ID = "muid";
    String FULL_NAME = "full_name";
    String USER_THUMBNAIL_IMAGE = "user_thumbnail_image";
    /** The message_type value of call signalling. */
    int VIDEO_CALL = 18;
    /** Shown on the call screen when the other side is busy. */
    String USER_BUSY = "User busy";

    /**
     * The constant names are the wire values, so renaming one changes what is sent and matched.
     */
    enum JitsiCallType {
        HUNGUP_CONFERENCE
    }

    /** Signalling of the one-to-one call screen. */
    enum VideoCallType {
        /**
         * USER_BUSY here is the signalling value. It is not the USER_BUSY text constant above.
         */
        START_CALL, VIDEO_OFFER, CALL_REJECTED, USER_BUSY, CALL_HUNGUP
    }

    /**
     * The name is spelled as it stands, and OTHER is sent as "OTHER".
     */
    enum AcitivityLaunchState {
        OTHER
    }

    enum BusFragmentType {
        CALL_HUNGUP
    }
}
