package com.torvavex.com.ninjagramapp.model;

/**
 * One slide row of the reorder list. emailAddress holds the slide's meta_id, name its URL up to the last "/".
 * id is never set by the screen, so it stays 0.
 */
public class Customer {

    long id;
    String name;
    String emailAddress;
    String imagePath;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
