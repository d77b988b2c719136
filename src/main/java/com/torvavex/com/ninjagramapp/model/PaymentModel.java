/*
 * Holds a token and a total paid amount. Both are Strings and are read and written through plain
 * accessors.
 */
package com.torvavex.com.ninjagramapp.model;

public class PaymentModel {
  String total_paid_amount;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    String token;

    /**
     * Accessors named TotalpidAmount back the field total_paid_amount, so Gson keys use the field
     * name.
     */
    public String getTotalpidAmount() {
        return total_paid_amount;
    }

    public void setTotalpidAmount(String totalpidAmount) {
        this.total_paid_amount = totalpidAmount;
    }

}
