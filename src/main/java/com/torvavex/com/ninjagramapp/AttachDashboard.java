/*
 * Loads the signed-in user's media library and offers three entry points, for images, uploaded
 * videos and YouTube videos, each opening its own screen with the loaded data passed as Intent
 * extras. onCreate shows a progress dialog, wires the buttons, builds the Retrofit client in
 * intialize and then starts getData. getData chains two requests: the profile reply stores team_of
 * in preferences, and only on success does it start the library request. That request's three
 * arrays are split into parallel lists of URLs or thumbnails, file ids and share flags. The click
 * handlers read those lists when tapped, so they pass whatever has loaded by then.
 */
package com.torvavex.com.ninjagramapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.AttachmentGriedviewAdapter;
import com.torvavex.com.ninjagramapp.model.MyFile;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.model.VideoModel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AttachDashboard extends AppCompatActivity {
    RelativeLayout relativeLayout;
    ImageView imgvideo;
    ImageView imgstored;
    ImageView imgback;
    ImageView imageyoutube;
    ArrayList<String> imageArrayList = new ArrayList<>();
    /**
     * Holds MyFile entries for library images and then YouTube videos, in response order.
     */
    ArrayList<Object> fileObjectArrayList = new ArrayList<>();
    /**
     * Video file URLs; index i lines up with videoArrayThumbnailList, videofileArrayList and
     * videoShareArrayList, all filled in the same loop pass.
     */
    ArrayList<String> videoArrayList = new ArrayList<>();
    ArrayList<String> videoArrayThumbnailList = new ArrayList<>();
    /**
     * Image URLs, index-aligned with imagefileIdArrayList and shareArrayList: entry i of each
     * comes from the same library image.
     */
    ArrayList<String> iamgeArrayList = new ArrayList<>();
    /**
     * Holds YouTube thumbnails, not video URLs, aligned with youtubefileIdArrayList and
     * youtubeShareArrayList.
     */
    ArrayList<String> youtubeArrayList = new ArrayList<>();
    ArrayList<String> shareArrayList = new ArrayList<>();
    ArrayList<String> videoShareArrayList = new ArrayList<>();
    ArrayList<String> youtubeShareArrayList = new ArrayList<>();
    ArrayList<String> youtubefileIdArrayList = new ArrayList<>();
    ArrayList<String> imagefileIdArrayList = new ArrayList<>();
    ArrayList<String> videofileArrayList = new ArrayList<>();
    ApiInterface apiInterface;
    AttachmentGriedviewAdapter attachmentGriedviewAdapter;
    AppBarLayout appBarLayout;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        // Shown before the layout is set; every ending path of getData hides it again.
        progressDialog.show();
        setContentView(R.layout.activity_attach_dashboard);
        relativeLayout = findViewById(R.id.video);
        imgvideo = findViewById(R.id.imgvideo);
        imgstored = findViewById(R.id.imgstored);
        imgback = findViewById(R.id.imagback);
        imageyoutube = findViewById(R.id.imageyoutube);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachDashboard.this.finish();
            }
        });
        imageyoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle result = new Bundle();

                Intent i = new Intent(AttachDashboard.this, MyliberyYutubeVideo.class);
                i.putExtra("type", "youtubevideo");
                // The lists are read when the icon is tapped, so a tap before the library reply
                // arrives sends empty lists.
                i.putExtra("list", youtubeArrayList);
                i.putExtra("youtubefileid", youtubefileIdArrayList);
                i.putExtra("sharewithteam", youtubeShareArrayList);
                startActivity(i);
            }
        });
        imgstored.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mybundle = new Bundle();
                mybundle.putSerializable("list", iamgeArrayList);
                Intent i = new Intent(AttachDashboard.this, MyLiberoryImages.class);
                // The image screen gets the int resource id R.id.video as "type", while the
                // YouTube screen gets the string "youtubevideo".
                i.putExtra("type", R.id.video);
                i.putExtra("list", iamgeArrayList);
                i.putExtra("imgfileid", imagefileIdArrayList);
                i.putExtra("sharewithteam", shareArrayList);
                startActivity(i);
            }
        });
        imgvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mybundle = new Bundle();
                mybundle.putSerializable("list", videoArrayList);
                Intent i = new Intent(AttachDashboard.this, MyliberoryVideo.class);
                i.putExtra("type", R.id.video);
                // Both "list" and "videothumbnaillist" carry the thumbnail list; the video URLs
                // are not put into this Intent.
                i.putExtra("list", videoArrayThumbnailList);
                i.putExtra("videothumbnaillist", videoArrayThumbnailList);
                i.putExtra("videofileid", videofileArrayList);
                i.putExtra("sharewithteam", videoShareArrayList);

                startActivity(i);
            }
        });
        // Must run before getData, which calls apiInterface straight away.
        intialize();
        getData();
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tile behaves exactly like tapping the video icon.
                imgvideo.performClick();
            }
        });
    }

    private void intialize() {
        appBarLayout = findViewById(R.id.appbar);

        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

    }

    /**
     * Nests the library request inside the profile callback, so the library is only fetched after
     * the profile reports success. The dialog is hidden on each way out: library reply received,
     * either JSON error, either network failure, or a profile reply without success.
     */
    private void getData() {

        try {
            Call<String> userProfileCall = apiInterface.getMyProfile(prepPareJsonobjectToken());
            progressDialog.show();
            userProfileCall.enqueue(new retrofit2.Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {

                    try {
                        final JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                        // A missing "success" or a missing nested key throws JSONException, which
                        // is caught below and hides the dialog.
                        if (jsonObject.getBoolean("success")) {
                            String team_of = jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("team_of");
                            // The value is saved before the library request is sent.
                            PreferenceUtils.setPreferenceKeyTeamof(AttachDashboard.this, team_of);

                            Call<String> liberaryApicall = apiInterface.getMylibrary(prepPareJsonobject());
                            liberaryApicall.enqueue(new retrofit2.Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {
                                    try {
                                        JSONObject obj = new JSONObject(String.valueOf(response.body()));
                                        // Hidden before "success" is checked, so a library reply
                                        // without success also clears the dialog and simply leaves
                                        // the lists empty.
                                        progressDialog.hide();
                                        if (obj.getBoolean("success")) {
                                            JSONArray jsonArray = obj.getJSONObject("library").getJSONArray("image");
                                            // i <= length - 1 is the same bound as i < length, so
                                            // an empty array runs zero times.
                                            for (int i = 0; i <= jsonArray.length() - 1; i++) {

                                                MyFile myFile = new MyFile();
                                                // All three keys are read into myFile before any
                                                // list is appended to, so a missing key aborts
                                                // before the image lists change and keeps them
                                                // aligned.
                                                myFile.setFileid(jsonArray.getJSONObject(i).getString("file_id"));
                                                myFile.setFiletype("image");
                                                myFile.setFileurl(jsonArray.getJSONObject(i).getString("file_url"));
                                                myFile.setShare_with_team(jsonArray.getJSONObject(i).getString("share_with_team"));
                                                fileObjectArrayList.add(myFile);
                                                iamgeArrayList.add(jsonArray.getJSONObject(i).getString("file_url"));
                                                imagefileIdArrayList.add(jsonArray.getJSONObject(i).getString("file_id"));
                                                shareArrayList.add(jsonArray.getJSONObject(i).getString("share_with_team"));

                                            }
                                            JSONArray jsonArrayvideo = obj.getJSONObject("library").getJSONArray("video");
                                            if (jsonArrayvideo.length() > 0) {
                                                for (int i = 0; i <= jsonArrayvideo.length() - 1; i++) {
                                                    VideoModel videoModel = new VideoModel();
                                                    videoModel.setFile_id(jsonArrayvideo.getJSONObject(i).getString("file_id"));
                                                    videoModel.setFile_url(jsonArrayvideo.getJSONObject(i).getString("file_url"));
                                                    videoModel.setShare_with_team(jsonArrayvideo.getJSONObject(i).getString("share_with_team"));
                                                    videoShareArrayList.add(jsonArrayvideo.getJSONObject(i).getString("share_with_team"));
                                                    videoArrayThumbnailList.add(jsonArrayvideo.getJSONObject(i).getString("thumbnail"));
                                                    videoArrayList.add(jsonArrayvideo.getJSONObject(i).getString("file_url"));
                                                    videofileArrayList.add(jsonArrayvideo.getJSONObject(i).getString("file_id"));
                                                }
                                            }


                                            // A missing "youtube_video" array throws here; images
                                            // and videos parsed so far stay in their lists.
                                            JSONArray jsonArrayyoutubevideo = obj.getJSONObject("library").getJSONArray("youtube_video");
                                            if (jsonArrayyoutubevideo.length() > 0) {
                                                for (int i = 0; i <= jsonArrayyoutubevideo.length() - 1; i++) {
                                                    MyFile myFile = new MyFile();
                                                    myFile.setFileid(jsonArrayyoutubevideo.getJSONObject(i).getString("file_id"));
                                                    myFile.setFiletype("youtube_video");
                                                    myFile.setFileurl(jsonArrayyoutubevideo.getJSONObject(i).getString("file_url"));
                                                    youtubeShareArrayList.add(jsonArrayyoutubevideo.getJSONObject(i).getString("share_with_team"));
                                                    fileObjectArrayList.add(myFile);
                                                    youtubeArrayList.add(jsonArrayyoutubevideo.getJSONObject(i).getString("thumbnail"));
                                                    youtubefileIdArrayList.add(jsonArrayyoutubevideo.getJSONObject(i).getString("file_id"));

                                                }

                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Parsing stops at the first bad entry, and entries added
                                        // before it are kept.
                                        progressDialog.hide();
                                    }
                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {
                                    progressDialog.hide();
                                    Toast.makeText(AttachDashboard.this, "Network error", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            progressDialog.hide();
                        }
                    } catch (JSONException e) {
                        progressDialog.hide();
                        e.printStackTrace();

                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    progressDialog.hide();
                    Toast.makeText(AttachDashboard.this, "Network  problem", Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "" + ex.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the same body as prepPareJsonobjectToken: a Token whose token is the stored user id,
     * serialized by Gson.
     */
    private String prepPareJsonobject() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(AttachDashboard.this));
        Gson gson = new Gson();
        String json = gson.toJson(token);
        return json;


    }

    private String prepPareJsonobjectToken() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(this));
        Gson gson = new Gson();
        String json = gson.toJson(token);

        return json;
    }
}
