/*
 * Lets a user compose a page from a title, body text and a slideshow of media, and registers it
 * with a web service. Each camera photo, gallery image, recorded or picked video is recorded as a
 * row in a local SQLite table keyed by its path, then uploaded as multipart; the returned file_id
 * goes into attachlist, and saveUpload or saveUploadVideo then sends the page through Retrofit
 * using prepPareJsonobject. The page_id from the first successful save is kept in preferences so
 * later saves name the same page. Video saves go on to upload a thumbnail and attach it.
 * viewpagerImagelist is shared with CustomPagerAdapter, which looks each slide's type up in SQLite
 * by path.
 */
package com.torvavex.com.ninjagramapp;

import android.Manifest;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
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
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iceteck.silicompressorr.SiliCompressor;
import com.torvavex.com.ninjagramapp.Fragments.ShareBottomFragmentForNewPageShare;
import com.torvavex.com.ninjagramapp.model.NewPageClass;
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
import java.net.URISyntaxException;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Implements the Retrofit String callback so that savePage can pass the activity itself; the
 * onResponse and onFailure below handle only that plain page save, while
 * savePageWithVideoThumbnail uses its own anonymous callback.
 */
public class NewPagesActivity extends AppCompatActivity implements retrofit2.Callback<String> {
    ImageView pagemenu;
    private Menu collapsedMenu;
    Button buttonaddCanneMessage;
    String Title;
    /**
     * Set by the app bar offset listener: false once the bar has scrolled more than 200 pixels,
     * true otherwise.
     */
    private boolean appBarExpanded = true;
    FFmpeg ffmpeg;
    /**
     * Server URL of the most recently uploaded video, taken from the upload response's file.url
     * and read later by prepPareJsonobjectVideoThumbnail.
     */
    String videoUrl;

    /**
     * 1 while a video flow (record or pick video) is under way, 0 for image flows; saveUpload and
     * saveUploadVideo store imageurl only when it is not 1, and onSelectFromGalleryResult picks
     * the row type from it.
     */
    int videostat;
    ImageView leftnav, rightnav;
    TextView txtchangethumbnail;
    AppBarLayout appBarLayout;
    /**
     * The four request codes pick the branch in onActivityResult; MEDIA_TYPE_IMAGE and
     * MEDIA_TYPE_VIDEO pick the file name pattern in getOutputMediaFile.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int SELECT_FILE = 300;
    private static final int SELECT_VIDEO = 400;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    View youtube;
    EditText contentEditText;
    RelativeLayout progresRelativeLayout;
    ApiInterface apiInterface;
    CustomPagerAdapter mviewPagerAdapter;
    CustomPagerAdapter mCustomPagerAdapter;
    /**
     * Local path of the latest picked or recorded file. Upload callbacks read this field when they
     * complete, not when the upload starts, so they see whatever file was picked last.
     */
    String picturePath;
    /**
     * Slide sources in display order: local file paths for photos and videos, thumbnail URLs for
     * YouTube entries. The same list object is handed to every CustomPagerAdapter and is reversed
     * in place after each addition.
     */
    ArrayList<String> viewpagerImagelist = new ArrayList<String>();
    /**
     * YouTube entries built in onResume from the local youtube table; serialized into the next
     * page save and then cleared by prepPareJsonobject.
     */
    ArrayList<YoutubeAttachment4> youtube_attachments = new ArrayList<YoutubeAttachment4>();
    ImageView camera, gallary, video, player;
    String emailsharepageid;
    ViewPager mViewPager;
    ProgressBar progressBar, uploadProgressBar;
    ProgressBar uploadstatproProgressBar;
    /**
     * Remembers which action asked for permission so onRequestPermissionsResult can start it
     * again: 1 gallery image, 2 gallery video, 3 record video, 4 camera photo.
     */
    int checkpstat;
    Button preview, share, saveButton;
    CollapsingToolbarLayout collapsingToolbar;
    ImageView baImageView;
    EditText tileEditText;
    /**
     * Becomes true after any page save that the server reports as successful.
     */
    boolean saveflag = false;
    /**
     * Handle to the private "quickpage" database holding the attachment and youtube tables.
     */
    SQLiteDatabase sqLiteDatabase;
    File photoFile;
    TextView txtuploadinstat;
    String pageUrl;
    ArrayList<String> videothumbnails = new ArrayList<String>();
    BottomSheetDialog mBottomSheetDialog;
    String videothumbnailpath;
    /**
     * PNG thumbnail of the last uploaded video, written by savebitmap; its absolute path is kept
     * in videothumbnailpath for the later thumbnail upload.
     */
    File videothumbnail;
    private Uri fileUri;
    LinearLayout layout_record, layout_gallary;

    /**
     * Optional id passed in by the launching intent; sent with the page only when non-empty.
     */
    String con_id;
    String videothumbnailfileid;
    /**
     * Full multipart length set by UploadFileToServer before it executes, so its progress callback
     * can turn transferred bytes into a percentage.
     */
    long totalSize = 0;
    /**
     * Server file ids waiting to be sent with the next page save. saveUpload and saveUploadVideo
     * clear it before adding, so it holds at most one id, and prepPareJsonobject clears it again
     * after serializing.
     */
    ArrayList<Integer> attachlist = new ArrayList<Integer>();

    /**
     * Path of the file the camera writes into. createPhotoFile stores a plain path, which
     * onCaptureImageResult needs to build a File; createImageFile stores it with a "file:" prefix.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pages);
        // Opens the same database on each launch, so rows written in earlier sessions are still
        // present and lookups by path can match them.
        sqLiteDatabase = openOrCreateDatabase("quickpage", MODE_PRIVATE, null);

        // The create statements throw once the tables exist; the empty catch lets later launches
        // reuse the existing tables. Title is read first in the block, so it is assigned either
        // way.
        try {
            Title = getIntent().getStringExtra("pageTitle");
            String createAttachment = "create table attachment (attach_url text,type text,filename text)";
            sqLiteDatabase.execSQL(createAttachment);
            String createYoutube = "create table youtube (attach_url text,type text,id integer, videourl  text)";
            sqLiteDatabase.execSQL(createYoutube);

        } catch (Exception ex) {

        }
        Utility.checkPermission(NewPagesActivity.this);
        try {
            // Asks for camera and storage access up front with request code 123; the button
            // handlers below check again before each capture.
            ActivityCompat.requestPermissions(NewPagesActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // Resets the stored page id to "0" so the first save registers a new page;
        // prepPareJsonobject parses this value as an integer.
        PreferenceUtils.setPageiD(NewPagesActivity.this, "0");
        setToolbar();
        // bindotherview must run before initialize, because initialize attaches listeners to
        // pagemenu, preview and saveButton, which are looked up here.
        bindotherview();

        initialize();
        if (!TextUtils.isEmpty(Title)) {
            tileEditText.setText(Title);
        }
        try {
            con_id = getIntent().getStringExtra("con_id");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs after initialize, which binds collapsingToolbar and appBarLayout that these two
        // methods use.
        setBitmapPalete();
        setAppBar();
        setToolbar();
        setupViewPagescroll();

    }

    int count = 1;
    int galleryUploadCount = 1;

    /**
     * Shows the play overlay only while the selected slide is a video or YouTube entry, using
     * isPlayable on the new position.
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

    /** True for a video or YouTube slide (the attachment row's type). */
    private boolean isPlayable(int position) {
        // Only the first row with this path is read; a path with no row yields an empty type and
        // so counts as not playable.
        Cursor c = sqLiteDatabase.rawQuery("select type from attachment where attach_url=?", new String[]{viewpagerImagelist.get(position)});
        String type = c.moveToFirst() ? c.getString(0) : "";
        c.close();
        return type.equals("video") || type.startsWith("youtube");
    }

    /**
     * Binds the views that initialize wires up afterwards; the two calls must keep this order.
     */
    private void bindotherview() {
        pagemenu = findViewById(R.id.pagemenu);
        baImageView = findViewById(R.id.imagback);
        preview = findViewById(R.id.preview);
        saveButton = findViewById(R.id.btnsave);
        progressBar = findViewById(R.id.progressBar2);

    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
        }
    }

    /**
     * Tracks whether the collapsing app bar is open. verticalOffset is zero or negative: at -250
     * the absolute value exceeds 200, so the bar counts as collapsed; at -150 it still counts as
     * expanded. The options menu is rebuilt on every offset change.
     */
    private void setAppBar() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //  Vertical offset == 0 indicates appBar is fully  expanded.
                Log.d(MainActivity.class.getSimpleName(), "onOffsetChanged: verticalOffset: " + verticalOffset);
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
     * Palette analyses the bitmap off the main thread and calls back later; the vibrant colour, or
     * colorPrimary when none is found, becomes the collapsed toolbar's scrim colour.
     */
    private void setBitmapPalete() {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_email);
        Palette.from(bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        int vibrantColor = palette.getVibrantColor(getResources().getColor(R.color.colorPrimary));
                        // Set the color of status bar adding black_trans80 over vibrant color.
                        // set the color to CollapsingToolbarLayout while it is not collapsed.
                        collapsingToolbar.setContentScrimColor(vibrantColor);
                        collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.black_trans80));
                    }
                });
    }

    /**
     * Binds the remaining views, attaches every button handler, builds the bottom sheet that
     * offers record or pick video, and creates the Retrofit client used for page saves.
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
        uploadstatproProgressBar= findViewById(R.id.uploadstatprogressBar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        player = findViewById(R.id.palyer);
        youtube = findViewById(R.id.youtube);
        txtuploadinstat = findViewById(R.id.txtUploadingstat);
        leftnav = findViewById(R.id.left_nav);
        rightnav = findViewById(R.id.right_nav);
        buttonaddCanneMessage = findViewById(R.id.btnaddcanemessage);
        buttonaddCanneMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewPagesActivity.this, CannedMessage.class);
                startActivity(i);
            }
        });

        // Sheet shown by the video button; its two rows start either the camera recorder or the
        // gallery video picker.
        mBottomSheetDialog = new BottomSheetDialog(NewPagesActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.attachmentbottomsheet, null);
        mBottomSheetDialog.setContentView(sheetView);
        layout_record = sheetView.findViewById(R.id.layout_record);
        layout_gallary = sheetView.findViewById(R.id.layout_gallary);

        // videostat and checkpstat are set before the permission check so that, if permission is
        // granted later, onRequestPermissionsResult starts recording. A title is not required when
        // permission is already present.
        layout_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videostat = 1;
                checkpstat = 3;
                if (Utility.checkPermission(NewPagesActivity.this)) {
                    recordVideo();
                } else {
                    if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                        Toast.makeText(NewPagesActivity.this, "Please enter title of page", Toast.LENGTH_SHORT).show();

                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });

        // Picking a video needs a title first, since saveUploadVideo only saves the page when a
        // title exists.
        layout_gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                    Toast.makeText(NewPagesActivity.this, "Please enter title of page", Toast.LENGTH_SHORT).show();

                } else {
                    checkpstat = 2;
                    videostat = 1;
                    if (Utility.checkPermission(NewPagesActivity.this)) {
                        // Clearing the YouTube key stops onResume, which runs when the picker
                        // returns, from importing YouTube rows again.
                        PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_VIDEO);
                    }
                }
                mBottomSheetDialog.dismiss();
            }
        });

        // Moves the pager one slide forward; rightnav below moves one slide back.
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
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the preview screen and clears the YouTube key so returning here does not
                // trigger an import in onResume.
                Intent i = new Intent(NewPagesActivity.this, PagePreviewActivity.class);
                startActivity(i);
                PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // emailsharepageid stays null until a save succeeds, so sharing before the first
                // save passes a null page id to the sheet and to preferences.
                ShareBottomFragmentForNewPageShare shareBottomsheetFragment = new ShareBottomFragmentForNewPageShare();
                Bundle bundle = new Bundle();
                bundle.putString("email", emailsharepageid);
                bundle.putString("token", PreferenceUtils.getUserId(NewPagesActivity.this));
                FragmentManager fm = getSupportFragmentManager();
                PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                PreferenceUtils.setPreferenceEmailPageID(NewPagesActivity.this, emailsharepageid);
                shareBottomsheetFragment.setArguments(bundle);
                shareBottomsheetFragment.show(fm, shareBottomsheetFragment.getTag());
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                savePage();


            }
        });
        // Gallery image flow: checkpstat 1 is recorded before the title check so a later
        // permission grant reopens the image chooser.
        gallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkpstat = 1;

                if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                    Toast.makeText(NewPagesActivity.this, "Please add page title first  and then  upload image", Toast.LENGTH_SHORT).show();

                } else {

                    videostat = 0;
                    if (Utility.checkPermission(NewPagesActivity.this)) {
                        PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                    }

                }


            }
        });
        // Leaving through the back image stores "main" as the state, the same as onBackPressed.
        baImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setState(NewPagesActivity.this, "main");
                finish();
            }
        });
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                mBottomSheetDialog.show();
            }
        });

        // After YoutubeActivity returns, onResume imports rows from the youtube table whenever the
        // YouTube key preference is non-empty.
        youtube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewPagesActivity.this, YoutubeActivity.class));
            }
        });
        // Re-requests permissions on each tap with request code 0, but only starts the camera when
        // Utility.checkPermission already returned true.
        camera.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                boolean result = Utility.checkPermission(NewPagesActivity.this);
                try {
                    ActivityCompat.requestPermissions(NewPagesActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                if (result) {
                    checkpstat = 4;
                    PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                    cameraIntent();
                }
            }
        });

        // Lenient Gson accepts loosely formed JSON. The scalars converter is added first so String
        // responses arrive as raw text, which the callbacks parse with JSONObject.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://pages.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);


        // This adapter is not attached to the pager here; the pager only gets an adapter in
        // saveUpload, saveUploadVideo and onResume.
        mviewPagerAdapter = new CustomPagerAdapter(this, viewpagerImagelist);


    }

    /**
     * Starts the system video recorder; quality extra 0 asks for low quality. The result comes
     * back to onActivityResult under CAMERA_CAPTURE_VIDEO_REQUEST_CODE.
     */
    private void recordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

        boolean result = Utility.checkPermission(NewPagesActivity.this);
        try {
            ActivityCompat.requestPermissions(NewPagesActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (result) {
            try {
                PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Wraps the planned media file in a file URI; getOutputMediaFile can return null, as described
     * there.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Builds a path in the public Pictures directory under "Android File Upload", creating the
     * directory if needed. Returns null if the directory cannot be made or if type is neither
     * image nor video. Names are IMG_ or VID_ followed by a yyyyMMdd_HHmmss stamp, with .jpg or
     * .mp4.
     */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;

        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Android File Upload");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("demo", "Oops! Failed create Android File Upload directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");

        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "VID_" + timeStamp + ".mp4");

        }

        return mediaFile;
    }


    /**
     * Serializes the page as JSON: token, content, title, stored page id, thumbnails, optional
     * con_id, YouTube entries and attachment ids. Serializing happens before the two lists are
     * cleared, so each id is sent once; a page id that is not a number makes parseInt throw, which
     * the caller's catch absorbs.
     */
    private String prepPareJsonobject() {
        NewPageClass newPageClass = new NewPageClass();
        newPageClass.setToken(PreferenceUtils.getUserId(NewPagesActivity.this));
        newPageClass.setPost_content(contentEditText.getText().toString());
        newPageClass.setPost_title(tileEditText.getText().toString());
        newPageClass.setPage_id(Integer.parseInt(PreferenceUtils.getPageiD(NewPagesActivity.this)));
        newPageClass.setVideo_thumbnail(videothumbnails);
        if (!TextUtils.isEmpty(con_id)) {
            newPageClass.setCon_id(con_id);
        }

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
     * An empty title only marks the field and clears the canned message preference. Otherwise the
     * save is queued and the button is hidden until onResponse or onFailure shows it again.
     */
    private void savePage() {
        try {
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                {
                    tileEditText.setError("Enter valid title");
                    PreferenceUtils.setPreferenceKeyCannedmessage(NewPagesActivity.this, "");

                }
            } else {
                apiInterface.regisaterPage(prepPareJsonobject()).enqueue(NewPagesActivity.this);
                saveButton.setVisibility(View.GONE);
                tileEditText.setError(null);
            }
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
    }

    /**
     * A body that is missing, for example on an HTTP error, becomes the text "null", which
     * JSONObject rejects, so the catch brings back the save button. On success the returned
     * page_id is stored, so the next prepPareJsonobject sends it and later saves refer to the same
     * page.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        try {
            JSONObject obj = new JSONObject(String.valueOf(response.body()));
            Log.d("raw", obj.toString());
            if (obj.getBoolean("success")) {
                progressBar.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                saveflag = true;
                String mysavepageid = obj.getJSONObject("page_data").getString("page_id");
                emailsharepageid = mysavepageid;
                PreferenceUtils.setPageiD(NewPagesActivity.this, obj.getJSONObject("page_data").getString("page_id"));
                PreferenceUtils.setPreferenceKeySharepageid(NewPagesActivity.this, mysavepageid);
                PreferenceUtils.setPreferenceKeySharepageurl(NewPagesActivity.this, obj.getJSONObject("page_data").getString("page_url"));
                Toast.makeText(NewPagesActivity.this, obj.getString("message"), Toast.LENGTH_LONG).show();
            } else {
                progressBar.setVisibility(View.GONE);
                saveButton.setVisibility(View.VISIBLE);
                Toast.makeText(NewPagesActivity.this, obj.getString("errormessage") + "test upload", Toast.LENGTH_LONG).show();

            }


        } catch (JSONException e) {
            e.printStackTrace();
            saveButton.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        saveButton.setVisibility(View.VISIBLE);
        Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
    }


    /**
     * Runs before onResume when a picker or camera returns, so clearing the canned message here
     * keeps onResume from appending it to the content.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {

        count++;

        PreferenceUtils.setPreferenceKeyCannedmessage(NewPagesActivity.this, "");
        // Without a connection the result is dropped with a toast; nothing is recorded or
        // uploaded.
        if (isNetworkAvailable()) {
            if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
                // if the result is capturing Image
                if (resultCode == RESULT_OK) {
                    videostat = 0;
                    // The image is read from mCurrentPhotoPath, the file passed to the camera as
                    // EXTRA_OUTPUT, not from the returned intent.
                    onCaptureImageResult(data);
                    progresRelativeLayout.setVisibility(View.VISIBLE);
                    uploadProgressBar.setVisibility(View.VISIBLE);

                } else if (resultCode == RESULT_CANCELED) {
                    // user cancelled Image capture

                } else {
                    // failed to capture image
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Failed to get image", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == SELECT_FILE) {
                if (resultCode == RESULT_OK) {
                    onSelectFromGalleryResult(data);
                    progresRelativeLayout.setVisibility(View.VISIBLE);
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    if (mViewPager.getCurrentItem() == 2) {
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    // user cancelled the selection

                } else {
                    // failed to pick the image
                    Toast.makeText(getApplicationContext(),
                            "Sorry! Failed ", Toast.LENGTH_SHORT)
                            .show();
                }
            } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
                // The result code is not checked in this branch: if recording is cancelled, data
                // is null, and the resulting exception is caught by the empty catch below, so
                // nothing happens.
                try {
                    type = 1;
                    Uri uri = data.getData();
                    // Turns the content URI into a file path through the MediaStore DATA column.
                    picturePath = loadRealPathFromURI(uri);
                    File f = new File(picturePath);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("attach_url", picturePath);
                    contentValues.put("type", "video");
                    contentValues.put("filename", f.getName());
                    // The row is written before the upload so that, once the path reaches the
                    // slide list, isPlayable and the adapter can find its "video" type.
                    sqLiteDatabase.insert("attachment", null, contentValues);

                    AndroidNetworking.upload("https://pages.example/api/app/app_file_upload")

                            .addMultipartFile("file", new File(picturePath))

                            .addMultipartParameter("token", PreferenceUtils.getUserId(NewPagesActivity.this))
                            .setTag("uploadTest")
                            .setPriority(Priority.HIGH)
                            .build()
                            .setUploadProgressListener(new UploadProgressListener() {
                                @Override
                                public void onProgress(long bytesUploaded, long totalBytes) {
                                    uploadProgressBar.setVisibility(View.VISIBLE);
                                    // Integer percentage: 512000 of 2048000 bytes gives 51200000 /
                                    // 2048000 = 25.
                                    uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / (totalBytes)));

                                }
                            })
                            .getAsJSONObject(new JSONObjectRequestListener() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {

                                        JSONObject jsonObject = new JSONObject(response.toString());
                                        videoUrl = jsonObject.getJSONObject("file").getString("url");
                                        // The local path joins the slides only after the server
                                        // accepts the file.
                                        viewpagerImagelist.add(picturePath);

                                        // Builds a small thumbnail frame from the local video and
                                        // writes it through savebitmap; saveUploadVideo then saves
                                        // the page, and savePageWithVideoThumbnail uploads this
                                        // thumbnail.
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
                                    Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                                }
                            });

                } catch (Exception ex) {
                }

            } else if (requestCode == SELECT_VIDEO) {
                // Same flow as a recorded video: resolve the path, record a "video" row, upload,
                // then build the thumbnail and save through saveUploadVideo.
                try {
                    type = 1;
                    Uri uri = data.getData();
                    picturePath = loadRealPathFromURI(uri);
                    File f = new File(picturePath);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("attach_url", picturePath);
                    contentValues.put("type", "video");
                    contentValues.put("filename", f.getName());
                    sqLiteDatabase.insert("attachment", null, contentValues);


                    AndroidNetworking.upload("https://pages.example/api/app/app_file_upload")

                            .addMultipartFile("file", new File(picturePath))

                            .addMultipartParameter("token", PreferenceUtils.getUserId(NewPagesActivity.this))
                            .setTag("uploadTest")
                            .setPriority(Priority.HIGH)
                            .build()
                            .setUploadProgressListener(new UploadProgressListener() {
                                @Override
                                public void onProgress(long bytesUploaded, long totalBytes) {
                                    uploadProgressBar.setVisibility(View.VISIBLE);
                                    uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / (totalBytes)));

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
                                    // Only the progress bar is hidden here; the "video" row
                                    // written above stays in the table.
                                    uploadProgressBar.setVisibility(View.GONE);
                                    Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                                }
                            });


                } catch (Exception ex) {
                }
            }
        } else {
            Toast.makeText(NewPagesActivity.this, "Check  your net connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void launchUploadActivity(boolean b) {
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeping fileUri lets the camera target set by captureImage survive the activity being
        // recreated, for example on rotation.
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on screen orientation
        // changes
        outState.putParcelable("file_uri", fileUri);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // get the file url
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Sends the camera a file URI in the Pictures directory as the output target and waits for the
     * result under CAMERA_CAPTURE_IMAGE_REQUEST_CODE.
     */
    private void captureImage() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Resolves a media URI to a file path through the DATA column; managedQuery hands the cursor
     * to the activity to manage, so it is not closed here.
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
     * Shared click handler: it shows a "done" toast for every click, then opens the popup menu
     * when the view is pagemenu.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(NewPagesActivity.this, "done", Toast.LENGTH_SHORT).show();

            switch (v.getId()) {
                case R.id.pagemenu:
                    PopupMenu popup = new PopupMenu(NewPagesActivity.this, v);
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
            }
        }
    };

    /**
     * Records "main" as the state before closing this screen.
     */
    @Override
    public void onBackPressed() {
        PreferenceUtils.setState(NewPagesActivity.this, "main");
        finish();
    }

    /**
     * Counts as online only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Like createPhotoFile, but stores the path with a "file:" prefix, which a plain File built
     * from mCurrentPhotoPath would not resolve.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Replays the action recorded in checkpstat once storage permission is granted; any other
     * request code, such as 0 or 123, is ignored. An empty result array means the request was
     * cancelled and counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkpstat == 1) {
                        videostat = 0;
                        PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                    } else if (checkpstat == 3) {
                        // recordVideo checks permission again and starts the recorder; videostat
                        // is set after the call because the result only arrives later.
                        recordVideo();
                        videostat = 1;
                    } else if (checkpstat == 2) {
                        PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, SELECT_VIDEO);
                        videostat = 1;

                    } else if (checkpstat == 4) {
                        cameraIntent();
                    }


                } else {
                    Toast.makeText(NewPagesActivity.this, "Camera ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Creates a file in DCIM/Camera and passes it to the camera through a FileProvider content
     * URI. Each app that can handle the capture intent is granted read and write access to that
     * URI so it can write the photo. On any failure, such as a missing folder, the error is
     * logged, and checkpstat 4 lets a later permission grant try the camera again.
     */
    private void cameraIntent() {
        final Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        try {
            photoFile = createPhotoFile();

            // The authority string has to match the provider declared in the app manifest, or
            // getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(this,
                    "com.torvavex.com.ninjagramapp.provider",
                    photoFile);
            List<ResolveInfo> resInfoList =
                    getPackageManager().queryIntentActivities(takePicture, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePicture, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
            checkpstat = 4;
            PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");

        }
    }

    /**
     * createTempFile places random digits between the "JPEG_" plus timestamp prefix and ".jpg", so
     * two files made in the same second still differ. It throws IOException if DCIM/Camera does
     * not exist. The plain path goes into mCurrentPhotoPath for onCaptureImageResult.
     */
    private File createPhotoFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        Log.d("mylog", "Path: " + mCurrentPhotoPath);
        return image;
    }


    /**
     * Records the camera photo as an "image" row and uploads it with the user token. On success
     * saveUpload adds the path as a slide and saves the page; on error the progress overlay is
     * hidden and the error text is shown.
     */
    private void onCaptureImageResult(Intent data) {

        File directory = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        File f = new File(mCurrentPhotoPath);

        Log.d("Path = ", f.getPath());
        ContentValues contentValues = new ContentValues();
        contentValues.put("attach_url", mCurrentPhotoPath);
        contentValues.put("type", "image");
        contentValues.put("filename", f.getName());
        sqLiteDatabase.insert("attachment", null, contentValues);
        File sourceFile = new File(mCurrentPhotoPath);
        AndroidNetworking.upload("https://pages.example/api/app/app_file_upload")

                .addMultipartFile("file", sourceFile)

                .addMultipartParameter("token", PreferenceUtils.getUserId(NewPagesActivity.this))
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        uploadProgressBar.setVisibility(View.VISIBLE);
                        uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / (totalBytes)));

                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // mCurrentPhotoPath is read when the upload finishes, so a photo taken
                        // meanwhile would replace it.
                        saveUpload(response.toString(), mCurrentPhotoPath);

                    }

                    @Override
                    public void onError(ANError error) {
                        progresRelativeLayout.setVisibility(View.GONE);

                        Toast.makeText(NewPagesActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Decodes the chosen image and writes it again as JPEG at quality 100 to a file named with the
     * current milliseconds in the external storage root, so the upload always sends a local JPEG.
     * With no data nothing happens. A failed write is only logged, and the upload below still runs
     * with that path.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        try {
            if (data != null) {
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
                // videostat is 0 in the gallery image flow. Rows whose type is neither "video" nor
                // "youtube" are shown by the adapter as plain image files.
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
                    contentValues.put("type", "iamge");
                    contentValues.put("filename", f.getName());
                    sqLiteDatabase.insert("attachment", null, contentValues);
                }

                AndroidNetworking.upload("https://pages.example/api/app/app_file_upload")

                        .addMultipartFile("file", new File(picturePath))

                        .addMultipartParameter("token", PreferenceUtils.getUserId(NewPagesActivity.this))
                        .setTag("uploadTest")
                        .setPriority(Priority.HIGH)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                uploadProgressBar.setVisibility(View.VISIBLE);
                                uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / (totalBytes)));

                            }
                        })
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {

                                // Counts finished gallery uploads.
                                galleryUploadCount++;

                                // picturePath is read when the upload finishes, so it names the
                                // most recently picked file at that moment.
                                saveUpload(response.toString(), picturePath);

                            }

                            @Override
                            public void onError(ANError error) {
                                progresRelativeLayout.setVisibility(View.GONE);
                                Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                            }
                        });


            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a content URI to a file path through the DATA column. loadInBackground runs the
     * query on the calling thread, so this blocks until the query returns. A URI without that
     * column makes getColumnIndexOrThrow throw.
     */
    private String loadRealPathFromURI(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(NewPagesActivity.this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }


    /**
     * Handles a finished image upload: keeps the single returned file_id, adds the path as a
     * slide, and saves the page if a title exists. It then reverses the list in place and gives
     * the pager a fresh adapter. Trace: [A] plus B gives [A,B], reversed to [B,A]; adding C gives
     * [B,A,C], reversed to [C,A,B], so the newest slide comes first.
     */
    public void saveUpload(String result, String path) {
        progresRelativeLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            attachlist.clear();
            attachlist.add((jsonObject.getJSONObject("file").getInt("file_id")));
            viewpagerImagelist.add(path);
            if (videostat != 1) {
                // Kept in the public static imageurl so the server URL of the last uploaded image
                // can be read without an instance.
                imageurl = jsonObject.getJSONObject("file").getString("url");
            }

            Toast.makeText(NewPagesActivity.this, "file upload.....", Toast.LENGTH_SHORT).show();
            uploadProgressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                Toast.makeText(NewPagesActivity.this, "Please add page title", Toast.LENGTH_SHORT).show();
                tileEditText.setError("page  title is compulsory");

            } else {
                savePage();
            }
            // The list is reversed before the new adapter is built, so the adapter and isPlayable
            // see the reordered list.
            Collections.reverse(viewpagerImagelist);
            mviewPagerAdapter = new CustomPagerAdapter(this, viewpagerImagelist);

            mViewPager.setAdapter(mviewPagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            leftnav.setVisibility(View.VISIBLE);
            rightnav.setVisibility(View.VISIBLE);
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
     * Server URL of the last uploaded image, written by saveUpload or saveUploadVideo when
     * videostat is not 1.
     */
    public static String imageurl;

    /**
     * Video counterpart of saveUpload. The caller has already added the local path to the slides,
     * so only the file_id is taken here before the page is saved with the thumbnail chain and the
     * pager is rebuilt.
     */
    public void saveUploadVideo(String result) {
        progresRelativeLayout.setVisibility(View.GONE);
        try {
            JSONObject jsonObject = new JSONObject(result);
            attachlist.clear();
            attachlist.add((jsonObject.getJSONObject("file").getInt("file_id")));
            if (videostat != 1) {
                imageurl = jsonObject.getJSONObject("file").getString("url");
            }

            Toast.makeText(NewPagesActivity.this, "file upload.....", Toast.LENGTH_SHORT).show();
            uploadProgressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                Toast.makeText(NewPagesActivity.this, "Please add page title", Toast.LENGTH_SHORT).show();
                tileEditText.setError("page  title is compulsory");
            } else {
                savePageWithVideoThumbnail();
            }
            Collections.reverse(viewpagerImagelist);
            mviewPagerAdapter = new CustomPagerAdapter(this, viewpagerImagelist);
            mViewPager.setAdapter(mviewPagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);
            leftnav.setVisibility(View.VISIBLE);
            rightnav.setVisibility(View.VISIBLE);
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
     * Chains three requests in order: save the page, then upload the thumbnail PNG, then call
     * addVideoThumbnail. The last call needs the page_id stored in preferences by the first
     * response, so the steps cannot run in parallel. The save button is hidden while the chain
     * runs.
     */
    private void savePageWithVideoThumbnail() {
        try {
            // prepPareJsonobject serializes and clears the pending attachment ids as soon as the
            // call is built.
            Call<String> regisaterPageCall = apiInterface.regisaterPage(prepPareJsonobject());

            if (TextUtils.isEmpty(tileEditText.getText().toString())) {
                tileEditText.setError("Enter valid title");
                PreferenceUtils.setPreferenceKeyCannedmessage(NewPagesActivity.this, "");

            } else {
                regisaterPageCall.enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            JSONObject obj = new JSONObject(String.valueOf(response.body()));
                            Log.d("raw", obj.toString());
                            if (obj.getBoolean("success")) {
                                progressBar.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                                saveflag = true;
                                String mysavepageid = obj.getJSONObject("page_data").getString("page_id");
                                emailsharepageid = mysavepageid;
                                PreferenceUtils.setPageiD(NewPagesActivity.this, obj.getJSONObject("page_data").getString("page_id"));
                                PreferenceUtils.setPreferenceKeySharepageid(NewPagesActivity.this, mysavepageid);
                                PreferenceUtils.setPreferenceKeySharepageurl(NewPagesActivity.this, obj.getJSONObject("page_data").getString("page_url"));

                                // upload the video thumbnail, then attach it to the saved page
                                AndroidNetworking.upload("https://pages.example/api/app/app_file_upload")

                                        .addMultipartFile("file", new File(videothumbnailpath))

                                        .addMultipartParameter("token", PreferenceUtils.getUserId(NewPagesActivity.this))
                                        .setTag("uploadTest")
                                        .setPriority(Priority.HIGH)
                                        .build()
                                        .setUploadProgressListener(new UploadProgressListener() {
                                            @Override
                                            public void onProgress(long bytesUploaded, long totalBytes) {
                                                uploadProgressBar.setVisibility(View.VISIBLE);
                                                uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / (totalBytes)));

                                            }
                                        })
                                        .getAsJSONObject(new JSONObjectRequestListener() {
                                            @Override
                                            public void onResponse(JSONObject response) {

                                                try {
                                                    JSONObject jsonObject = new JSONObject(response.toString());
                                                    // The thumbnail's file_id is read as a string and
                                                    // kept in videothumbnailfileid for
                                                    // prepPareJsonobjectVideoThumbnail.
                                                    videothumbnailfileid = jsonObject.getJSONObject("file").getString("file_id");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                Call<String> videoThumbnailCall = apiInterface.addVideoThumbnail(prepPareJsonobjectVideoThumbnail());
                                                videoThumbnailCall.enqueue(new retrofit2.Callback<String>() {
                                                    @Override
                                                    public void onResponse(Call<String> call, Response<String> response) {


                                                        try {
                                                            JSONObject obj = new JSONObject(String.valueOf(response.body()));

                                                            // Only a successful reply hides the progress bar and
                                                            // confirms the save; an unsuccessful reply leaves
                                                            // the bar as it is.
                                                            if (obj.getBoolean("success")) {


                                                                uploadProgressBar.setVisibility(View.INVISIBLE);
                                                                Toast.makeText(NewPagesActivity.this, "Page  Saved", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<String> call, Throwable t) {
                                                        uploadProgressBar.setVisibility(View.INVISIBLE);
                                                        Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                                                    }
                                                });


                                            }

                                            @Override
                                            public void onError(ANError error) {
                                                uploadProgressBar.setVisibility(View.GONE);
                                                Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
                                            }
                                        });

                            } else {
                                progressBar.setVisibility(View.GONE);
                                saveButton.setVisibility(View.VISIBLE);
                                Toast.makeText(NewPagesActivity.this, obj.getString("errormessage") + "test upload", Toast.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            saveButton.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        saveButton.setVisibility(View.VISIBLE);
                        Toast.makeText(NewPagesActivity.this, "Network error", Toast.LENGTH_SHORT).show();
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
     * Builds the thumbnail-link request: token, thumbnail file id, uploaded video URL and the page
     * id saved in preferences by the preceding page save.
     */
    private String prepPareJsonobjectVideoThumbnail() {
        VideoThumbnail videoThumbnail = new VideoThumbnail();
        videoThumbnail.setToken(PreferenceUtils.getUserId(NewPagesActivity.this));
        videoThumbnail.setFile_id(videothumbnailfileid);
        videoThumbnail.setVideo_url(videoUrl);
        videoThumbnail.setPage_id(PreferenceUtils.getPageiD(NewPagesActivity.this));
        Gson gson = new Gson();
        String json = gson.toJson(videoThumbnail);

        return json;
    }

    /**
     * Set to 1 by both video branches of onActivityResult.
     */
    int type;

    /**
     * Encodes the bitmap as PNG, then as Base64; the DEFAULT flag wraps the output into lines of
     * 76 characters.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    /**
     * Called when returning from the YouTube, canned message, picker or camera screens. A
     * non-empty YouTube key imports YouTube rows; otherwise any pending canned message is appended
     * to the content.
     */
    @Override
    protected void onResume() {

        String youtubekey = PreferenceUtils.getPreferenceYoutubekey(NewPagesActivity.this);
        if (!TextUtils.isEmpty(youtubekey)) {
            // Column order follows the youtube table: 0 attach_url, used as thumbnail and slide
            // source; 2 id, used as video id; 3 videourl, stored as the attachment filename. The
            // adapter later reads that filename to play YouTube slides.
            youtube_attachments.clear();
            String query = "select *  from youtube";
            Cursor c = sqLiteDatabase.rawQuery(query, null);
            while (c.moveToNext()) {
                YoutubeAttachment4 youtubeAttachment4 = new YoutubeAttachment4();
                youtubeAttachment4.setVideo_id(c.getString(2));
                youtubeAttachment4.setVideo_thumbnail(c.getString(0));
                youtube_attachments.add(youtubeAttachment4);
                viewpagerImagelist.add(c.getString(0));
                ContentValues contentValues = new ContentValues();
                contentValues.put("attach_url", c.getString(0));
                contentValues.put("type", "youtube");
                contentValues.put("filename", c.getString(3));
                sqLiteDatabase.insert("attachment", null, contentValues);
            }
            // savePage serializes youtube_attachments at once, so the table can be emptied and the
            // key cleared straight after; a later resume therefore imports nothing twice.
            savePage();
            sqLiteDatabase.execSQL("delete from youtube");
            PreferenceUtils.setPreferenceYoutubekey(NewPagesActivity.this, "");
            Collections.reverse(viewpagerImagelist);
            mviewPagerAdapter = new CustomPagerAdapter(this, viewpagerImagelist);
            mViewPager.setAdapter(mviewPagerAdapter);


        } else {
            if (!TextUtils.isEmpty(PreferenceUtils.getPreferenceKeyCannedmessage(NewPagesActivity.this))) {

                contentEditText.setText(contentEditText.getText().toString() + PreferenceUtils.getPreferenceKeyCannedmessage(NewPagesActivity.this));
                PreferenceUtils.setPreferenceKeyCannedmessage(NewPagesActivity.this, "");


            }


        }
        super.onResume();
    }


    /**
     * Uploads picturePath with Apache HttpClient as a multipart body on a background thread,
     * reporting progress through AndroidMultiPartEntity. It returns the body on HTTP 200, or else
     * a status or exception message.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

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
            try {

                uploadProgressBar.setVisibility(View.VISIBLE);
                // updating progress bar value
                uploadProgressBar.setProgress(progress[0]);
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
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter("http.useragent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.87 Safari/537.36");

            HttpPost httppost = new HttpPost("https://pages.example/api/app/app_file_upload");

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Float percentage of the total: 300 of 1200 bytes gives 0.25
                                // times 100, so 25.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });

                File sourceFile = new File(picturePath);

                // Adding file data to http body
                entity.addPart("file", new FileBody(sourceFile));
                entity.addPart("token", new StringBody(PreferenceUtils.getUserId(NewPagesActivity.this)));

                // The length must be known before execute, since the transferred callbacks fire
                // while the body is written.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                if (statusCode == HttpStatus.SC_OK) {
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
            super.onPostExecute(result);
        }


    }

    /**
     * Writes the bitmap as PNG. The first call writes Movies/<name>.png; if that file exists, it
     * is deleted and the root of external storage is used instead. So repeated calls with "abc"
     * switch between the two places: Movies, then root, then Movies again. Write errors are only
     * logged, and the File is returned either way.
     */
    private File savebitmap(String filename, Bitmap bmp) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        File file = new File(path, "/" + filename + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(extStorageDirectory, filename + ".png");
            Log.e("file exist", file + ",Bitmap= " + filename);
        }
        OutputStream outStream = null;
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
     * Pager adapter over the shared slide list, taken by reference so it sees the reversals. The
     * pageritem layout's root must be a LinearLayout, because isViewFromObject and destroyItem
     * cast the page object to it.
     */
    class CustomPagerAdapter extends PagerAdapter {

        LayoutInflater mLayoutInflater;
        Context mContext;
        ArrayList<String> slides;

        public CustomPagerAdapter(Context context, ArrayList<String> viewpagerImagelist) {
            mContext = context;
            slides = viewpagerImagelist;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return slides.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page whenever the data set
            // is notified as changed.
            return POSITION_NONE;
        }


        /**
         * Inflates one slide and chooses how to draw it from the type stored for its path. The
         * click handler uses the pager's current item rather than this position and reads the
         * first matching row, while drawing uses the last matching row.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            String stype = "null";
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);
            ImageView imageView = itemView.findViewById(R.id.imageView);
            // The activity field is replaced by each page as it is built, so it refers to the most
            // recently created page's label.
            txtchangethumbnail = itemView.findViewById(R.id.txtchangethumbnail);
            txtchangethumbnail.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int myposition = mViewPager.getCurrentItem();
                    String sql = "select *  from  attachment where attach_url=?";
                    Cursor c = sqLiteDatabase.rawQuery(sql, new String[]{viewpagerImagelist.get(myposition).toString()});
                    String currentType = "";
                    if (c.moveToFirst()) {
                        currentType = c.getString(1);
                    }


                    if (currentType.equals("video")) {
                        Intent i = new Intent(NewPagesActivity.this, MainPreview.class);
                        i.putExtra("path", viewpagerImagelist.get(myposition));
                        startActivity(i);

                    } else if (currentType.equals("youtube")) {
                        Intent i = new Intent(NewPagesActivity.this, MainPreview.class);
                        String fileSql = "select *  from  attachment where attach_url=?";
                        Cursor fileCursor = sqLiteDatabase.rawQuery(fileSql, new String[]{viewpagerImagelist.get(myposition).toString()});
                        if (fileCursor != null) {
                            try {
                                fileCursor.moveToFirst();
                                // Column 2 is filename, which for YouTube rows holds the videourl
                                // copied from the youtube table in onResume.
                                String fileurl = fileCursor.getString(2);
                                i.putExtra("path", fileurl);
                                startActivity(i);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                    } else {

                        Intent i = new Intent(NewPagesActivity.this, ImagePreviewOffline4.class);
                        i.putExtra("path", viewpagerImagelist.get(myposition));
                        startActivity(i);

                    }


                }
            });
            ImageView imgplayer = itemView.findViewById(R.id.palyer4);
            String sql = "select *  from  attachment where attach_url=?";
            Cursor c = sqLiteDatabase.rawQuery(sql, new String[]{viewpagerImagelist.get(position).toString()});
            // Loops over every row with this path, so the type of the last one wins.
            while (c.moveToNext()) {
                stype = c.getString(1);

            }
            // A video gets a thumbnail made from its local file and the play icon; a YouTube entry
            // is loaded by Picasso from its cache only, without going to the network; anything
            // else loads as a local image file if it exists.
            if (stype.equals("video")) {
                imgplayer.setVisibility(View.VISIBLE);
                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(viewpagerImagelist.get(position).toString(), MediaStore.Video.Thumbnails.MINI_KIND);
                imageView.setImageBitmap(bmThumbnail);
            } else if (stype.equals("youtube")) {

                Picasso.with(mContext)
                        .load(viewpagerImagelist.get(position).toString())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView);


            } else {
                imgplayer.setVisibility(View.INVISIBLE);
                File imgFile = new File(viewpagerImagelist.get(position).toString());

                if (imgFile.exists()) {


                    Picasso.with(mContext).load(new File(viewpagerImagelist.get(position).toString())).into(imageView);
                }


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
     * Compresses the video at paths[0], a URI string, into the folder paths[1], then uploads the
     * result and handles the reply the same way as the video branches of onActivityResult.
     */
    class VideoCompressAsyncTask extends AsyncTask<String, String, String> {

        Context mContext;

        public VideoCompressAsyncTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... paths) {
            String filePath = null;
            try {

                filePath = SiliCompressor.with(mContext).compressVideo(Uri.parse(paths[0]), paths[1]);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return filePath;

        }

        @Override
        protected void onPostExecute(String compressedFilePath) {
            super.onPostExecute(compressedFilePath);
            File imageFile = new File(compressedFilePath);
            // Converts bytes to KB: 3145728 bytes is 3072 KB, which is at least 1024, so the label
            // reads 3.0 MB.
            float length = imageFile.length() / 1024f; // Size in KB
            String value;
            if (length >= 1024)
                value = length / 1024f + " MB";
            else
                value = length + " KB";
            String text = String.format(Locale.US, "%s\nName: %s\nSize: %s",
                    getString(R.string.video_compression_complete),
                    imageFile.getName(),
                    value);
            Toast.makeText(mContext, "" + compressedFilePath, Toast.LENGTH_SHORT).show();

            AndroidNetworking.upload("https://pages.example/api/app/app_file_upload")

                    .addMultipartFile("file", new File(compressedFilePath))

                    .addMultipartParameter("token", PreferenceUtils.getUserId(NewPagesActivity.this))
                    .setTag("uploadTest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .setUploadProgressListener(new UploadProgressListener() {
                        @Override
                        public void onProgress(long bytesUploaded, long totalBytes) {
                            uploadProgressBar.setVisibility(View.VISIBLE);
                            uploadProgressBar.setProgress((int) ((100 * bytesUploaded) / (totalBytes)));

                        }
                    })
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                JSONObject jsonObject = new JSONObject(response.toString());
                                videoUrl = jsonObject.getJSONObject("file").getString("url");
                                // The slide and thumbnail come from picturePath, the original
                                // local video, not from the compressed file that was uploaded.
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

                            Toast.makeText(mContext,""+error,Toast.LENGTH_SHORT).show();
                        }
                    });
            Log.i("Silicompressor", "Path: " + compressedFilePath);
        }

    }

}
