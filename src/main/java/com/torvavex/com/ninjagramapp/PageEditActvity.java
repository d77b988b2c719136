/*
 * Edits a saved page. It loads the page's slides from the server, copies each slide's URL and
 * media type into a local SQLite attachment table, and shows the slides in a ViewPager whose
 * adapter looks up each slide's type in that table. A camera photo, gallery image, recorded video
 * or picked video gets an attachment row and is uploaded with AndroidNetworking; the returned
 * file_id goes into attachlist, and the whole page is then saved through Retrofit's regisaterPage.
 * YouTube rows left in the youtube table are imported in onResume. viewpagerImagelist, imagethum
 * and metaidlist hold one entry per slide at the same index, and all three are appended together
 * and reversed together before each new adapter is set. The fields checkpstat, videostat,
 * thumbnailstat and galleryThumbnailstat record which button started a picker, so
 * onRequestPermissionsResult, onActivityResult and the upload callbacks take the matching branch.
 */
package com.torvavex.com.ninjagramapp;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Fragments.ShareBottomFragmentForNewPageShare;
import com.torvavex.com.ninjagramapp.model.NewPageClass;
import com.torvavex.com.ninjagramapp.model.SinglePageDetails;
import com.torvavex.com.ninjagramapp.model.ThumbnailModel;
import com.torvavex.com.ninjagramapp.model.VideoThumbnail;
import com.torvavex.com.ninjagramapp.model.YoutubeAttachment4;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.utils.Utility;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Implements retrofit2.Callback<String> so savePage can pass the activity itself to enqueue. The
 * onResponse and onFailure methods near the end of the class handle those page-save replies; the
 * other network calls use their own anonymous callbacks.
 */
public class PageEditActvity extends AppCompatActivity implements retrofit2.Callback<String> {
    EditText contentEditText;
    ImageView baImageView;
    ImageView pagemenu, player;
    ViewPager mViewPager;
    Button preview, share;
    Button saveButton;
    ImageView gallary;
    ImageView camera;
    ImageView rightnav;
    ProgressBar uploadProgressBar;
    RelativeLayout progresRelativeLayout;
    EditText tileEditText;
    BottomSheetDialog mBottomSheetDialog;
    ImageView leftnav, video;
    TextView txtpagethumbnail;

    ProgressBar progressBar;
    boolean result;
    String Title;

    LinearLayout layout_gallary, layout_record;
    View youtube;

    ProgressBar uploadstatproProgressBar;
    /**
     * Records which media action last asked for permission or a picker: 1 gallery image, 2 picked
     * video, 3 recorded video, 4 camera photo. onRequestPermissionsResult reads it to relaunch
     * that action once the grant arrives.
     */
    int checkpstat;
    CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Ordered slide sources shown by the pager, either local paths or remote URLs. Each entry is
     * also the attach_url key used to look up the slide's type in the attachment table, so
     * changing an entry without changing its row breaks that lookup.
     */
    ArrayList<String> viewpagerImagelist = new ArrayList<>();
    /**
     * YouTube entries queued by onResume. They are sent with the next page save, and
     * prepPareJsonobject clears them after serializing.
     */
    ArrayList<YoutubeAttachment4> youtube_attachments = new ArrayList<YoutubeAttachment4>();


    CustomPagerAdapter mviewPagerAdapter;
    String pagestate;

    /**
     * Page id received as the "myid" intent extra. prepPareJsonobject parses it with
     * Integer.parseInt, so a missing or non-numeric value makes that call throw.
     */
    String myid;

    /**
     * meta_id of the slide whose thumbnail is being replaced. It is copied from metaidlist when a
     * change-thumbnail label is tapped and is sent by prepPareJsonobjectthumbnail.
     */
    int thumbnailMetaId;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_IMAGE = 1;

    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * 1 while a video is being added, 0 for images. It decides whether a new attachment row is
     * typed video and whether imageurl is overwritten after an upload.
     */
    int videostat;
    private static final int SELECT_FILE = 300;
    private static final int SELECT_VIDEO = 400;

    /**
     * Local database "quickpage". It holds the attachment table (attach_url, type, filename) that
     * the pager adapter consults, and the youtube table that onResume drains.
     */
    SQLiteDatabase sqLiteDatabase;
    /**
     * Path of the file chosen or recorded most recently. The asynchronous upload callbacks read
     * this field when they fire, so a second pick before the first upload finishes changes the
     * path they see.
     */
    String picturePath;
    String videoUrl;
    BottomSheetDialog thumbnailSheetDialog;
    LinearLayout layout_record4, layout_gallary4;
    TextView txtuploadinstat;
    File videothumbnail;
    /**
     * Absolute path of the PNG frame that savebitmap saved for the latest video. saveUploadVideo
     * adds it to imagethum, and savePageWithVideoThumbnail uploads it.
     */
    String videothumbnailpath;

    /**
     * file_id returned by the upload of a replacement thumbnail image; it is sent to
     * change_video_thumbnail.
     */
    int thumbnailfileid;
    ApiInterface apiInterface;

    private Uri fileUri; // file url to store image/video
    private Menu collapsedMenu;
    /**
     * Set by the AppBarLayout offset listener in setAppBar, using the 200 pixel threshold
     * described there.
     */
    private boolean appBarExpanded = true;
    AppBarLayout appBarLayout;
    /**
     * Pager index of the slide whose thumbnail is being changed. onCaptureImageResult replaces the
     * entry at this index, and while thumbnailstat is 1 the adapter shows a local photo at this
     * index.
     */
    int thumbnailPosition;
    /**
     * 1 when the camera captures a replacement video thumbnail (opened from the thumbnail sheet),
     * 0 when it captures a new photo slide (opened from the toolbar camera button).
     */
    int thumbnailstat;
    int thumbnailimage;
    String emailsharepageid;
    File photoFile;
    String mCurrentPhotoPath;

    /**
     * Thumbnail source for each slide, at the same index as its entry in viewpagerImagelist. The
     * adapter reads it for video and YouTube slides.
     */
    ArrayList<String> imagethum;
    /**
     * Server meta_id for each slide, at the same index as in viewpagerImagelist. Slides added in
     * this session get 0.
     */
    ArrayList<Integer> metaidlist;
    ArrayList<String> imageList;
    /**
     * 1 when the gallery picker was opened from the thumbnail sheet. The upload result then
     * changes a video thumbnail instead of adding a slide.
     */
    int galleryThumbnailstat;
    int type;
    CollapsingToolbarLayout collapsingToolbar;

    /**
     * URL of the most recently uploaded image, held in a static field. Video uploads leave it
     * unchanged.
     */
    public static String imageurl;
    ArrayList<String> slideTypes;
    BottomSheetDialog mBottomSheetDialog8;
    ArrayList<String> videothumbnails = new ArrayList<>();
    /**
     * Becomes true after a successful save response.
     */
    boolean saveflag = false;
    /**
     * file_id of the uploaded video thumbnail, kept as the string read from the upload response.
     */
    String videothumbnailfileid;
    /**
     * Byte length of the multipart body in UploadFileToServer. It is set before the request starts
     * and used as the divisor for progress.
     */
    long totalSize = 0;
    /**
     * File ids attached to the next save request. saveUpload and saveUploadVideo reset it to the
     * single new id, and prepPareJsonobject clears it after serializing, so each id goes out in
     * one save request.
     */
    ArrayList<Integer> attachlist = new ArrayList<>();

    /**
     * Shared click handler. Only the page menu button uses it, and it opens the menu_items popup.
     * The popup listener returns true for every item, so each click counts as handled.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(PageEditActvity.this, "done", Toast.LENGTH_SHORT).show();
            switch (v.getId()) {
                case R.id.pagemenu:
                    PopupMenu popup = new PopupMenu(PageEditActvity.this, v);
                    popup.getMenuInflater().inflate(R.menu.menu_items, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if (item.getTitle().equals("Setting")) {

                            }
                            return true;
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * getdata starts the network load before initialize runs, but its callback touches views that
     * initialize assigns. This works because Retrofit delivers the callback later on the main
     * thread, after onCreate has returned and the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page_edit_actvity);
        myid = getIntent().getStringExtra("myid");
        pagestate = getIntent().getStringExtra("state");
        txtpagethumbnail = findViewById(R.id.txtchangethumbnail);
        // MODE_PRIVATE keeps the database file in the app's private storage.
        sqLiteDatabase = openOrCreateDatabase("quickpage", Context.MODE_PRIVATE, null);
        metaidlist = new ArrayList<Integer>();
        // CREATE TABLE throws when a table already exists from an earlier launch, and the empty
        // catch turns this into create-if-missing. Both statements share one try, so when the
        // attachment table exists the youtube statement is not reached. The title extra is read
        // before the SQL, so it is set either way.
        try {
            Title = getIntent().getStringExtra("pageTitle");
            String createAttachment = "create table attachment (attach_url text,type text,filename text)";
            String createYoutube = "create table youtube (attach_url text,type text,id integer, videourl  text)";
            sqLiteDatabase.execSQL(createAttachment);
            sqLiteDatabase.execSQL(createYoutube);
        } catch (Exception e) {

        }
        try {
            // Clears YouTube rows left from a previous session, so onResume imports only entries
            // added while this screen is open.
            String deleteYoutube = "delete from youtube";
            sqLiteDatabase.execSQL(deleteYoutube);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        getdata();
        Utility.checkPermission(this);
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Installs anim_toolbar4 as the support action bar.
        setToolbar();
        // bindotherview must run before initialize, because initialize attaches listeners to
        // pagemenu, preview and saveButton, which bindotherview looks up.
        bindotherview();
        initialize();

        // Pre-fills the title from the "pageTitle" extra; getdata's reply later overwrites it with
        // the server's post_title.
        if (!TextUtils.isEmpty(Title)) {
            tileEditText.setText(Title);
        }

        // Picks the slide shown by the pager. With no slides loaded, metaidlist is empty and get
        // throws IndexOutOfBoundsException.
        txtpagethumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                thumbnailPosition = mViewPager.getCurrentItem();
                thumbnailMetaId = metaidlist.get(thumbnailPosition);
                thumbnailSheetDialog.show();
            }
        });

        // These calls need views set by initialize: setBitmapPalete uses collapsingToolbar,
        // setAppBar uses appBarLayout and setupViewPagescroll uses mViewPager.
        setBitmapPalete();
        setAppBar();
        setToolbar();
        setupViewPagescroll();

    }

    /**
     * Fetches the page, rewrites the attachment table with its slides, and fills
     * viewpagerImagelist, imagethum and metaidlist before it creates the pager adapter.
     */
    private void getdata() {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        // The scalars converter is registered before Gson, so calls declared as Call<String> get
        // the raw body text. The lenient Gson converter is used only for other types.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        imagethum = new ArrayList<String>();
        imagethum.clear();
        imageList = new ArrayList<String>();
        imageList.clear();
        slideTypes = new ArrayList<String>();
        slideTypes.clear();
        // The request body is the JSON from prepPareJsonobjectPageDetails, built from stored
        // preferences rather than from the myid extra.
        Call<String> pageDetailsCall = apiInterface.getSinglePageDetails(prepPareJsonobjectPageDetails());
        pageDetailsCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                JSONObject obj;

                try {

                    // A null body becomes the text "null", which JSONObject rejects with a
                    // JSONException caught below, so a failed reply leaves the screen unchanged.
                    obj = new JSONObject(String.valueOf(response.body()));

                    Boolean status = obj.getBoolean("success");

                    if (status == true) {
                        // The table is emptied before the inserts, so it holds only this page's
                        // slides plus anything added later in this session.
                        sqLiteDatabase.execSQL("delete from attachment");
                        tileEditText.setText(obj.getJSONObject("page").getString("post_title"));
                        JSONArray jsonArray = obj.getJSONObject("page").getJSONArray("slides");
                        try {
                            // post_content is optional. When it is absent the exception is logged
                            // and the content box keeps its text.
                            contentEditText.setText(obj.getJSONObject("page").getString("post_content"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Fills imagethum with one placeholder string per slide ("0", "1", ...) so
                        // that index i, used by add(i, ...) below, exists.
                        for (int j = 0; j <= jsonArray.length() - 1; j++) {
                            imagethum.add(j + "");
                        }

                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            // Server slides use the media URL for both attach_url and filename, so
                            // the adapter's YouTube branch, which reads filename, gets that same
                            // URL.
                            String mediaUrl = jsonArray.getJSONObject(i).getString("media_url");
                            metaidlist.add(jsonArray.getJSONObject(i).getInt("meta_id"));
                            ContentValues contentValues = new ContentValues();
                            String type = jsonArray.getJSONObject(i).getString("media_type");
                            contentValues.put("attach_url", mediaUrl);
                            contentValues.put("type", type);
                            contentValues.put("filename", mediaUrl);
                            sqLiteDatabase.insert("attachment", null, contentValues);
                            viewpagerImagelist.add(mediaUrl);
                            try {
                                // A slide without a video_thumbnail key throws here; the catch
                                // logs it and the placeholder stays.
                                if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("video_thumbnail"))) {

                                    // Inserting at i and then removing the last element keeps
                                    // imagethum the same size as the slide list. With three slides
                                    // and a thumbnail T on slide 1, ["0","1","2"] becomes
                                    // ["0",T,"1","2"] and then ["0",T,"1"].
                                    imagethum.add(i, jsonArray.getJSONObject(i).getString("video_thumbnail"));
                                    imagethum.remove(imagethum.size() - 1);
                                }

                            } catch (Exception Ex) {
                                contentValues.put("attach_url", mediaUrl);
                                Ex.printStackTrace();
                            }
                            slideTypes.add(jsonArray.getJSONObject(i).getString("media_type"));
                        }
                        // The three lists are reversed together, so the pager shows the server's
                        // slides in reverse order while each index still pairs a slide with its
                        // meta_id and thumbnail.
                        Collections.reverse(metaidlist);
                        Collections.reverse(imagethum);
                        Collections.reverse(viewpagerImagelist);
                        mviewPagerAdapter = new CustomPagerAdapter(PageEditActvity.this, viewpagerImagelist);
                        mViewPager.setAdapter(mviewPagerAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /** True for a video or YouTube slide (the attachment row's type). */
    private boolean isPlayable(int position) {
        // The type defaults to an empty string when no attachment row matches, so the method
        // returns false. If several rows share the URL, the first row found decides. Both
        // "youtube" and "youtube_video" pass the startsWith test.
        Cursor c = sqLiteDatabase.rawQuery("select type from attachment where attach_url=?", new String[]{viewpagerImagelist.get(position)});
        String type = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return type.equals("video") || type.startsWith("youtube");
    }

    /**
     * Shows or hides the activity-level player icon as the user moves between slides.
     * saveUploadVideo repeats the same check after setting a new adapter, because setAdapter fires
     * no page-selected event.
     */
    private void setupViewPagescroll() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (isPlayable(position)) {
                    player.setVisibility(View.VISIBLE);
                } else {
                    player.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void bindotherview() {
        pagemenu = findViewById(R.id.pagemenu);
        baImageView = findViewById(R.id.imagback);
        preview = findViewById(R.id.preview);
        saveButton = findViewById(R.id.btnsave);
        progressBar = findViewById(R.id.progressBar2);
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.anim_toolbar4);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {

        }
    }

    /**
     * Every offset callback invalidates the options menu, so the menu is rebuilt while the bar
     * scrolls. Beyond 200 pixels of scroll the bar counts as collapsed: an offset of -250 gives
     * 250 > 200, so appBarExpanded becomes false.
     */
    private void setAppBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d(MainActivity.class.getSimpleName(), "onOffsetChanged: verticalOffset: " + verticalOffset);
                //  Vertical offset == 0 indicates appBar is fully expanded.
                if (Math.abs(verticalOffset) > 200) {
                    appBarExpanded = false;
                    invalidateOptionsMenu();
                } else {
                    appBarExpanded = true;
                    invalidateOptionsMenu();
                }

            }
        });
    }

    /**
     * Palette runs in the background. Its callback sets the content scrim to the vibrant colour of
     * the ic_action_email drawable, or to colorPrimary when the bitmap has no vibrant swatch, and
     * sets the status bar scrim to black_trans80.
     */
    private void setBitmapPalete() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_email);

        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            @Override
            public void onGenerated(Palette palette) {

                int vibrantColor = palette.getVibrantColor(getResources().getColor(R.color.colorPrimary));

                collapsingToolbar.setContentScrimColor(vibrantColor);
                collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.black_trans80));
            }
        });
    }

    /**
     * Binds the editor views, builds the attachment and thumbnail bottom sheets, and attaches the
     * toolbar and sheet click handlers. The handlers share state through the checkpstat, videostat
     * and thumbnail flag fields rather than through arguments.
     */
    private void initialize() {
        tileEditText = findViewById(R.id.edtTitle);
        mViewPager = findViewById(R.id.pager);
        contentEditText = findViewById(R.id.editcontent);
        camera = findViewById(R.id.camera);
        gallary = findViewById(R.id.gallary);
        video = findViewById(R.id.video);
        uploadProgressBar = findViewById(R.id.progressBar108);
        progresRelativeLayout = findViewById(R.id.progresslayout);
        share = findViewById(R.id.share);
        appBarLayout = findViewById(R.id.appbar);
        uploadstatproProgressBar = findViewById(R.id.uploadstatprogressBar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        player = findViewById(R.id.palyer);
        youtube = findViewById(R.id.youtube);
        txtuploadinstat = findViewById(R.id.txtUploadingstat);
        leftnav = findViewById(R.id.left_nav);

        rightnav = findViewById(R.id.right_nav);
        // bindbottomsheet action

        mBottomSheetDialog = new BottomSheetDialog(PageEditActvity.this);
        // mBottomSheetDialog offers record-or-pick for a video; thumbnailSheetDialog offers
        // camera-or-gallery for a replacement thumbnail.
        thumbnailSheetDialog = new BottomSheetDialog(PageEditActvity.this);
        mBottomSheetDialog8 = new BottomSheetDialog(PageEditActvity.this);
        final View sheetView = getLayoutInflater().inflate(R.layout.attachmentbottomsheet, null);
        final View thumbnailSheetView = getLayoutInflater().inflate(R.layout.attachbottomsheetforthumbnail, null);
        mBottomSheetDialog.setContentView(sheetView);
        thumbnailSheetDialog.setContentView(thumbnailSheetView);
        layout_record = sheetView.findViewById(R.id.layout_record);
        layout_gallary = sheetView.findViewById(R.id.layout_gallary);
        layout_record4 = thumbnailSheetView.findViewById(R.id.layout_record4);
        layout_gallary4 = thumbnailSheetView.findViewById(R.id.layout_gallary4);

        // Camera option on the thumbnail sheet. thumbnailstat = 1 makes onCaptureImageResult
        // replace the slide at thumbnailPosition instead of adding one. The camera opens only if
        // Utility.checkPermission already reports permission; otherwise checkpstat = 4 lets
        // onRequestPermissionsResult open it after a grant.
        layout_record4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkpstat = 4;
                thumbnailstat = 1;
                boolean result = Utility.checkPermission(PageEditActvity.this);
                try {
                    ActivityCompat.requestPermissions(PageEditActvity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (result) {
                    checkpstat = 4;
                    // The YouTube key is cleared before another activity opens. onResume runs on
                    // return and imports the youtube table only when this key is non-empty.
                    PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                    cameraIntent();
                }
            }
        });


        // Gallery option on the thumbnail sheet. galleryThumbnailstat = 1 sends the upload result
        // in onSelectFromGalleryResult to change_video_thumbnail. A page title is required before
        // the picker opens.
        layout_gallary4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkpstat = 4;
                galleryThumbnailstat = 1;
                if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                    Toast.makeText(PageEditActvity.this, "Please add page title first " + " " + "and then  upload image", Toast.LENGTH_SHORT).show();

                } else {
                    videostat = 0;
                    if (Utility.checkPermission(PageEditActvity.this)) {
                        PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

                    }
                }
            }
        });
        // Record option. Recording starts at once only when permission is already held; otherwise
        // checkpstat = 3 makes a later permission grant call recordVideo. The sheet is dismissed
        // in both cases.
        layout_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videostat = 1;
                checkpstat = 3;
                if (Utility.checkPermission(PageEditActvity.this))
                    recordVideo();
                else if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                    Toast.makeText(PageEditActvity.this, "Please enter title of page", Toast.LENGTH_SHORT).show();
                }

                mBottomSheetDialog.dismiss();
            }
        });
        // Pick option. It opens the MediaStore video list with SELECT_VIDEO, and onActivityResult
        // then stores the row as a video because videostat is 1.
        layout_gallary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkpstat = 2;
                videostat = 1;
                if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                    Toast.makeText(PageEditActvity.this, "Please enter title of page", Toast.LENGTH_SHORT).show();
                } else if (Utility.checkPermission(PageEditActvity.this)) {
                    PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, SELECT_VIDEO);
                    videostat = 1;
                }
                mBottomSheetDialog.dismiss();
            }
        });

        leftnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
            }
        });
        rightnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        });
        pagemenu.setOnClickListener(onClickListener);

        // Preview opens PagePreviewActivity and closes this editor, so title and content edits
        // that were not saved are lost.
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PageEditActvity.this, PagePreviewActivity.class));
                PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                finish();
            }
        });
        // The share sheet receives myid under the "email" key and the stored user id under
        // "token". The same id is also stored as the email page id preference.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareBottomFragmentForNewPageShare shareBottomsheetFragment = new ShareBottomFragmentForNewPageShare();
                Bundle bundle = new Bundle();
                bundle.putString("email", myid);
                bundle.putString("token", PreferenceUtils.getUserId(PageEditActvity.this));
                PreferenceUtils.setPreferenceEmailPageID(PageEditActvity.this, myid);
                shareBottomsheetFragment.setArguments(bundle);
                FragmentManager fm = getSupportFragmentManager();
                shareBottomsheetFragment.show(fm, shareBottomsheetFragment.getTag());
                PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePage();
            }
        });


        // Gallery image. checkpstat = 1 makes a later permission grant reopen this chooser, and
        // videostat = 0 makes the new attachment row a "discimage".
        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkpstat = 1;
                if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                    Toast.makeText(PageEditActvity.this, "Please add page title first " + " " + "and then  upload image", Toast.LENGTH_SHORT).show();

                } else {
                    videostat = 0;
                    if (Utility.checkPermission(PageEditActvity.this)) {
                        PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);

                    }
                }
            }
        });
        // Back arrow. It stores state "main" before closing, the same as onBackPressed.
        baImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setState(PageEditActvity.this, "main");
                finish();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                mBottomSheetDialog.show();

            }
        });
        // Nothing is read from YoutubeActivity's result Intent. Instead, onResume imports rows
        // from the youtube table whenever the YouTube key preference is non-empty.
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PageEditActvity.this, YoutubeActivity.class));

            }
        });

        // Toolbar camera. thumbnailstat = 0, so the photo becomes a new discimage slide.
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkpstat = 4;
                thumbnailstat = 0;
                boolean result = Utility.checkPermission(PageEditActvity.this);
                try {
                    ActivityCompat.requestPermissions(PageEditActvity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (result) {
                    checkpstat = 4;
                    PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                    cameraIntent();
                }
            }
        });
        // Builds a second Retrofit client with the same settings as the one in getdata and
        // replaces apiInterface; later calls use this instance.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/app/")

                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

    }


    /**
     * Launches ACTION_VIDEO_CAPTURE without EXTRA_OUTPUT, so the result Intent's data Uri names
     * the recorded video, which onActivityResult resolves with loadRealPathFromURI. Recording
     * starts only when Utility.checkPermission is already true.
     */
    private void recordVideo() {

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        boolean result = Utility.checkPermission(this);
        try {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result) {
            try {
                PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image / video
     */
    private static File getOutputMediaFile(int type) {
        // External sdcard location

        File file = null, mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Android File Upload");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            // file stays null on this path, and the caller receives null.
            Log.d("demo", "Oops! Failed create "
                    + "Android File Upload" + " directory");

        } else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());

            // Names carry a timestamp precise to the second, so two captures in the same second
            // get the same name. A type other than image or video leaves file null.
            if (type == MEDIA_TYPE_IMAGE) {
                file = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");
            } else if (type == MEDIA_TYPE_VIDEO) {
                file = new File(mediaStorageDir.getPath() + File.separator
                        + "VID_" + timeStamp + ".mp4");
            }
        }

        return file;
    }

    private void launchUploadActivity(boolean isImage) {
    }


    /*
     * Here we store the file url as it will be null after returning from camera
     * app
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }

    /*
     * Here we restore the fileUri again
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /*
     * Launch the camera to capture an image into a new media file
     */

    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }


    /**
     * Reads the MediaStore DATA column, the file path, from the first row. managedQuery ties the
     * cursor's lifetime to the activity, so the cursor is not closed here.
     */
    public String getRealPathFromURI(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Stores state "main" in preferences before finishing; the back arrow does the same.
     */
    @Override
    public void onBackPressed() {
        PreferenceUtils.setState(PageEditActvity.this, "main");
        finish();
    }

    /**
     * Builds one pager page per slide and chooses how to draw it from the slide's type in the
     * attachment table. Video and YouTube slides show a thumbnail with the play overlay,
     * "discimage" shows a local file, and any other type loads a remote image.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        ArrayList<String> slides;

        public CustomPagerAdapter(Context context, ArrayList<String> viewpagerImagelist) {
            mContext = context;
            // The list is shared by reference, not copied, so additions to viewpagerImagelist
            // change getCount; the upload paths still set a new adapter after changing the lists.
            slides = viewpagerImagelist;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The root of the pageritem layout must be a LinearLayout, or this cast and the one in
            // destroyItem throw ClassCastException.
            return view == ((LinearLayout) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and recreate every page on
            // notifyDataSetChanged instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);
            // Stays "null" when no attachment row matches, which sends the slide to the
            // remote-image branch.
            String stype = "null";

            final ImageView imageView = itemView.findViewById(R.id.imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decides what to open from the pager's current item, not from the position
                    // this page was built for.
                    int myposition = mViewPager.getCurrentItem();

                    String sql = "select *  from  attachment where attach_url=?";
                    Cursor c = sqLiteDatabase.rawQuery(sql, new String[]{slides.get(myposition).toString()});
                    String currentType = "";
                    if (c.moveToFirst()) {
                        // Column 1 is type, given the table's column order attach_url, type,
                        // filename.
                        currentType = c.getString(1);

                    }

                    if (currentType.equals("video")) {
                        Intent i = new Intent(PageEditActvity.this, MainPreview.class);
                        i.putExtra("path", slides.get(myposition));
                        startActivity(i);
                    } else if (currentType.equals("youtube") || currentType.equals("youtube_video")) {
                        Intent i = new Intent(PageEditActvity.this, MainPreview.class);
                        String fileSql = "select *  from  attachment where attach_url=?";
                        Cursor fileCursor = sqLiteDatabase.rawQuery(fileSql, new String[]{slides.get(myposition).toString()});
                        if (fileCursor != null) {
                            try {
                                fileCursor.moveToFirst();
                                String fileurl = fileCursor.getString(2);
                                i.putExtra("path", fileurl);
                                startActivity(i);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (currentType.equals("discimage")) {
                        Intent i = new Intent(PageEditActvity.this, ImagePreviewOffline4.class);
                        i.putExtra("path", slides.get(myposition));
                        startActivity(i);
                    } else {
                        Intent i = new Intent(PageEditActvity.this, ImagePreviewOffline4.class);
                        i.putExtra("path", slides.get(myposition));
                        startActivity(i);
                    }
                }
            });
            ImageView imgplayer = itemView.findViewById(R.id.palyer4);
            TextView txtchangethumbnail = itemView.findViewById(R.id.txtchangethumbnail);
            txtchangethumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The captured position is this page's own index, so the thumbnail sheet
                    // targets the tapped page; metaidlist must have an entry at that index.
                    thumbnailPosition = position;
                    thumbnailMetaId = metaidlist.get(position);
                    thumbnailSheetDialog.show();
                }
            });


            String sql = "select *  from  attachment where attach_url=?";
            Cursor c = sqLiteDatabase.rawQuery(sql, new String[]{slides.get(position).toString()});
            // With no matching row moveToFirst returns false, getString then throws, and the catch
            // leaves stype at "null".
            if (c != null) {
                c.moveToFirst();
                try {
                    stype = c.getString(1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (stype.equals("video")) {
                imgplayer.setVisibility(View.VISIBLE);
                txtchangethumbnail.setVisibility(View.VISIBLE);
                try {
                    // Right after a camera thumbnail replacement, the entry at thumbnailPosition
                    // is the local photo path, so it is decoded as an image instead of loaded from
                    // imagethum. This holds for as long as thumbnailstat stays 1.
                    if (thumbnailstat == 1 && position == thumbnailPosition) {
                        File imgFile = new File(slides.get(position).toString());
                        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        imageView.setImageBitmap(myBitmap);
                    } else {
                        // Tries the stored thumbnail first. If Picasso fails, ThumbnailUtils
                        // extracts a frame from the slide path; it returns null when it cannot
                        // read the source.
                        Picasso.with(mContext).load(imagethum.get(position).toString()).into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(slides.get(position).toString(), MediaStore.Video.Thumbnails.MINI_KIND);
                                imageView.setImageBitmap(bmThumbnail);
                            }
                        });
                    }


                } catch (Exception e) {
                    // Also covers imagethum.get throwing for an index beyond the list's size.
                    Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(slides.get(position).toString(), MediaStore.Video.Thumbnails.MINI_KIND);
                    imageView.setImageBitmap(bmThumbnail);
                }

            } else if (stype.equals("youtube") || stype.equals("youtube_video")) {
                try {
                    imgplayer.setVisibility(View.VISIBLE);
                    txtchangethumbnail.setVisibility(View.VISIBLE);

                    // The first load uses only the cache. The second repeats it with a callback
                    // whose onError falls back to a network load.
                    Picasso.with(mContext).load(imagethum.get(position).toString())
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .into(imageView);
                    Picasso.with(mContext).load(imagethum.get(position).toString())
                            .networkPolicy(NetworkPolicy.OFFLINE)
                            .into(imageView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onError() {
                                    Picasso.with(mContext).load(imagethum.get(position).toString()).into(imageView);
                                }
                            });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (stype.equals("discimage")) {
                imgplayer.setVisibility(View.INVISIBLE);
                txtchangethumbnail.setVisibility(View.INVISIBLE);
                // Local photos are decoded at full size, and a missing file leaves the ImageView
                // empty.
                File imgFile = new File(slides.get(position).toString());
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imageView.setImageBitmap(myBitmap);
                }

            } else {
                imgplayer.setVisibility(View.INVISIBLE);
                txtchangethumbnail.setVisibility(View.INVISIBLE);

                // Loads from the cache only, then from the network if the cache misses.
                Picasso.with(mContext).load(slides.get(position).toString())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                Picasso.with(mContext).load(slides.get(position).toString()).into(imageView);

                            }
                        });
            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

    /**
     * Builds the page-details request. PreferenceUtils.getPageiD must hold a numeric string, or
     * parseInt throws NumberFormatException before any call is made.
     */
    private String prepPareJsonobjectPageDetails() {
        SinglePageDetails singlePageDetails = new SinglePageDetails();
        singlePageDetails.setPage_id(Integer.parseInt(PreferenceUtils.getPageiD(this)));
        singlePageDetails.setToken(PreferenceUtils.getUserId(this));
        Gson gson = new Gson();
        String json = gson.toJson(singlePageDetails);
        return json;
    }

    /**
     * Returns false when there is no active network; onActivityResult checks this before handling
     * any picker result.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Serializes the title, content, numeric page id and pending attachments into the JSON body
     * for regisaterPage. The attachment and YouTube lists are cleared after serialization, so
     * calling this again sends them empty.
     */
    private String prepPareJsonobject() {
        NewPageClass newPageClass = new NewPageClass();
        newPageClass.setToken(PreferenceUtils.getUserId(this));
        newPageClass.setPost_content(contentEditText.getText().toString());
        newPageClass.setPost_title(tileEditText.getText().toString());
        newPageClass.setPage_id(Integer.parseInt(myid));
        newPageClass.setVideo_thumbnail(videothumbnails);
        newPageClass.setYoutube_attachments(youtube_attachments);
        newPageClass.setAttachments(attachlist);


        Gson gson = new Gson();
        String json = gson.toJson(newPageClass);
        attachlist.clear();
        try {
            youtube_attachments.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return json;

    }

    /**
     * With an empty title it sets an error and sends nothing. Otherwise the save goes out with
     * this activity as the callback, and the save button stays hidden until onResponse or
     * onFailure shows it again.
     */
    private void savePage() {

        try {
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {

                tileEditText.setError("Enter valid title");

            } else {
                apiInterface.regisaterPage(prepPareJsonobject()).enqueue(this);
                saveButton.setVisibility(View.GONE);
                tileEditText.setError(null);
            }

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }


    /**
     * Handles the regisaterPage reply for savePage. On success the returned page_id and page_url
     * are stored as the current and share page, so later requests built from
     * PreferenceUtils.getPageiD use the id the server returned.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        JSONObject obj;
        try {
            // A null body becomes "null" and lands in the JSONException branch, which shows the
            // save button again.
            obj = new JSONObject(String.valueOf(response.body()));
            Log.d("raw", obj.toString());
            Boolean status = obj.getBoolean("success");

            if (status == true) {
                progressBar.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                saveflag = true;
                String mysavepageid = obj.getJSONObject("page_data").getString("page_id");
                PreferenceUtils.setPageiD(this, obj.getJSONObject("page_data").getString("page_id"));
                PreferenceUtils.setPreferenceKeySharepageid(this, mysavepageid);
                PreferenceUtils.setPreferenceKeySharepageurl(this, obj.getJSONObject("page_data").getString("page_url"));
                Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                progressBar.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                // Failure replies carry their text under "errormessage", not "message".
                Toast.makeText(this, obj.getString("errormessage"), Toast.LENGTH_LONG).show();

            }


        } catch (JSONException e) {
            e.printStackTrace();
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        saveButton.setVisibility(View.VISIBLE);
        Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
    }


    /**
     * Every branch is skipped when there is no network, so a finished camera or picker result is
     * dropped with only a toast; nothing is stored or uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isNetworkAvailable()) {

            // if the result is capturing Image
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                // The camera wrote straight to the FileProvider file created in cameraIntent, so
                // onCaptureImageResult reads mCurrentPhotoPath rather than the Intent's data.
                if (resultCode == Activity.RESULT_OK) {
                    videostat = 0;
                    onCaptureImageResult(data);
                    progresRelativeLayout.setVisibility(View.VISIBLE);
                    uploadProgressBar.setVisibility(View.VISIBLE);

                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // user cancelled Image capture
                } else {
                    // failed to capture image
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to get image", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == SELECT_FILE) {
                // onSelectFromGalleryResult copies the picked image, records it as an attachment
                // and uploads it.
                if (resultCode == Activity.RESULT_OK) {
                    onSelectFromGalleryResult(data);
                    progresRelativeLayout.setVisibility(View.VISIBLE);
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    if (mViewPager.getCurrentItem() == 2) {

                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // user cancelled image selection
                    Toast.makeText(getApplicationContext(), "User cancelled image Selection", Toast.LENGTH_SHORT).show();
                } else {
                    // failed to select image
                    Toast.makeText(getApplicationContext(), "Sorry! Failed ", Toast.LENGTH_SHORT).show();
                }

            } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
                // resultCode is not checked here. When the returned Intent is null, as after a
                // cancelled recording, getData throws NullPointerException and the catch shows the
                // cancellation toast.
                try {
                    type = 1;
                    Uri uri = data.getData();

                    picturePath = loadRealPathFromURI(uri);
                    File f = new File(picturePath);
                    ContentValues contentValues = new ContentValues();
                    // The row is written before the upload, so the pager can find the slide's type
                    // as soon as the path is added to viewpagerImagelist.
                    contentValues.put("attach_url", picturePath);
                    contentValues.put("type", "video");
                    contentValues.put("filename", f.getName());
                    sqLiteDatabase.insert("attachment", null, contentValues);
                    // Sends the file as multipart field "file" together with the user token; the
                    // JSON reply carries file.url and file.file_id.
                    AndroidNetworking.upload("https://api.example/api/app/app_file_upload")
                            .addMultipartFile("file", new File(picturePath))
                            .addMultipartParameter("token", PreferenceUtils.getUserId(this))
                            .setTag("uploadTest")
                            .setPriority(Priority.HIGH)
                            .build()
                            .setUploadProgressListener(new UploadProgressListener() {
                                @Override
                                public void onProgress(long bytesUploaded, long totalBytes) {
                                    uploadProgressBar.setVisibility(View.VISIBLE);
                                    // Percentage computed in long arithmetic, multiplying before
                                    // dividing so small fractions are not truncated to 0: 512 of
                                    // 2048 bytes gives 51200 / 2048 = 25.
                                    uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / totalBytes));
                                }
                            })
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        videoUrl = jsonObject.getJSONObject("file").getString("url");
                                        // The local path becomes the slide, and a frame from the
                                        // video becomes its thumbnail file "abc.png" through
                                        // savebitmap. saveUploadVideo then records the file id and
                                        // saves the page.
                                        viewpagerImagelist.add(picturePath);
                                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(picturePath, MediaStore.Video.Thumbnails.MINI_KIND);
                                        videothumbnail = savebitmap("abc", bmThumbnail);
                                        videothumbnailpath = videothumbnail.getAbsolutePath();
                                        saveUploadVideo(response.toString());

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(ANError error) {
                                    uploadProgressBar.setVisibility(View.GONE);
                                    Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                                }
                            });

                } catch (Exception e1) {
                    Toast.makeText(this, "user cancel file selection", Toast.LENGTH_SHORT).show();

                }


            } else if (requestCode == SELECT_VIDEO) {

                try {
                    Uri uri = data.getData();
                    picturePath = loadRealPathFromURI(uri);
                    File f = new File(picturePath);
                    ContentValues contentValues;

                    // videostat is 1 when the picker was opened from the video sheet; otherwise
                    // the row is typed "image".
                    if (videostat == 1) {
                        contentValues = new ContentValues();
                        contentValues.put("attach_url", picturePath);
                        contentValues.put("type", "video");
                        contentValues.put("filename", f.getName());

                    } else {
                        contentValues = new ContentValues();
                        contentValues.put("attach_url", picturePath);
                        contentValues.put("type", "image");
                        contentValues.put("filename", f.getName());
                    }
                    sqLiteDatabase.insert("attachment", null, contentValues);

                    AndroidNetworking.upload("https://api.example/api/app/app_file_upload")
                            .addMultipartFile("file", new File(picturePath))
                            .addMultipartParameter("token", PreferenceUtils.getUserId(this))
                            .setTag("uploadTest")
                            .setPriority(Priority.HIGH)
                            .build()
                            .setUploadProgressListener(new UploadProgressListener() {
                                @Override
                                public void onProgress(long bytesUploaded, long totalBytes) {
                                    uploadProgressBar.setVisibility(View.VISIBLE);
                                    uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / totalBytes));
                                }
                            })
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        videoUrl = jsonObject.getJSONObject("file").getString("url");
                                        viewpagerImagelist.add(picturePath);
                                        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(picturePath, MediaStore.Video.Thumbnails.MINI_KIND);
                                        videothumbnail = savebitmap("abc", bmThumbnail);
                                        videothumbnailpath = videothumbnail.getAbsolutePath();

                                        saveUploadVideo(response.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onError(ANError error) {
                                    uploadProgressBar.setVisibility(View.GONE);
                                    Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                                }
                            });
                    videostat = 1;

                } catch (Exception ex) {
                    Toast.makeText(this, "User Cancel video Recording", Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }


            }
        } else {
            Toast.makeText(this, "Check  your net connection", Toast.LENGTH_SHORT).show();

        }
    }


    //  Uploading the file to server
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        /**
         * The enclosing AsyncTask posts the file at mCurrentPhotoPath as multipart to the upload
         * endpoint with Apache HttpClient on a background thread, and reports percentage progress
         * to the upload bar through publishProgress. Errors from the bar in onPreExecute are
         * swallowed.
         */
        @Override
        protected void onPreExecute() {

            // setting progress bar to zero
            try {
                uploadProgressBar.setProgress(0);
                uploadProgressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Making progress bar visible
            try {
                uploadProgressBar.setVisibility(View.VISIBLE);
                uploadProgressBar.setProgress(progress[0]);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        private String uploadFile() {
            String responseString;
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.useragent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");
            HttpPost httppost = new HttpPost("https://api.example/api/app/app_file_upload");
            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {
                            @Override
                            public void transferred(long num) {
                                // Bytes written so far divided by totalSize, for example 300 of
                                // 1200 gives 25. totalSize is read when the listener fires, after
                                // the assignment below has set it.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                File sourceFile = new File(mCurrentPhotoPath);
                // Adding file data to http body
                entity.addPart("file", new FileBody(sourceFile));

                // Extra parameters passed to server
                entity.addPart("token", new StringBody(PreferenceUtils.getUserId(PageEditActvity.this)));
                // The content length is taken after all parts are added and before execute, so the
                // progress listener divides by the full body size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();
                int statusCode = response.getStatusLine().getStatusCode();
                // Non-200 statuses and the two caught exception types become strings, so
                // doInBackground returns text for these failures instead of throwing.
                if (statusCode == HttpStatus.SC_OK) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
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
            // The response string is not inspected.
            super.onPostExecute(result);
        }
    }


    /**
     * File.createTempFile appends random digits to the prefix, so names stay unique within one
     * second. It throws IOException if the DCIM/Camera directory does not exist.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    /**
     * Handles only the Utility read-storage request code, and on a grant replays the action
     * recorded in checkpstat. Only the first result is checked, so when several permissions were
     * requested together the first one decides.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkpstat == 1) {
                        videostat = 0;
                        PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                    } else if (checkpstat == 3) {
                        recordVideo();
                        videostat = 1;
                    } else if (checkpstat == 2) {
                        PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_VIDEO);
                        videostat = 1;
                    } else if (checkpstat == 4) {
                        // checkpstat 4 covers both camera buttons; thumbnailstat, set when the
                        // button was tapped, still decides whether the photo replaces a thumbnail.
                        cameraIntent();

                    }

                } else {
                    Toast.makeText(this, "Camera ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Writes the photo to a file from createPhotoFile through a FileProvider content Uri. The loop
     * grants read and write access on that Uri to each activity that can handle the capture
     * intent, because the camera app writes into it. If the file or Uri cannot be made, the
     * exception is logged and no camera opens.
     */
    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            photoFile = createPhotoFile();
            // The authority must match a FileProvider declared for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.torvavex.com.torvavex.provider",
                    photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);

        } catch (Exception ex) {
            ex.printStackTrace();
            checkpstat = 4;
            PreferenceUtils.setPreferenceYoutubekey(PageEditActvity.this, "");

        }


    }


    /**
     * Records an attachment row for the finished photo, either replacing the slide being
     * re-thumbnailed or adding a discimage, and uploads the file. The reply then either asks the
     * server to change a video thumbnail or adds the photo as a new slide through saveUpload. The
     * data Intent is not used.
     */
    private void onCaptureImageResult(Intent data) {
        File destination = new File(Environment.getExternalStorageDirectory(),
                System.currentTimeMillis() + ".jpg");
        File f = new File(mCurrentPhotoPath);

        if (thumbnailstat == 1) {
            String sql = "delete from attachment where attach_url=?";
            // The old slide's row is deleted and the photo is inserted typed "video", so the
            // adapter still treats the slide as a video and, while thumbnailstat is 1, shows this
            // photo at thumbnailPosition.
            sqLiteDatabase.execSQL(sql, new Object[]{viewpagerImagelist.get(thumbnailPosition).toString()});
            ContentValues contentValues = new ContentValues();
            contentValues.put("attach_url", mCurrentPhotoPath);
            contentValues.put("type", "video");
            contentValues.put("filename", f.getName());

            sqLiteDatabase.insert("attachment", null, contentValues);


            // Replacing rather than inserting keeps viewpagerImagelist the same length as
            // metaidlist and imagethum, so indices still match.
            viewpagerImagelist.remove(thumbnailPosition);

            viewpagerImagelist.add(thumbnailPosition, mCurrentPhotoPath);
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("attach_url", mCurrentPhotoPath);
            contentValues.put("type", "discimage");
            contentValues.put("filename", f.getName());
            sqLiteDatabase.insert("attachment", null, contentValues);
        }


        Toast.makeText(this, "" + picturePath, Toast.LENGTH_SHORT).show();
        File sourceFile = new File(mCurrentPhotoPath);
        AndroidNetworking.upload("https://api.example/api/app/app_file_upload")
                .addMultipartFile("file", sourceFile)
                .addMultipartParameter("token", PreferenceUtils.getUserId(this))
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // Same percentage as the other uploads. The bar is not made visible here;
                        // onActivityResult shows it after this method returns.
                        uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / totalBytes));
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        uploadProgressBar.setVisibility(View.GONE);
                        Toast.makeText(PageEditActvity.this, "File uploaded", Toast.LENGTH_SHORT).show();
                        thumbnailSheetDialog.dismiss();
                        // thumbnailstat is read when the reply arrives, so starting another
                        // capture in the meantime changes which branch runs.
                        if (thumbnailstat == 1) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.toString());
                                thumbnailfileid = jsonObject.getJSONObject("file").getInt("file_id");
                                // Sends the uploaded image's file_id and the slide's meta_id to
                                // change_video_thumbnail. On success a new adapter is set so the
                                // slide redraws.
                                Call<String> pageThumbnail = apiInterface.change_video_thumbnail(prepPareJsonobjectthumbnail());
                                pageThumbnail.enqueue(new retrofit2.Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {
                                        JSONObject thubnail;
                                        try {
                                            thubnail = new JSONObject(String.valueOf(response.body()));
                                            boolean bresponse = thubnail.getBoolean("success");
                                            if (bresponse) {
                                                Toast.makeText(PageEditActvity.this, "Thumbnail Changed", Toast.LENGTH_SHORT).show();
                                                mviewPagerAdapter = new CustomPagerAdapter(PageEditActvity.this, viewpagerImagelist);
                                                mViewPager.setAdapter(mviewPagerAdapter);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {
                                        Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            saveUpload(response.toString(), mCurrentPhotoPath);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        progresRelativeLayout.setVisibility(View.GONE);
                        Toast.makeText(PageEditActvity.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Body for change_video_thumbnail: the uploaded file id, this page's myid, and the meta id of
     * the slide being changed.
     */
    private String prepPareJsonobjectthumbnail() {
        ThumbnailModel thumbnailModel = new ThumbnailModel();
        thumbnailModel.setToken(PreferenceUtils.getUserId(this));
        thumbnailModel.setFile_id(thumbnailfileid);
        thumbnailModel.setPage_id(myid);
        thumbnailModel.setMeta_id(thumbnailMetaId);
        Gson gson = new Gson();
        String json = gson.toJson(thumbnailModel);
        return json;
    }

    /**
     * Does nothing when data is null. Otherwise it decodes the picked image, writes it as a
     * full-quality JPEG named by the current milliseconds in external storage, records its row,
     * and uploads that copy, so the upload has a real file path whatever Uri the picker returned.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;

        try {
            if (data != null) {
                // The whole image is decoded into memory. An IOException from the resolver ends
                // the method through the outer catch, before any row is written or upload started.
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());

                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                File destination = new File(Environment.getExternalStorageDirectory(),
                        System.currentTimeMillis() + ".jpg");
                picturePath = destination.getAbsolutePath();
                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // videostat decides the row type: "video" if the video sheet was last used,
                // otherwise "discimage".
                if (videostat == 1) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("attach_url", picturePath);
                    File f = new File(picturePath);

                    contentValues.put("type", "video");
                    contentValues.put("filename", f.getName());
                    sqLiteDatabase.insert("attachment", null, contentValues);
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("attach_url", picturePath);
                    File f = new File(picturePath);
                    contentValues.put("type", "discimage");
                    contentValues.put("filename", f.getName());
                    sqLiteDatabase.insert("attachment", null, contentValues);

                }


                AndroidNetworking.upload("https://api.example/api/app/app_file_upload")
                        .addMultipartFile("file", new File(picturePath))
                        .addMultipartParameter("token", PreferenceUtils.getUserId(this))
                        .setTag("uploadTest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                uploadProgressBar.setVisibility(View.VISIBLE);
                                uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / totalBytes));
                            }
                        })
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // galleryThumbnailstat is read when the reply arrives. After a
                                // successful thumbnail change the flag is reset and the activity
                                // finishes; this branch does not touch the slide lists.
                                if (galleryThumbnailstat == 1) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        thumbnailfileid = jsonObject.getJSONObject("file").getInt("file_id");
                                        Call<String> pageThumbnail = apiInterface.change_video_thumbnail(prepPareJsonobjectthumbnail());
                                        pageThumbnail.enqueue(new retrofit2.Callback<String>() {
                                            @Override
                                            public void onResponse(Call<String> call, Response<String> response) {
                                                JSONObject thubnail;
                                                try {
                                                    thubnail = new JSONObject(String.valueOf(response.body()));
                                                    boolean bresponse = thubnail.getBoolean("success");
                                                    if (bresponse) {
                                                        Toast.makeText(PageEditActvity.this, "Thumbnail Changed", Toast.LENGTH_SHORT).show();
                                                        galleryThumbnailstat = 0;
                                                        finish();
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onFailure(Call<String> call, Throwable t) {
                                                Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    // Other uploads become new slides, using the copied file's
                                    // path.
                                    saveUpload(response.toString(), picturePath);
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                progresRelativeLayout.setVisibility(View.GONE);
                                Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a content Uri to a filesystem path through the MediaStore DATA column.
     * loadInBackground runs the query on the calling thread, here the main thread. If the Uri
     * lacks that column, getColumnIndexOrThrow throws IllegalArgumentException, which the catch in
     * onActivityResult reports as a cancellation.
     */
    private String loadRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Turns an upload reply into a new slide. attachlist is reset to this file id, the path is
     * appended to the three per-slide lists with meta id 0, and the page is saved if a title
     * exists. The lists are then reversed and a new adapter set, so loaded slides [C,B,A] plus a
     * new D become [C,B,A,D] and then [D,A,B,C].
     */
    public void saveUpload(String result, String path) {
        progresRelativeLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            attachlist.clear();
            attachlist.add( jsonObject.getJSONObject("file").getInt("file_id"));
            viewpagerImagelist.add(path);
            // An image serves as its own thumbnail entry.
            imagethum.add(path);
            metaidlist.add(0);
            // imageurl tracks images only; a video upload leaves the last image URL in place.
            if (videostat != 1) {
                imageurl = jsonObject.getJSONObject("file").getString("url");
            }

            Toast.makeText(this, "file upload.....", Toast.LENGTH_SHORT).show();
            uploadProgressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                Toast.makeText(this, "Please add page title", Toast.LENGTH_SHORT).show();

                tileEditText.setError("page  title is compulsory");
            } else {
                savePage();
            }
            Collections.reverse(metaidlist);
            Collections.reverse(imagethum);
            Collections.reverse(viewpagerImagelist);
            mviewPagerAdapter = new CustomPagerAdapter(PageEditActvity.this, viewpagerImagelist);
            mViewPager.setAdapter(mviewPagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            leftnav.setVisibility(View.VISIBLE);
            rightnav.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the bitmap as lossless PNG in Base64; the DEFAULT flag inserts line breaks into the
     * output.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }


    /**
     * When the YouTube key preference is non-empty, imports every row of the youtube table as a
     * "youtube" slide whose thumbnail is its attach_url, then saves the page. youtube_attachments
     * is cleared first so only this batch is sent.
     */
    @Override
    protected void onResume() {
        String youtubekey = PreferenceUtils.getPreferenceYoutubekey(this);
        if (!TextUtils.isEmpty(youtubekey)) {
            YoutubeAttachment4 youtubeAttachment4 = null;
            String query = "select *  from  youtube";
            Cursor c = sqLiteDatabase.rawQuery(query, null);
            youtube_attachments.clear();
            while (c.moveToNext()) {
                youtubeAttachment4 = new YoutubeAttachment4();
                // Column 2 is the integer id column and column 0 is attach_url; getString returns
                // the integer id as text.
                youtubeAttachment4.setVideo_id(c.getString(2));
                youtubeAttachment4.setVideo_thumbnail(c.getString(0));
                imagethum.add(c.getString(0));
                metaidlist.add(0);
                youtube_attachments.add(youtubeAttachment4);
                viewpagerImagelist.add(c.getString(0));
                ContentValues contentValues = new ContentValues();
                contentValues.put("attach_url", c.getString(0));
                contentValues.put("type", "youtube");
                // filename holds the row's videourl, which the adapter opens for YouTube slides.
                contentValues.put("filename", c.getString(3));
                sqLiteDatabase.insert("attachment", null, contentValues);
            }
            // savePage runs before the table is emptied and the key cleared; those two steps stop
            // the same rows from being imported on the next resume.
            savePage();
            sqLiteDatabase.execSQL("delete from youtube");
            Collections.reverse(metaidlist);
            Collections.reverse(imagethum);
            Collections.reverse(viewpagerImagelist);
            mviewPagerAdapter = new CustomPagerAdapter(this, viewpagerImagelist);
            mViewPager.setAdapter(mviewPagerAdapter);
            PreferenceUtils.setPreferenceYoutubekey(this, "");

        }

        super.onResume();
    }

    /**
     * Names the file the same way as createImageFile, but stores the plain absolute path in
     * mCurrentPhotoPath, which onCaptureImageResult later reads.
     */
    private File createPhotoFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "Camera");
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("mylog", "Path: " + mCurrentPhotoPath);
        return image;
    }
    /**
     * Body for addVideoThumbnail: the token, the uploaded thumbnail's file id, the video's server
     * URL from the last upload, and the page id from preferences.
     */
    private String prepPareJsonobjectVideoThumbnail() {
        VideoThumbnail videoThumbnail = new VideoThumbnail();
        videoThumbnail.setToken(PreferenceUtils.getUserId(this));
        videoThumbnail.setFile_id(videothumbnailfileid);
        videoThumbnail.setVideo_url(videoUrl);
        videoThumbnail.setPage_id(PreferenceUtils.getPageiD(this));
        Gson gson = new Gson();
        String json = gson.toJson(videoThumbnail);
        return json;
    }

    /**
     * Writes bmp as PNG to Movies/<filename>.png. If that file already exists it is deleted and
     * the output goes to <external root>/<filename>.png instead, so with "abc" a second video's
     * frame lands in the root. The File is returned even when the write failed.
     */
    private File savebitmap(String filename, Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        OutputStream outStream = null;
        File file = new File(path, "/" + filename + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, filename + ".png");
            Log.e("file exist", "" + file + ",Bitmap= " + filename);
        }
        try {
            outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Like saveUpload, but for a video. The caller has already appended the slide path, so only
     * the thumbnail path and meta id 0 are added here. The page is saved through
     * savePageWithVideoThumbnail, then the lists are reversed and a new adapter is set.
     */
    public void saveUploadVideo(String result) {
        progresRelativeLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            attachlist.clear();
            attachlist.add( jsonObject.getJSONObject("file").getInt("file_id"));
            metaidlist.add(0);
            imagethum.add(videothumbnailpath);
            if (videostat != 1) {
                imageurl = jsonObject.getJSONObject("file").getString("url");
            }
            Toast.makeText(this, "file upload.....", Toast.LENGTH_SHORT).show();
            uploadProgressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                Toast.makeText(this, "Please add page title", Toast.LENGTH_SHORT).show();

                tileEditText.setError("page  title is compulsory");
            } else {
                savePageWithVideoThumbnail();

            }
            Collections.reverse(metaidlist);
            Collections.reverse(imagethum);
            Collections.reverse(viewpagerImagelist);
            mviewPagerAdapter = new CustomPagerAdapter(PageEditActvity.this, viewpagerImagelist);
            mViewPager.setAdapter(mviewPagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            leftnav.setVisibility(View.VISIBLE);
            rightnav.setVisibility(View.VISIBLE);
            // Setting a new adapter fires no page-selected event, so the player icon is set here
            // for the current item.
            if (isPlayable(mViewPager.getCurrentItem())) {
                player.setVisibility(View.VISIBLE);
            } else {
                player.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains three requests: it saves the page, uploads the frame thumbnail, and registers that
     * thumbnail with addVideoThumbnail. Each step starts only from the previous step's success
     * callback, and the save button returns after the first reply.
     */
    public void savePageWithVideoThumbnail() {

        try {
            Call<String> regisaterPageCall = apiInterface.regisaterPage(prepPareJsonobject());
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                tileEditText.setError("Enter valid title");
                PreferenceUtils.setPreferenceKeyCannedmessage(this, "");
            } else {
                regisaterPageCall.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        JSONObject obj;
                        try {
                            obj = new JSONObject(String.valueOf(response.body()));
                            Log.d("raw", obj.toString());
                            Boolean status = obj.getBoolean("success");

                            if (status == true) {
                                progressBar.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                                saveflag = true;
                                String mysavepageid = obj.getJSONObject("page_data").getString("page_id");
                                emailsharepageid = mysavepageid;
                                PreferenceUtils.setPageiD(PageEditActvity.this, obj.getJSONObject("page_data").getString("page_id"));
                                PreferenceUtils.setPreferenceKeySharepageid(PageEditActvity.this, mysavepageid);
                                PreferenceUtils.setPreferenceKeySharepageurl(PageEditActvity.this, obj.getJSONObject("page_data").getString("page_url"));

                                AndroidNetworking.upload("https://api.example/api/app/app_file_upload")
                                        .addMultipartFile("file", new File(videothumbnailpath))
                                        .addMultipartParameter("token", PreferenceUtils.getUserId(PageEditActvity.this))
                                        .setTag("uploadTest")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .setUploadProgressListener(new UploadProgressListener() {
                                            @Override
                                            public void onProgress(long bytesUploaded, long totalBytes) {
                                                uploadProgressBar.setVisibility(View.VISIBLE);
                                                uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / totalBytes));
                                            }
                                        })
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                try {
                                                    JSONObject jsonObject = new JSONObject(response.toString());
                                                    videothumbnailfileid = jsonObject.getJSONObject("file").getString("file_id");
                                                    // saveUploadVideo reversed the lists before this
                                                    // reply arrives, which moved the newly appended
                                                    // thumbnail to index 0; this line swaps its local
                                                    // path for the server URL.
                                                    imagethum.set(0, jsonObject.getJSONObject("file").getString("url"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }


                                                // Runs after the try even when parsing the reply
                                                // failed; videothumbnailfileid then keeps its
                                                // previous value.
                                                Call<String> videoThumbnailCall = apiInterface.addVideoThumbnail(prepPareJsonobjectVideoThumbnail());
                                                videoThumbnailCall.enqueue(new retrofit2.Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {

                                                        JSONObject obj;
                                                        try {

                                                            obj = new JSONObject(String.valueOf(response.body()));

                                                            Boolean status = obj.getBoolean("success");
                                                            if (status == true) {
                                                                uploadProgressBar.setVisibility(View.GONE);
                                                                Toast.makeText(PageEditActvity.this, "Page  Updated", Toast.LENGTH_SHORT).show();
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                        uploadProgressBar.setVisibility(View.GONE);
                                                        Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                                                    }

                                                });

                                            }

                                            @Override
                                            public void onError(ANError error) {
                                                uploadProgressBar.setVisibility(View.GONE);
                                                Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            } else {
                                progressBar.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                                Toast.makeText(PageEditActvity.this, obj.getString("errormessage") + "test upload", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            saveButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        saveButton.setVisibility(View.VISIBLE);
                        Toast.makeText(PageEditActvity.this, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
                saveButton.setVisibility(View.GONE);
                tileEditText.setError(null);
            }

        } catch (Exception Ex) {
            Ex.printStackTrace();
        }

    }

    /**
     * Alternative adapter driven by parallel type and thumbnail lists instead of the attachment
     * table. Its page count comes from the activity's viewpagerImagelist. Video and youtube_video
     * slides open in MainPreview, and every other type opens in ImagePreviewOffline4.
     */
    class CustomPagerAdapter4 extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<String> slides;
        ArrayList<String> types;
        ArrayList<String> thumbnails;

        public CustomPagerAdapter4(Context context, ArrayList<String> viewpagerImagelist, ArrayList<String> type, ArrayList<String> thumb) {
            mContext = context;
            types = type;
            thumbnails = thumb;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return viewpagerImagelist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int myposition = mViewPager.getCurrentItem();
                    String filepath = slides.get(myposition).toString();
                    String type = types.get(myposition).toString();

                    if (type.equals("video")) {
                        Intent i = new Intent(PageEditActvity.this, MainPreview.class);
                        i.putExtra("path", slides.get(myposition));
                        startActivity(i);
                    } else if (type.equals("youtube_video")) {
                        Intent i = new Intent(PageEditActvity.this, MainPreview.class);
                        i.putExtra("path", slides.get(myposition));
                        startActivity(i);
                    } else {
                        Intent i = new Intent(PageEditActvity.this, ImagePreviewOffline4.class);
                        i.putExtra("path", slides.get(myposition));
                        startActivity(i);

                    }
                }
            });
            ImageView imgplayer = itemView.findViewById(R.id.palyer4);

            ImageView imageView = itemView.findViewById(R.id.imageView);
            if (types.get(position).toString().equals("video")) {
                String sql = "select *  from  attachment where attach_url=?";
                Cursor c = sqLiteDatabase.rawQuery(sql, new String[]{slides.get(position).toString()});


                while (c.moveToNext()) {
                    c.getString(1);
                }
                // A video frame is set first, and Picasso's load of the defaultvideo drawable
                // replaces it once loaded.
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(viewpagerImagelist.get(position).toString(), MediaStore.Video.Thumbnails.MINI_KIND);
                imageView.setImageBitmap(bmThumbnail);

                Picasso.with(mContext).load(R.drawable.defaultvideo).into(imageView);
            } else if (types.get(position).toString().equals("youtube_video")) {

                Picasso.with(mContext).load(slides.get(position).toString()).into(imageView);

            } else {
                Picasso.with(mContext).load(slides.get(position).toString()).into(imageView);
            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }

}
