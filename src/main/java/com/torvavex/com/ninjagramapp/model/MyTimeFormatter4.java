/*
 * Formats the time fixed at construction and ignores the calendar argument. The result is
 * Calendar.HOUR, which runs from 0 to 11, then a colon, then minutes with no zero padding. For
 * example, 14:05 gives "2:5".
 */
package com.torvavex.com.ninjagramapp.model;

import com.github.bassaer.chatmessageview.util.ITimeFormatter;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class MyTimeFormatter4 implements ITimeFormatter {
    Calendar messageTime;
    @NotNull
    @Override
    public String getFormattedTimeText(@NotNull Calendar calendar) {
        // Reads messageTime, not calendar, so a null passed to the constructor fails here.
        return (messageTime.get(Calendar.HOUR)) + ":" + (messageTime.get(Calendar.MINUTE));
    }


    public  MyTimeFormatter4(Calendar messageTime){
        this.messageTime=messageTime;

    }
    }
