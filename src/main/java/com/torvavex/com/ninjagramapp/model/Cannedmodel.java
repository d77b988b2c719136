/*
 * Holds one canned message: its title, text, numeric id, owner user id, token and a
 * share-with-team value kept as a String. Each field has a plain getter and setter pair, and the
 * underscored field names are what Gson would use as JSON keys.
 */
package com.torvavex.com.ninjagramapp.model;

public class Cannedmodel {
    String share_with_team;
    /**
     * The two id fields are ints, so they read 0 when never set, unlike the String fields, which
     * read null.
     */
    int can_id;
    int user_id;
    String token;
    String can_title;
    String can_msg;

    public String getShare_with_team() {
        return share_with_team;
    }

    public void setShare_with_team(String share_with_team) {
        this.share_with_team = share_with_team;
    }

    public int getCan_id() {
        return can_id;
    }

    public void setCan_id(int can_id) {
        this.can_id = can_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCan_title() {
        return can_title;
    }

    public void setCan_title(String can_title) {
        this.can_title = can_title;
    }

    public String getCan_msg() {
        return can_msg;
    }

    public void setCan_msg(String can_msg) {
        this.can_msg = can_msg;
    }
}
