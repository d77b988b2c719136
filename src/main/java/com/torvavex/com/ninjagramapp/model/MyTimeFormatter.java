/*
 * Implements the chat view library's time formatter so that every message gets an empty time
 * label, whatever calendar is passed.
 */
package com.torvavex.com.ninjagramapp.model;

import com.github.bassaer.chatmessageview.util.ITimeFormatter;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

public class MyTimeFormatter implements ITimeFormatter {
    @NotNull
    @Override
    public String getFormattedTimeText(@NotNull Calendar calendar) {


        return "";

    }
}
