package com.torvavex.com.ninjagramapp.Fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.TorvaVexContactLeadActivity;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

/**
 * Share sheet opened from a PagesAdapter row, without arguments; the page is passed through the
 * preferences Sharepageurl and EmailPageID, which the opener stores before the sheet's view is
 * made. Copies the page link, or opens TorvaVexContactLeadActivity to share it with contacts.
 */
public class ShareBottomsheetFragment extends BottomSheetDialogFragment {

    public ShareBottomsheetFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sharebottomsheet, container, false);
        final String pageurl = PreferenceUtils.getPreferenceKeySharepageurl(getActivity());
        ((TextView) view.findViewById(R.id.txtpageurl)).setText(pageurl);
        view.findViewById(R.id.btncopylink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("quickpage", pageurl));
                Toast.makeText(getActivity(), "Link copied", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
        view.findViewById(R.id.btnsharecontacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TorvaVexContactLeadActivity.class));
                dismiss();
            }
        });
        return view;
    }
}
