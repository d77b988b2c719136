/*
 * Holds a token, a page id and a list of Slide_order4 entries giving new slide positions.
 */
package com.torvavex.com.ninjagramapp.model;

import java.util.ArrayList;

public class ShuffleModel {
    String token;
    String page_id;
    ArrayList<Slide_order4> slides_orders;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Pageid accessors back the field page_id, and Slide_orders accessors back slides_orders, so
     * Gson keys follow those field names.
     */
    public String getPageid() {
        return page_id;
    }

    public void setPageid(String pageid) {
        this.page_id = pageid;
    }

    public ArrayList<Slide_order4> getSlide_orders() {
        return slides_orders;
    }

    public void setSlide_orders(ArrayList<Slide_order4> slide_orders) {
        this.slides_orders = slide_orders;
    }
}
