package com.torvavex.com.ninjagramapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video in the String extra "path": a YouTube embed URL in a WebView, any other path or
 * URL in a VideoView. The back image closes the screen.
 */
public class MainPreview extends AppCompatActivity {
    VideoView videoView;
    WebView webView;
    ImageView imgback;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_preview);
        videoView = findViewById(R.id.videoview);
        webView = findViewById(R.id.webview);
        imgback = findViewById(R.id.imagback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        path = getIntent().getStringExtra("path");
        if (path.contains("youtube.com/embed/")) {
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(path);
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(path);
            videoView.start();
        }
    }
}
