/*
 * Inflates fragment_message_fragments and returns it with no binding, data loading or listeners,
 * so everything it shows comes from that layout.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvavex.com.ninjagramapp.R;

public class MessageFragments extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_fragments, container, false);

        return view;
    }
}
