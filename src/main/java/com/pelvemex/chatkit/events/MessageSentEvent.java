package com.pelvemex.chatkit.events;

/**
 * Event fired to indicate that MessageRecord was successfully sent.
 */
public class MessageSentEvent implements MessageEvent {
}
