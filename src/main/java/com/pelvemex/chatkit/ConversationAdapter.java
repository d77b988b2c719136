package com.pelvemex.chatkit;

/**
 * Adapter of the conversation list handed to OnConversationFragmentListener.onAdapterSet.
 * Smallest form.
 */
public class ConversationAdapter {

    /**
     * Click listener for the conversation list (OnConversationFragmentListener.getItemClickListener).
     */
    public interface ItemClickListener {
    }
}
