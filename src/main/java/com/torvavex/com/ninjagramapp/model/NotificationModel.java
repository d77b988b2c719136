/*
 * Holds one notification entry: its id, page id, room id, target, visit link, message, duration
 * and type. Every field is a String, including the duration, with plain getter and setter pairs.
 * Several fields are declared after their accessors rather than at the top.
 */
package com.torvavex.com.ninjagramapp.model;

public class NotificationModel {
    String noti_id;
    String page_id;
    String room_id;
    String noti_for;

    public String getNoti_id() {
        return noti_id;
    }

    public void setNoti_id(String noti_id) {
        this.noti_id = noti_id;
    }

    public String getPage_id() {
        return page_id;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getNoti_for() {
        return noti_for;
    }

    public void setNoti_for(String noti_for) {
        this.noti_for = noti_for;
    }

    public String getVisit_link() {
        return visit_link;
    }

    public void setVisit_link(String visit_link) {
        this.visit_link = visit_link;
    }

    String visit_link;

    public String getNoti_message() {
        return noti_message;
    }

    public void setNoti_message(String noti_message) {
        this.noti_message = noti_message;
    }

    String noti_message;

    public String getNoti_duration() {
        return noti_duration;
    }

    public void setNoti_duration(String noti_duration) {
        this.noti_duration = noti_duration;
    }

    /**
     * Stored as text, so any numeric use needs parsing by the caller.
     */
    String noti_duration;


    public String getNoti_type() {
        return noti_type;
    }

    public void setNoti_type(String noti_type) {
        this.noti_type = noti_type;
    }

    String noti_type;
}
