/*
 * Holds one visitor's id, name, view count, first and last visit, and time spent, with a getter
 * and setter for each. Every value stays a String, so a count or a visit time has to be parsed
 * first if it is summed, compared or sorted; compared as text, "10" orders before "9".
 */
package com.torvavex.com.ninjagramapp.model;

/**
 * One visitor row of the page statistics table; all values are shown as text.
 */
public class StatModel {

    String id;
    String name;
    String views;
    String lastvisit;
    String timespent;
    String firstvisit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLastvisit() {
        return lastvisit;
    }

    public void setLastvisit(String lastvisit) {
        this.lastvisit = lastvisit;
    }

    public String getTimespent() {
        return timespent;
    }

    public void setTimespent(String timespent) {
        this.timespent = timespent;
    }

    public String getFirstvisit() {
        return firstvisit;
    }

    public void setFirstvisit(String firstvisit) {
        this.firstvisit = firstvisit;
    }
}
