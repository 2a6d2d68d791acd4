/*
 * Extends a recharge order with credit and soloCredit text values, read from the keys "credit" and
 * "SoloCredit" after the parent constructor has handled the same JSON.
 */
package com.teltalio.customer.enty.order;

import org.json.JSONObject;

public class JoinCustomerOrder extends RechargeOrder {

    public JoinCustomerOrder(JSONObject robj) {
        super(robj);
        if(robj != null)
        {
            this.credit = robj.optString("credit");
            this.soloCredit = robj.optString("SoloCredit");
        }
    }

    private String credit;

    private String soloCredit;

    /**
     * Overrides the parent accessor, so reads and writes go to this class's own credit field.
     */
    @Override
    public String getCredit() {
        return credit;
    }

    @Override
    public void setCredit(String credit) {
        this.credit = credit;
    }

    public String getSoloCredit() {
        return soloCredit;
    }

    public void setSoloCredit(String soloCredit) {
        this.soloCredit = soloCredit;
    }
}
