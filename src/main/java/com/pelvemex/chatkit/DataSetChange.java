package com.pelvemex.chatkit;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public interface DataSetChange< T extends MessageRecord > extends Serializable
{
    /**
     * Called with the updated list of messages.
     * @param messageRecords The updated list of @MessageRecord.
     */
    void onSuccess(@NonNull List<T> messageRecords);

    /**
     * Called to indicate an error.
     * @param message Message associated to the error main cause.
     */
    void onFailure( @Nullable String message );
}
