package com.eltabex.datastructure

import com.eltabex.R

/**
 * App-wide constants. The enum names are the wire values: they are sent and compared through
 * toString().
 */
interface FuguAppConstant {

    /** video_call_type values of conference-call signalling (message_type 18). */
    enum class JitsiCallType {
        /**
         * Values are matched by name, so renaming a constant changes what is sent and what is
         * recognised.
         */
        START_CONFERENCE, OFFER_CONFERENCE, REJECT_CONFERENCE, HUNGUP_CONFERENCE, ANSWER_CONFERENCE,
        READY_TO_CONNECT_CONFERENCE, USER_BUSY_CONFERENCE
    }

    /** FayeMessage types posted on the bus besides BusEvents. */
    enum class FayeBusEvent {
        MESSAGE_RECEIVED
    }

    /**
     * Keys are lower-case, so an extension must be lower-cased before lookup; an unknown one maps
     * to null.
     */
    companion object {
        /** Lower-case file extension -> icon shown for an attached document. */
        @JvmField
        val IMAGE_MAP: Map<String, Int> = mapOf(
            "pdf" to R.drawable.ic_pdf,
            "doc" to R.drawable.ic_doc, "docx" to R.drawable.ic_doc,
            "xls" to R.drawable.ic_excel, "xlsx" to R.drawable.ic_excel, "csv" to R.drawable.ic_excel,
            "txt" to R.drawable.ic_txt
        )
    }
}
