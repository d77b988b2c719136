// Stand-in written for this project for the library ChatMessageView (com.github.bassaer.chatmessageview; only the members the app uses).
package com.github.bassaer.chatmessageview.util;

import java.util.Calendar;

/** Turns a message's creation time into the text shown next to it. */
public interface ITimeFormatter {
    String getFormattedTimeText(Calendar createdAt);
}
