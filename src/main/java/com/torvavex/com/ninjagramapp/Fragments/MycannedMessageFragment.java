/*
 * Shows a two-column grid backed by CannedMessageadapter, which is constructed with only the
 * activity context, as no data is handed to it here. onCreateView inflates
 * fragment_mycanned_message, binds mRecyclerView, then calls setupRecyclerView, which needs the
 * bound field and sets the GridLayoutManager before the adapter.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavex.com.ninjagramapp.Customadapter.CannedMessageadapter;
import com.torvavex.com.ninjagramapp.R;

public class MycannedMessageFragment extends Fragment {
    @BindView(R.id.recylerview)
    RecyclerView mRecyclerView;
    CannedMessageadapter cannedMessageadapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycanned_message, container, false);
        // Throws if the layout has no RecyclerView with id recylerview, before setupRecyclerView
        // runs.
        ButterKnife.bind(this, view);
        setupRecyclerView();
        return view;
    }

    private void setupRecyclerView() {
        cannedMessageadapter = new CannedMessageadapter(getActivity());
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new GridLayoutManager(getActivity(), 2);//Number of Columns
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(cannedMessageadapter);
    }
}
