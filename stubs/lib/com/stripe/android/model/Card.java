/*
 * Stand-in for Stripe's com.stripe.android.model.Card (the SDK can't run here): the card details
 * and their checks.
 */
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final int expMonth;
    private final int expYear;
    private final String cvc;

    /** expYear has four digits. */
    public Card(String number, int expMonth, int expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    /** Number: 12-19 digits passing the Luhn check; expiry: a month not yet past; CVC: 3-4 digits. */
    public boolean validateCard() {
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        // Stripe's Card ties CVC length to brand; any brand takes 3-4 here.
        return number.matches("\\d{12,19}") && luhn(number)
                && expMonth >= 1 && expMonth <= 12 && expYear * 12 + expMonth >= thisMonth
                && cvc.matches("\\d{3,4}");
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
