/*
 * Holds one chat visitor row with name, email, room id, date-time, online status and last message,
 * all as Strings with plain getter and setter pairs.
 */
package com.torvavex.com.ninjagramapp.model;

public class ChatUserModel {
    String visitor_name;
    /**
     * The field is spelled visitor_emai, and its accessors keep that spelling, so any JSON key
     * mapped from the field uses it too.
     */
    String visitor_emai;
    String room_id;
    String datetime;
    String online_status;
    String lastMessage;

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getVisitor_name() {
        return visitor_name;
    }

    public void setVisitor_name(String visitor_name) {
        this.visitor_name = visitor_name;
    }

    public String getVisitor_emai() {
        return visitor_emai;
    }

    public void setVisitor_emai(String visitor_emai) {
        this.visitor_emai = visitor_emai;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }
}
