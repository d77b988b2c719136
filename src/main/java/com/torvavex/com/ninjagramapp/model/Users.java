/*
 * Holds a new account's name, e-mail, password, coupon choice and time zone, all as text. Each
 * setter only stores its argument, and there are no getters.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for user_register.
 */
public class Users {

    String name;
    String email;
    String pass;
    String rec_coupons;
    /**
     * Text as passed in; nothing here checks that it names a real time zone.
     */
    String timezone;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setRec_coupons(String rec_coupons) {
        this.rec_coupons = rec_coupons;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
