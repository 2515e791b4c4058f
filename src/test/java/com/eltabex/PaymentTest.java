/*
 * Opens the payment screen from the menu page while the stored user's trial has ended, and pays
 * for agent seats with a card through a test switch on the Stripe class. Ticking agents off
 * changes the count and the total. A successful payment sends the agents to disable to the billing
 * endpoint, clears the expiry notice on the server and locally, and finishes the screen. A failed
 * card check, an unavailable payment or a refused billing call leaves the screen open and the
 * expiry as it was.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.PaymentViewActivity;
import com.stripe.android.Stripe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Paying for agent seats, opened from the menu page. */
public class PaymentTest extends AppHarness {
    /**
     * The expiry notice of the seeded user, expected before paying and after any failed payment.
     */
    private static final String TRIAL_ENDED = "Your 14-day trial has ended";

    @After
    public void unpaid() {
        // Resets the payment switch so a test that turned it on does not carry it into the next.
        Stripe.setTestPaymentSucceeds(false);
    }

    @Test
    public void payingForTheTickedAgentsStartsThePlan() throws Exception {
        PaymentViewActivity pay = openPayment();
        String screen = texts(pay.findViewById(R.id.main_layout));
        // Three agents at $9.99 each give $29.97.
        assertTrue(screen, screen.contains("Eltabex Demo\nAgents\n3\nTotal\n$29.97\n"));
        assertTrue(screen, screen.contains("Asha Rao (You)\nActive\n"));
        RecyclerView agents = pay.findViewById(R.id.recyclerView);
        // Tapping an agent's card unticks it, dropping the count to 2 and the total to 2 × $9.99 =
        // $19.98.
        rowWith(agents, "Vikram Shah").findViewById(R.id.agentCard).performClick();
        idle();
        screen = texts(pay.findViewById(R.id.main_layout));
        assertTrue(screen, screen.contains("Agents\n2\nTotal\n$19.98\n") && screen.contains("Vikram Shah\nInactive\n"));

        Stripe.setTestPaymentSucceeds(true);
        payWith(pay, "4242 4242 4242 4242");
        waitFor(pay::isFinishing);
        // Agent 5, the unticked one, is sent to be disabled and is inactive (status 0) on the
        // server.
        assertEquals("[5]", server.billing().get(0).get("to_be_disabled_agent_ids"));
        assertEquals(0, server.agent(5).status);
        assertTrue(server.business().get("expiry_info").isJsonNull());
        assertNull(HippoApplication.getInstance().getUserData().getExpiryInfo());
    }

    @Test
    public void badUnpaidOrRefusedCardsLeaveTheScreenAndExpiry() throws Exception {
        PaymentViewActivity pay = openPayment();
        payWith(pay, "4242 4242 4242 4241"); // fails the Luhn check
        // No toast appears for the rejected number.
        assertNull(ShadowToast.getLatestToast());
        payWith(pay, "4242 4242 4242 4242");
        // A valid number with the payment switch off gets the not-available toast.
        assertEquals("Card payments are not available.", ShadowToast.getTextOfLatestToast());
        Stripe.setTestPaymentSucceeds(true);
        server.refuse(500);
        payWith(pay, "4242 4242 4242 4242");
        // Now the card payment succeeds, but the server's billing call is refused.
        waitFor(() -> ShadowToast.getTextOfLatestToast().contains("HTTP 500"));
        assertFalse(pay.isFinishing());
        assertTrue(server.billing().isEmpty());
        assertEquals(TRIAL_ENDED, HippoApplication.getInstance().getUserData().getExpiryInfo());
    }

    private PaymentViewActivity openPayment() throws Exception {
        assertEquals(TRIAL_ENDED, HippoApplication.getInstance().getUserData().getExpiryInfo());
        return openFromMenu(R.id.btnPayAgents, PaymentViewActivity.class);
    }

    /** Proceeds to the card form (if not there yet), enters the card number and taps Pay. */
    private static void payWith(PaymentViewActivity pay, String number) {
        // The card form appears only after the process button is tapped, so the first call taps it
        // and later calls reuse the form.
        if (pay.findViewById(R.id.btnCard) == null) {
            pay.findViewById(R.id.process).performClick();
            idle();
        }
        // The first three children of the multiline card widget are the number, expiry and CVC
        // fields, in that order.
        ViewGroup card = pay.findViewById(R.id.card_multiline_widget);
        ((EditText) card.getChildAt(0)).setText(number);
        ((EditText) card.getChildAt(1)).setText("12/40");
        ((EditText) card.getChildAt(2)).setText("123");
        pay.findViewById(R.id.btnCard).performClick();
        // Runs pending work so the result of the Pay tap is shown before the caller checks it.
        idle();
    }
}
