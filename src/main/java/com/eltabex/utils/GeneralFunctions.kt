/*
 * Builds one spannable text from an error message followed by a retry label. It bolds and
 * underlines only the retry part, then shows the result in a TextView.
 */
package com.eltabex.utils

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.widget.TextView

class GeneralFunctions {

    /**
     * The styled range is the last retry.length characters. For example, errorMsg "Failed. " (7
     * chars) plus retry "Retry" (5) gives a 12-char text, so indices 7 to 12 are styled.
     */
    fun spannableRetryText(textView: TextView, errorMsg: String, retry : String){
        val builderError = SpannableStringBuilder()

        builderError.append(errorMsg)

        builderError.append(retry)
        val txtSpannableError = SpannableString(builderError)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val myUnderlineSpan = UnderlineSpan()
        // Underline and bold the retry text at the end of the combined text
        txtSpannableError.setSpan(myUnderlineSpan, builderError.length - retry.length, builderError.length, 0)
        txtSpannableError.setSpan(boldSpan, builderError.length - retry.length, builderError.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The SPANNABLE buffer type keeps the spans attached to the text the view shows.
        textView.setText(txtSpannableError, TextView.BufferType.SPANNABLE)
    }
}
