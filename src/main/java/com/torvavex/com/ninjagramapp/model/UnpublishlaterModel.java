/*
 * Holds the page id, the unpublish date and the token, all as text; this class does not check the
 * date's format.
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * Request body for set_unpublish_date.
 */
public class UnpublishlaterModel {

    String token;
    String unpublish_date;
    String page_id;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUnpublish_date(String unpublish_date) {
        this.unpublish_date = unpublish_date;
    }

    public void setPage_id(String page_id) {
        this.page_id = page_id;
    }
}
