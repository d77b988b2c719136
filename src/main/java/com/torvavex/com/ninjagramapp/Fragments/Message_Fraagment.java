package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavex.com.ninjagramapp.Customadapter.MessageAdapter;
import com.torvavex.com.ninjagramapp.R;

/**
 * Shows a RecyclerView bound from its layout. No adapter or layout manager is set on it.
 */
public class Message_Fraagment extends Fragment {
    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;
    MessageAdapter messageAdapter;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message__fraagment, container, false);
        // A binding failure is only printed. mRecyclerView then stays null when setupRecyclerView
        // runs.
        try{
            ButterKnife.bind(this, view);
        }catch(Exception ex){
            ex.printStackTrace();
        }

        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {

    }
}
