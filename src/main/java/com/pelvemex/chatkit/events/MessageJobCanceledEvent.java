package com.pelvemex.chatkit.events;

/**
 * Event fired to indicate that a Job has been canceled.
 */
public class MessageJobCanceledEvent implements MessageEvent
{
}
