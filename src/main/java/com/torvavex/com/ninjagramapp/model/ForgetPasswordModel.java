/*
 * Holds the single user_login value sent for a password reset.
 */
package com.torvavex.com.ninjagramapp.model;

public class ForgetPasswordModel {

    public String getUser_login() {
        return user_login;
    }

    public void setUser_login(String user_login) {
        this.user_login = user_login;
    }

    String user_login;

}
