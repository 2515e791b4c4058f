/*
 * Drives the saved-plans screen against the harness's server. Each test first waits for the
 * server's two seeded plans to fill the list, and checks edits both on screen and in
 * server.plans(). The plan form is not reached by real navigation: openForm takes the intent the
 * plans screen started for a result and builds that activity, and save hands the form's result
 * back by hand with receiveResult, so the list can only change after save returns.
 */
package com.eltabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.eltabex.activities.HippoPaymentActivity;
import com.eltabex.activities.PlansActivity;
import com.eltabex.fragments.SavedPlanFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The saved plans (opened from the menu page), listed from the server, deleted, added and edited. */
public class SavedPlansTest extends AppHarness {

    @Test
    public void plansAreListedDeletedAddedAndEdited() throws Exception {
        PlansActivity plans = openFromMenu(R.id.btnSavedPlans, PlansActivity.class);
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        assertTrue(texts(list), texts(list).contains("Team yearly\nType\nVikram Shah\n"));
        // A plan of another user shows its owner's name and hides the delete button, while Starter
        // monthly's row has one.
        assertEquals(View.GONE, rowWith(list, "Team yearly").findViewById(R.id.delete).getVisibility());

        rowWith(list, "Starter monthly").findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.plans().size() == 1 && !texts(list).contains("Starter monthly"));

        shadowOf(plans).clickMenuItem(R.id.add_plan);
        HippoPaymentActivity form = openForm(plans);
        save(plans, form, "Support weekly");
        waitFor(() -> texts(list).contains("Support weekly\nType\nSelf\n"));
        // Index 1: after the delete the server held one plan, so the new one is second, stored
        // with user_id 4 and shown with owner Self.
        assertEquals(4, server.plans().get(1).user_id);

        // Tapping the row of a plan shown as Self opens the same form for editing, prefilled with
        // its name.
        rowWith(list, "Support weekly").performClick();
        form = openForm(plans);
        assertEquals("Support weekly", ((EditText) form.findViewById(R.id.etPlanName)).getText().toString());
        save(plans, form, "Support daily");
        waitFor(() -> texts(list).contains("Support daily"));
        assertEquals("Support daily", server.plans().get(1).plan_name);
        // Editing replaces the plan rather than adding one, so the count stays at two.
        assertEquals(2, server.plans().size());
    }

    @Test
    public void planFormRefusesAnEmptyNameAndOthersPlans() throws Exception {
        // Built directly rather than opened from the menu page, so the list loads just the same.
        PlansActivity plans = Robolectric.buildActivity(PlansActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == 2);
        shadowOf(plans).clickMenuItem(R.id.add_plan);
        HippoPaymentActivity form = openForm(plans);
        // Saving with an empty name sets the error on the name field and keeps the form open.
        form.findViewById(R.id.btnSavePlan).performClick();
        assertEquals(form.getString(R.string.enter_plan_name),
                ((EditText) form.findViewById(R.id.etPlanName)).getError().toString());
        assertFalse(form.isFinishing());

        // Another user's plan opens read-only: the name field is disabled and the Save button is
        // gone.
        rowWith(list, "Team yearly").performClick();
        form = openForm(plans);
        assertFalse(form.findViewById(R.id.etPlanName).isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.btnSavePlan).getVisibility());
    }

    @Test
    public void leavingBeforeThePlansArriveIsFine() throws Exception {
        SavedPlanFragment page;
        synchronized (server) { // the server answers once the screen is gone
            ActivityController<PlansActivity> plans = Robolectric.buildActivity(PlansActivity.class).setup();
            // The fragment is kept so its adapter can still be checked after its activity is
            // destroyed; the late answer must reach it without throwing.
            page = (SavedPlanFragment) plans.get().getSupportFragmentManager().getFragments().get(0);
            plans.destroy();
        }
        waitFor(() -> page.getAdapter().getItemCount() == 2);
    }

    private static HippoPaymentActivity openForm(PlansActivity plans) {
        // peek leaves the started intent queued, so save can still take it with
        // getNextStartedActivityForResult.
        Intent started = shadowOf(plans).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HippoPaymentActivity.class, started).setup().get();
    }

    /** Names the plan, taps Save and hands the form's result back to the plans screen. */
    private static void save(PlansActivity plans, HippoPaymentActivity form, String name) {
        ((EditText) form.findViewById(R.id.etPlanName)).setText(name);
        form.findViewById(R.id.btnSavePlan).performClick();
        // Only a valid save finishes the form; receiveResult then delivers its result code and
        // data as if the form had returned.
        assertTrue(form.isFinishing());
        shadowOf(plans).receiveResult(shadowOf(plans).getNextStartedActivityForResult().intent,
                shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }
}
