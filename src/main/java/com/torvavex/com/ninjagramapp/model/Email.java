/*
 * Holds a request to share a page with chosen contacts as plain fields set one by one. No setter
 * checks or changes its value, unset fields stay null, and there are no getters.
 */
package com.torvavex.com.ninjagramapp.model;

import java.util.ArrayList;

/**
 * Request body for share_page_to_selected_contacts (and send_email_to).
 */
public class Email {

    String email_to;
    String page_id;
    String token;
    /**
     * Ids of the chosen contacts. The setter keeps the list it is given, not a copy, so later
     * changes to that list show here.
     */
    ArrayList<Integer> selected_contacts;
    String send_email;
    String send_sms;

    public void setEmail_to(String email_to) {
        this.email_to = email_to;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSelected_contacts(ArrayList<Integer> selected_contacts) {
        this.selected_contacts = selected_contacts;
    }

    public void setSend_email(String send_email) {
        this.send_email = send_email;
    }

    public void setSend_sms(String send_sms) {
        this.send_sms = send_sms;
    }
}
