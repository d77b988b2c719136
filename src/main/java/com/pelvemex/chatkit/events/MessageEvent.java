package com.pelvemex.chatkit.events;

/**
 * Base interface to facilitate receivers for Message events.
 */
public interface MessageEvent
{
}
