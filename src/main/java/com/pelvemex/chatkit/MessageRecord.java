package com.pelvemex.chatkit;

/**
 * One message of a conversation; the bound of DataSetChange. Smallest form: no fields yet.
 */
public class MessageRecord {
}
