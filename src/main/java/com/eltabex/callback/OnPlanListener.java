package com.eltabex.callback;

import com.eltabex.model.payment.PlanData;

/**
 * Taps on a saved payment plan row: the row itself, or its delete button.
 */
public interface OnPlanListener {

    void onPlanClicked(int pos, PlanData planData);

    /**
     * Both calls pass the row index together with its plan.
     */
    void onDeleteClicked(int pos, PlanData planData);
}
