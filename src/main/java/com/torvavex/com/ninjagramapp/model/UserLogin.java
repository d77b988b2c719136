package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for user_login. android_device_id is left out when null.
 */
public class UserLogin {

    String email;
    String pass;
    String android_device_id;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setAndroid_device_id(String android_device_id) {
        this.android_device_id = android_device_id;
    }
}
