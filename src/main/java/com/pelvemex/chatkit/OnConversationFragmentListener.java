package com.pelvemex.chatkit;

import android.support.v7.widget.RecyclerView;

import java.io.Serializable;

interface OnConversationFragmentListener extends Serializable
{
    void onAdapterSet( RecyclerView recyclerView, ConversationAdapter conversationAdapter);

    void loadMessageRecordsFromInternetUI(DataSetChange dataSetChange);

    void loadMessageRecordsFromDBUI( DataSetChange dataSetChange );

    /**
     * Item click listener for the conversation list.
     * @return Listener responsible for @MessageRecord operations.
     */
    ConversationAdapter.ItemClickListener getItemClickListener();
}
