package com.pelvemex.chatkit;

import com.github.bassaer.chatmessageview.util.ITimeFormatter;

import java.util.Calendar;

/**
 * One message of a conversation: its text, whether the user sent it (shown on the right) and when;
 * the formatter turns that time into the text shown beside it.
 */
public class MessageRecord {
    private final String text;
    private final boolean right;
    private final Calendar sendTime;
    private final ITimeFormatter timeFormatter;

    public MessageRecord(String text, boolean right, Calendar sendTime, ITimeFormatter timeFormatter) {
        this.text = text;
        this.right = right;
        this.sendTime = sendTime;
        this.timeFormatter = timeFormatter;
    }

    public String getText() {
        return text;
    }

    public boolean isRight() {
        return right;
    }

    public String getTimeText() {
        return timeFormatter.getFormattedTimeText(sendTime);
    }
}
