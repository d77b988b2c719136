package com.torvavex.com.ninjagramapp.model;

/**
 * A note of a contact. Request body for del_contact_note (note_id and con_id only; name and
 * note stay null and are left out) and add_contact_note (con_id and note).
 */
public class Notes {

    String note_id;
    String con_id;
    String name;
    String note;

    public String getNote_id() {
        return note_id;
    }

    public void setNote_id(String note_id) {
        this.note_id = note_id;
    }

    public String getCon_id() {
        return con_id;
    }

    public void setCon_id(String con_id) {
        this.con_id = con_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
