/*
 * Holds the fields that Gson writes into the contact request bodies. Only setters exist, and the
 * filled object is serialized by field name.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for my_contacts, add_new_contact and delete_contact.
 */
public class ContactModel {

    String token;
    String name;
    String email;
    String phone;
    /**
     * Serialized under the key con_id, the same as the field name.
     */
    String con_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCon_id(String con_id) {
        this.con_id = con_id;
    }
}
