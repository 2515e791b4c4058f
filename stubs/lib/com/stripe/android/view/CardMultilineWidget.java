/*
 * Stand-in for Stripe's com.stripe.android.view.CardMultilineWidget (the SDK can't run here): a
 * plain vertical LinearLayout with card number, expiry (MM/YY) and CVC fields.
 */
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardMultilineWidget extends LinearLayout {
    private static final Pattern EXPIRY = Pattern.compile("(\\d{1,2})/(\\d{2})");

    private final EditText number;
    private final EditText expiry;
    private final EditText cvc;

    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        number = addField("Card number", InputType.TYPE_CLASS_NUMBER);
        expiry = addField("MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvc = addField("CVC", InputType.TYPE_CLASS_NUMBER);
    }

    private EditText addField(String hint, int inputType) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /** The entered card (spaces in the number ignored), or null while a field does not parse. */
    public Card getCard() {
        String digits = number.getText().toString().replace(" ", "");
        String code = cvc.getText().toString().trim();
        Matcher date = EXPIRY.matcher(expiry.getText().toString().trim());
        // Only the format is checked here: any run of digits passes, so a failing number or a past
        // expiry still gives a Card. Stripe's widget instead returns null until the entered card
        // is valid.
        if (!digits.matches("\\d+") || !code.matches("\\d+") || !date.matches()) {
            return null;
        }
        return new Card(digits, Integer.parseInt(date.group(1)), 2000 + Integer.parseInt(date.group(2)), code);
    }
}
