/*
 * Holds a token, a canned message id and a list of Integer ids for sharing a canned message. Here
 * can_id is a String, while Cannedmodel keeps it as an int.
 */
package com.torvavex.com.ninjagramapp.model;

import java.util.ArrayList;

public class SharedCannedModel {
    String token;
    String can_id;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCan_id() {
        return can_id;
    }

    public void setCan_id(String can_id) {
        this.can_id = can_id;
    }

    public ArrayList<Integer> getInv_id() {
        return inv_id;
    }

    public void setInv_id(ArrayList<Integer> inv_id) {
        this.inv_id = inv_id;
    }

    /**
     * Null until set. The getter returns the stored list itself.
     */
    ArrayList<Integer> inv_id;


}
