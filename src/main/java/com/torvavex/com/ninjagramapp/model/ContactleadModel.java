/*
 * Data holder for a ticked contact: id, email, phone and page URL, each with a getter and setter,
 * plus a position that can be set but not read back here.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * A contact ticked in the share list; kept in memory only, never sent.
 */
public class ContactleadModel {

    String contactid;
    String email;
    String phone;
    String pageurl;
    /**
     * Write-only in this class; no getter returns it.
     */
    int pos;

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPageurl() {
        return pageurl;
    }

    public void setPageurl(String pageurl) {
        this.pageurl = pageurl;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
