/*
 * Holds a chat schedule setting: a schedule value, time zone, start and end times as Strings, a
 * list of day strings, and the token. Each field has a plain getter and setter pair.
 */
package com.torvavex.com.ninjagramapp.model;

import java.util.ArrayList;

public class ChatSettingModel {

   String chat_schedule;
   String token;
    String chat_time_zone;
    String chat_time_from;
    String chat_time_to;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChat_time_zone() {
        return chat_time_zone;
    }

    public void setChat_time_zone(String chat_time_zone) {
        this.chat_time_zone = chat_time_zone;
    }

    public String getChat_schedule() {
        return chat_schedule;
    }

    public void setChat_schedule(String chat_schedule) {
        this.chat_schedule = chat_schedule;
    }

    public String getChat_time_from() {
        return chat_time_from;
    }

    public void setChat_time_from(String chat_time_from) {
        this.chat_time_from = chat_time_from;
    }

    public String getChat_time_to() {
        return chat_time_to;
    }

    public void setChat_time_to(String chat_time_to) {
        this.chat_time_to = chat_time_to;
    }

    public ArrayList<String> getChat_days() {
        return chat_days;
    }

    public void setChat_days(ArrayList<String> chat_days) {
        this.chat_days = chat_days;
    }

    /**
     * Declared after its accessors and null until set. The getter returns the stored list itself,
     * so changes made through it reach this object.
     */
    ArrayList<String> chat_days;


}
