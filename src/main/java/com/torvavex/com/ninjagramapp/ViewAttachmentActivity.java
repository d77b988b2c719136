/*
 * Shows the attachments handed over by the caller in a three-column grid. onCreate reads several
 * parallel string lists and a DeleteAttatchmentMOdel from Serializable intent extras, finds the
 * RecyclerView and then calls setupRecyclerView, which passes all of them to AttachmentAdapter4.
 * The back image closes the activity.
 */
package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.torvavex.com.ninjagramapp.Customadapter.AttachmentAdapter4;
import com.torvavex.com.ninjagramapp.Customadapter.AttachmentGriedviewAdapter;
import com.torvavex.com.ninjagramapp.model.DeleteAttatchmentMOdel;

import java.util.ArrayList;

public class ViewAttachmentActivity extends AppCompatActivity {
    ImageView imgback;
    ArrayList<String>imageArrayList,imagetype,httpimages,youtubeid,imgthumb,metaid;
    /**
     * This initial value is replaced in onCreate by the "model" extra, which is null if the caller
     * did not supply it.
     */
    DeleteAttatchmentMOdel deleteAttatchmentMOdel=new DeleteAttatchmentMOdel();
    RecyclerView mRecyclerView;
    AttachmentAdapter4 attachmentAdapter;
    AttachmentGriedviewAdapter attachmentGriedviewAdapter;
    GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_attachment);
        imgback = findViewById(R.id.imagback);
        // These casts are unchecked: a missing extra yields null, and a value that is not an
        // ArrayList throws ClassCastException here.
        imageArrayList=(ArrayList<String>)(getIntent().getSerializableExtra("list"));
        imagetype=(ArrayList<String>)(getIntent().getSerializableExtra("listtype"));
        httpimages=(ArrayList<String>)(getIntent().getSerializableExtra("http"));
        youtubeid=(ArrayList<String>)(getIntent().getSerializableExtra("youtube"));
        deleteAttatchmentMOdel=(DeleteAttatchmentMOdel)getIntent().getSerializableExtra("model");
        imgthumb=(ArrayList<String>)(getIntent().getSerializableExtra("imgthumb"));
        metaid=(ArrayList<String>)(getIntent().getSerializableExtra("metaid"));
        mRecyclerView =findViewById(R.id.recylerview);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This must come last, after every extra is read and mRecyclerView is found, because the
        // adapter receives them all.
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // The lists are passed by position, and all are ArrayList<String>, so swapping two of them
        // would still compile.
        attachmentAdapter=new AttachmentAdapter4(this,imageArrayList,imagetype,deleteAttatchmentMOdel,httpimages,youtubeid,imgthumb,metaid);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,3));
        mRecyclerView.setAdapter(attachmentAdapter);

    }

}
