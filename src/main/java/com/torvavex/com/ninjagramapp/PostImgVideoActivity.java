/*
 * Previews an image from the file path in the "postPath" extra and, when the send button is
 * tapped, uploads that file as a multipart POST on a background AsyncTask, then shows the server
 * reply or an error text in an alert. The upload task reads fields the activity sets: filePath,
 * upLoadServerUri and totalSize. It reports byte progress to a progress bar and a percentage
 * label, and it is started only from the click handler, after upLoadServerUri is assigned.
 */
package com.torvavex.com.ninjagramapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class PostImgVideoActivity extends AppCompatActivity {
    ImageView postimg;
    EditText caption;
    Button sendBtn;
    String postPath;
    MediaController media_Controller;
    /******String Value and Variable**/
    String Userid, key;
    String IVpath, postKey;
    String type;
    String Scaption;
    SQLiteDatabase sqLiteDatabase;
    SharedPreferences prefs;
    ProgressDialog dialog;
    /*** Server Url**/
    String upLoadServerUri;
    private ProgressBar progressBar;
    private String filePath = null;
    private TextView txtPercentage;


    /**
     * Byte size of the whole multipart body, set in uploadFile() just before the request runs; the
     * progress callback divides by it to get a percentage.
     */
    long totalSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_img_video);
        init();
        /********Shared Preference************/
        prefs = getApplicationContext().getSharedPreferences("logdata", getApplicationContext().MODE_PRIVATE);
        Userid = prefs.getString("user_id", null);
        media_Controller = new MediaController(PostImgVideoActivity.this);
        postPath = getIntent().getStringExtra("postPath");
        // The upload sends the same path that is decoded for the preview.
        filePath= postPath;
        key = getIntent().getStringExtra("key");
        System.out.println("PostPath: " + postPath);

        Toast.makeText(this, ""+postPath, Toast.LENGTH_SHORT).show();

        postimg.setVisibility(View.VISIBLE);
        // decodeFile returns null for a missing or non-image file, which leaves the view blank;
        // the upload still sends whatever file the path names.
        postimg.setImageBitmap(BitmapFactory.decodeFile(postPath));


        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(PostImgVideoActivity.this, "click", Toast.LENGTH_SHORT).show();
                Scaption = caption.getText().toString();
                // The "key" extra must be present, since equals is called on it. Both branches set
                // the upload URL and then start a new task, because an AsyncTask instance can
                // execute only once.
                if (key.equals("Cposts")) {
                    upLoadServerUri = "https://backend.example/api/app/app_file_upload";
                    System.out.println("Caption: " + Scaption);
                    Toast.makeText(PostImgVideoActivity.this, "done", Toast.LENGTH_SHORT).show();
                    new UploadFileToServer().execute();

                } else {
                    upLoadServerUri = "https://backend.example/api/app/app_file_upload";
                    new UploadFileToServer().execute();

                }

            }
        });
    }

    private void init() {
        postimg = findViewById(R.id.postimg8);
        caption = findViewById(R.id.caption8);
        sendBtn = findViewById(R.id.button88);
        progressBar = findViewById(R.id.progressBar108);
        txtPercentage = findViewById(R.id.textperc8);
        // Opens or creates the private "ninja" database while the views are bound.
        sqLiteDatabase=openOrCreateDatabase("ninja",MODE_PRIVATE,null);
    }

    /**
     * Shows the upload result in a non-cancelable dialog whose OK button only dismisses it.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(PostImgVideoActivity.this);
        builder.setMessage(message).setTitle("Response from Servers")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // do nothing
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /********
     * Asyntask Class for Uploading images Video
     **/
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * Runs on the UI thread before doInBackground and resets the bar, so a repeated upload
         * starts from zero.
         */
        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            try {
                progressBar.setProgress(0);
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            // updating progress bar value
            try {

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress[0]);
                // updating percentage value
                txtPercentage.setText(String.valueOf(progress[0]) + "%");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            HttpClient httpclient = new DefaultHttpClient();

            httpclient.getParams().setParameter("http.useragent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36"
            );

            HttpPost httppost = new HttpPost(upLoadServerUri);
            String responseString = null;

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Float division keeps the fraction: 512 of 2048 bytes gives 0.25
                                // × 100 = 25, then the int cast truncates any remainder.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(filePath);
                Log.d("img file",filePath);

                // Adding file data to http body
                entity.addPart("file", new FileBody(sourceFile));

                // Extra parameters if you want to pass to server
                entity.addPart("token",new StringBody(PreferenceUtils.getUserId(PostImgVideoActivity.this)));
                entity.addPart("email",new StringBody("user@mail.example"));

                // Measured after all parts are added and before execute streams the body, because
                // the progress callback needs the final size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 returns the server body; any other status returns a message with
                // the code, and protocol or IO errors return the exception text for the alert.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with whatever string uploadFile() returned.
            showAlert(result);
            super.onPostExecute(result);
        }

    }
}
