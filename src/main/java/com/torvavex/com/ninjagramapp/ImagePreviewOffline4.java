/*
 * Resolves the "path" extra to a URI and loads it into the preview view with Picasso in two
 * stages: a cache-only attempt first, then, only if that fails, a normal load that may use the
 * network. The progress bar is hidden when either stage succeeds and shown while the second stage
 * runs. If both stages fail, the bar stays visible.
 */
package com.torvavex.com.ninjagramapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Full-screen preview of the image URL or local file path passed in the "path" extra. The back
 * image closes the screen.
 */
public class ImagePreviewOffline4 extends AppCompatActivity {
    ImageView imgpreView, imgback;
    String path;
    Uri uri;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        imgpreView = findViewById(R.id.previewimage);
        progressBar = findViewById(R.id.progressBar);
        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
        imgback=findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Try the cached copy first, fall back to the network on a cache miss
        Picasso.with(this).load(uri).networkPolicy(NetworkPolicy.OFFLINE).into(imgpreView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.VISIBLE);
                Picasso.with(ImagePreviewOffline4.this).load(uri).into(imgpreView, new Callback() {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

            }
        });
    }
}
