package com.torvavex.com.ninjagramapp;

import android.support.v7.app.AppCompatActivity;

/**
 * Chat with one visitor; gets the room id in the extras "myid" and "roomid" and the visitor name
 * in "myname". Smallest form: no layout yet.
 */
public class ChatMessageList8 extends AppCompatActivity {
}
