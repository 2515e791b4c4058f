/*
 * Request body for editing payment plans. It carries an access token, a plan name and id, an
 * operation type, a type and a list of plan data, each with a getter and a setter.
 */
package com.eltabex.model.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.eltabex.model.PaymentData;

import java.util.ArrayList;

public class EditPaymentRequest {
    /**
     * These fields carry no annotation. Under Gson's default naming, each one is written under its
     * own field name, such as "access_token".
     */
    private String access_token;
    private String plan_name;
    private Integer plan_id;
    private Integer operation_type;
    private Integer type;
    /**
     * This list is named payment_plans in Java, but it is read and written under the key "plans".
     */
    @SerializedName("plans")
    @Expose
    private ArrayList<PaymentData> payment_plans;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public Integer getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(Integer plan_id) {
        this.plan_id = plan_id;
    }

    public Integer getOperation_type() {
        return operation_type;
    }

    public void setOperation_type(Integer operation_type) {
        this.operation_type = operation_type;
    }

    public ArrayList<PaymentData> getPayment_plans() {
        return payment_plans;
    }

    public void setPayment_plans(ArrayList<PaymentData> payment_plans) {
        this.payment_plans = payment_plans;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
