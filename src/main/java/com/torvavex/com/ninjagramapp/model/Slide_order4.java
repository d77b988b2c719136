/*
 * Holds a slide meta id and its int new_order, which reads 0 when unset, and has no meta_order
 * field.
 */
package com.torvavex.com.ninjagramapp.model;

public class Slide_order4 {
    String meta_id;

    public String getMeta_id() {
        return meta_id;
    }

    public void setMeta_id(String meta_id) {
        this.meta_id = meta_id;
    }

    public int getNew_order() {
        return new_order;
    }

    public void setNew_order(int new_order) {
        this.new_order = new_order;
    }

    int new_order;
}
