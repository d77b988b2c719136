/*
 * Serves as both a support-question row and a request body, so which fields matter depends on the
 * use. Every value is text, including id, status and date.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * A support question or reply row; also the request body for read_question_reply.
 */
public class SendQueryModel {

    /**
     * Only written: token and q_user_id have setters but no getters.
     */
    String token;
    String q_id;
    String q_subject;
    String q_query;
    String q_status;
    String q_user_id;
    /**
     * Kept as the text received; nothing here parses or checks it as a date.
     */
    String q_date;

    public void setToken(String token) {
        this.token = token;
    }

    public String getQ_id() {
        return q_id;
    }

    public void setQ_id(String q_id) {
        this.q_id = q_id;
    }

    public String getQ_subject() {
        return q_subject;
    }

    public void setQ_subject(String q_subject) {
        this.q_subject = q_subject;
    }

    public String getQ_query() {
        return q_query;
    }

    public void setQ_query(String q_query) {
        this.q_query = q_query;
    }

    public String getQ_status() {
        return q_status;
    }

    public void setQ_status(String q_status) {
        this.q_status = q_status;
    }

    public void setQ_user_id(String q_user_id) {
        this.q_user_id = q_user_id;
    }

    public String getQ_date() {
        return q_date;
    }

    public void setQ_date(String q_date) {
        this.q_date = q_date;
    }
}
