/*
 * Shows one page as a swipeable slide gallery with a profile footer below it. On every resume it
 * posts the stored page id and token to the page-details endpoint. The reply fills six per-slide
 * lists: media URLs, types, thumbnails, meta ids, raw URLs and video ids. The inner pager adapter
 * draws these lists, and the attachment and shuffle screens receive them as extras. A successful
 * page reply then starts a second request for the user's profile, whose fields fill the footer
 * views.
 */
package com.torvavex.com.ninjagramapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.model.DeleteAttatchmentMOdel;
import com.torvavex.com.ninjagramapp.model.SinglePageDetails;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.utils.SSLSecurityProviderUpdater;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The activity itself is the Retrofit callback for the page-details request; the profile request
 * in setup uses its own anonymous callback instead.
 */
public class PagePreviewActivity extends AppCompatActivity implements retrofit2.Callback<String>  {

    ViewPager mViewPager;
    ImageView leftnav,rightnav,imgshuffle,backbutton,square;
    TextView pagetitle;

    /**
     * Per-slide lists filled in step by onResponse: index i of each list belongs to slide i of the
     * last successful page reply.
     */
    ArrayList<String> imageList, imagethum,metaid,youtubeid,httpimage;
    TextView msgbody;
    ArrayList<String> type;
    AppBarLayout appBarLayout;

    LoaderTextView companyTextView, phonetextView, webtextView, mobileTextView;

    String Email, adress, logo, website, extrafootercontent, Company, profileimage;
    TextView txtextrafootercontent;
    CircleImageView circleImageView;
    LoaderImageView loaderImageView;

    SQLiteDatabase sqLiteDatabase;
    ApiInterface apiInterface;
    SSLSecurityProviderUpdater sslSecurityProviderUpdater = new SSLSecurityProviderUpdater();
    CustomPagerAdapter mCustomPagerAdapter;
    RelativeLayout brRelativeLayout;
    DeleteAttatchmentMOdel deleteAttatchmentMOdel;
    ArrayList<DeleteAttatchmentMOdel> deleteAttatchmentMOdels;


    /**
     * Set by the offset listener in setAppBar; true while the app bar is scrolled no more than 200
     * pixels away from fully expanded.
     */
    private boolean appBarExpanded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Any exception thrown while inflating the layout or binding views is only printed, and
        // the activity stays open.
        try {

            setContentView(R.layout.activity_page_preview);


            // Opens the private database named quickpage in app storage, creating it first if it
            // does not exist yet.
            sqLiteDatabase=openOrCreateDatabase("quickpage", Context.MODE_PRIVATE,null);
            brRelativeLayout=findViewById(R.id.brief);
            loaderImageView=findViewById(R.id.imgyoutube);
            companyTextView=findViewById(R.id.txt_name);
            phonetextView=findViewById(R.id.txt_title);
            webtextView=findViewById(R.id.txt_email);
            imgshuffle=findViewById(R.id.shuffle);
            mobileTextView=findViewById(R.id.txt_phone);
            txtextrafootercontent=findViewById(R.id.footercontent);
            sslSecurityProviderUpdater=new SSLSecurityProviderUpdater();
            deleteAttatchmentMOdel=new DeleteAttatchmentMOdel();
            appBarLayout = findViewById(R.id.appbar);
            // Three of the six slide lists are created here and the other three in initialize;
            // onResponse clears all six before each refill.
            youtubeid = new ArrayList<>();
           httpimage = new ArrayList<>();
            metaid = new ArrayList<>();

            circleImageView=findViewById(R.id.ivimg4);

            // initialize has to run here because it builds the apiInterface that loaddata uses
            // when onResume fires.
            initialize();

            setToolbar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.anim_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
        }
    }
    private void setAppBar() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d(MainActivity.class.getSimpleName(), "onOffsetChanged: verticalOffset: " + verticalOffset);
                // verticalOffset is 0 when the bar is fully expanded and turns more negative as it
                // collapses. For example, -250 marks it collapsed and -150 expanded. Both branches
                // call invalidateOptionsMenu so the menu is rebuilt with the new flag.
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
    private void loaddata() {

        // The body is the JSON string from prepPareJsonobject. Retrofit delivers the result to
        // this activity's onResponse or onFailure on the main thread.
        Call<String> pageDetailsCall= apiInterface.getSinglePageDetails(prepPareJsonobject());
        pageDetailsCall.enqueue(this);

    }

    private void initialize() {
        mViewPager=findViewById(R.id.pager);
        leftnav=findViewById(R.id.left_nav);
        rightnav=findViewById(R.id.right_nav);
        pagetitle=findViewById(R.id.pagetitle);
        backbutton=findViewById(R.id.imagback);
        square=findViewById(R.id.square);
        msgbody=findViewById(R.id.msgbody);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        leftnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the requested index, so pressing left on the first slide, or
                // right on the last, leaves the current page unchanged.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);

            }
        });

        rightnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);

            }

        });
        square.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current per-slide lists and the attachment model so the attachment
                // screen can show the same slides in the same order.
                Intent i = new Intent(PagePreviewActivity.this,ViewAttachmentActivity.class);
                i.putExtra("list", imageList);
                i.putExtra("listtype",type);
                i.putExtra("model",deleteAttatchmentMOdel);
                i.putExtra("http",httpimage);
                i.putExtra("youtube",youtubeid);
                i.putExtra("imgthumb",imagethum);
                i.putExtra("metaid",metaid);
                startActivity(i);

            }
        });

        imgshuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(PagePreviewActivity.this,ShuffleACtivity.class);
                i.putExtra("list", imageList);
                i.putExtra("listtype",type);
                i.putExtra("model",deleteAttatchmentMOdel);
                i.putExtra("http",httpimage);
                i.putExtra("youtube",youtubeid);
                i.putExtra("imgthumb",imagethum);
                i.putExtra("metaid",metaid);
                // finish only marks this screen to close, so startActivity on the next line still
                // opens the shuffle screen, and Back will not return here.
                finish();
                startActivity(i);

            }
        });
        imageList=new ArrayList<>();
        imagethum=new ArrayList<>();
        type=new ArrayList<>();


        Gson gson = new GsonBuilder() .setLenient() .create();
        // Retrofit uses the first converter that accepts a type, so String bodies and replies go
        // through the scalars converter as plain text, and Gson handles any other types.
        Retrofit retrofit= new Retrofit.Builder().baseUrl("https://appservice.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface= retrofit.create(ApiInterface.class);
    }



    private String prepPareJsonobject() {

        SinglePageDetails singlePageDetails=new SinglePageDetails();
        // parseInt requires the stored page id to be a plain decimal string such as "42"; any
        // other text throws NumberFormatException.
        singlePageDetails.setPage_id(Integer.parseInt(PreferenceUtils.getPageiD(this)));
        singlePageDetails.setToken(PreferenceUtils.getUserId(this));
        Gson gson=new Gson();
        String json=gson.toJson(singlePageDetails);

        return json;
    }

    /**
     * Builds the body for the profile request, which carries only the stored token.
     */
    private String prepPareJsonobjectToken() {

        Token token=new Token();
        token.setToken(PreferenceUtils.getUserId(this));
        Gson gson=new Gson();
        String json=gson.toJson(token);

        return json;
    }


    @Override
    public void onResponse(Call<String> call, Response<String> response) {

        // Retrofit leaves the body null for non-2xx replies, so an error reply changes nothing on
        // screen.
        if (response.body() == null) {
            return;
        }

        try{
            JSONObject obj= new JSONObject(response.body().toString());

            // getBoolean throws JSONException if the key is missing; that exception is caught at
            // the end of this method.
            if(obj.getBoolean("success"))
            {
                // loaddata runs on every resume, so the lists are emptied first to keep repeated
                // loads from adding duplicate slides.
                imagethum.clear();
                imageList.clear();
                type.clear();
                httpimage.clear();
                youtubeid.clear();
                metaid.clear();

                // The page ID and the attachment key travel inside this model to the attachment
                // and shuffle screens.
                deleteAttatchmentMOdel.setPage_id(obj.getJSONObject("page").getString("ID"));
                deleteAttatchmentMOdel.setAttachment_key("page_image");

                pagetitle.setText(obj.getJSONObject("page").getString("post_title"));
                JSONArray jsonArray=obj.getJSONObject("page").getJSONArray("slides");

                // Kept in its own try so that a missing or bad post_content does not stop the
                // slides from loading.
                try {
                    msgbody.setText(Html.fromHtml(obj.getJSONObject("page").getString("post_content")));
                    msgbody.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // placeholders so that entries can be replaced by slide index below
                for (int j=0;j<=jsonArray.length()-1;j++) {
                    imagethum.add(""+j);
                    youtubeid.add(""+j);
                }

                for (int i=0;i<=jsonArray.length()-1;i++)
                {
                    String url=jsonArray.getJSONObject(i).getString("media_url");
                    metaid.add(jsonArray.getJSONObject(i).getString("meta_id"));
                    imageList.add(url);
                    httpimage.add(jsonArray.getJSONObject(i).getString("media_url"));

                    try{
                        if(!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("video_thumbnail")))
                        {
                            // Inserting at i and then dropping the last entry keeps the list
                            // length equal to the slide count. With three slides and a thumbnail T
                            // only on slide 0, ["0","1","2"] becomes [T,"0","1"].
                            imagethum.add(i,jsonArray.getJSONObject(i).getString("video_thumbnail"));
                            imagethum.remove(imagethum.size()-1);

                        }
                    }catch (Exception Ex)
                    {
                        Ex.printStackTrace();
                    }
                    type.add(jsonArray.getJSONObject(i).getString("media_type"));

                    // The id is the text after the last '/' in the URL, so ".../embed/abc123"
                    // gives "abc123". If the URL has no slash, lastIndexOf returns -1 and the
                    // whole URL is kept. The same add-then-remove step as for thumbnails keeps
                    // youtubeid at one entry per slide.
                    if(type.get(i).equals("youtube_video"))
                    {   int index=url.lastIndexOf('/');
                        String value = url.substring(index + 1);
                        youtubeid.add(i,value);
                        youtubeid.remove(youtubeid.size()-1);

                    }
                    else if(type.get(i).equals("video"))
                    {  int index=url.lastIndexOf('/');
                        String value = url.substring(index + 1);
                        youtubeid.add(i,value);
                        youtubeid.remove(youtubeid.size()-1);

                    }

                }

                // The profile footer is requested only after a page reply that reports success.
                setup();

                // A new adapter is built on every load. It holds the same list objects as this
                // activity, not copies, so it sees the contents just filled.
                mCustomPagerAdapter=new CustomPagerAdapter(PagePreviewActivity.this,imageList,type,imagethum,metaid);
                mViewPager.setAdapter(mCustomPagerAdapter);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void setup() {
        // The request body holds only the token; the reply arrives in the anonymous callback
        // below.
        Call<String> userProfileCall= apiInterface.getMyProfile(prepPareJsonobjectToken());
        userProfileCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                // The footer block is made visible before parsing, so it shows even when the
                // profile reply is empty or malformed.
                brRelativeLayout.setVisibility(View.VISIBLE);
                try {

                    // A null body, for example from an error reply, throws here. The catch below
                    // swallows that and any JSON error, leaving the footer views unchanged.
                    JSONObject jsonObject=new JSONObject(response.body().toString());
                    if(jsonObject.getBoolean("success")) {

                      Email=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("display_email");
                      // A non-empty logo URL is loaded into the image view; otherwise the launcher
                      // icon is shown in its place.
                      if(!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("logo")))
                      {
                          logo=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("logo");
                          Picasso.with(PagePreviewActivity.this).load(logo).into(loaderImageView);
                      }
                      else
                      {
                          Picasso.with(PagePreviewActivity.this).load(R.drawable.ic_app_launcher_icon).into(loaderImageView);
                      }
                      // Each field is stored only when non-empty. An empty value keeps whatever an
                      // earlier load stored, or null on the first load.
                      if(!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("address")))
                      {
                          adress=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("address");
                      }
                      if(!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("website_url")))
                      {
                          website=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("website_url");
                      }
                      if(!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("team_company")))
                      {
                          Company=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("team_company");
                      }
                      if(!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("extra_footer_content")))
                      {
                          extrafootercontent=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("extra_footer_content");
                      }
                      if(!TextUtils.isEmpty(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("profile_image")))
                      {
                          profileimage=jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("profile_image");
                      }

                      // The view named for the phone number shows the address; the phone number
                      // itself goes to mobileTextView below.
                      phonetextView.setText(adress);
                      companyTextView.setText(Company);
                      webtextView.setText(website);
                      mobileTextView.setText(jsonObject.getJSONObject("my_profile").getJSONObject("data").getString("phone"));
                      // The footer text stays hidden unless some load has stored non-empty extra
                      // footer content.
                      if (extrafootercontent != null && extrafootercontent.length() > 0) {
                          txtextrafootercontent.setVisibility(View.VISIBLE);
                          txtextrafootercontent.setText(extrafootercontent);
                      }

                      // The circle image is changed only when a profile image URL has been stored;
                      // otherwise it keeps its layout default.
                      if(profileimage != null && profileimage.length()>0)
                      {
                          Picasso.with(PagePreviewActivity.this).load(profileimage).into(circleImageView);
                      }

                    }
                }
                catch (Exception e)
                {

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }


    @Override
    public void onFailure(Call<String> call, Throwable t) {

    }

    /**
     * Asks Play Services to install or update the platform security provider. The repairable case
     * is ignored. When Play Services is missing, the error is logged and a short toast is shown on
     * the given activity.
     */
    private void updateAndroidSecurityProvider(Activity callingActivity) {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            // Thrown when Google Play Services is not installed, up-to-date, or enabled
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("SecurityException", "Google Play Services not available.");
            Toast.makeText(callingActivity, "update", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pager adapter for the slides. It has one page per media URL, and the slide type chooses
     * between a video thumbnail with a play icon and the image itself.
     */
    class  CustomPagerAdapter extends PagerAdapter{
        Context mContext;

        LayoutInflater mLayoutInflater;
        ArrayList<String> viewpagerImagelist;
        ArrayList<String> types;
        ArrayList<String> thumbs;
        ArrayList<String> metaids;



        public CustomPagerAdapter(Context mContext, ArrayList<String> viewpagerImagelist, ArrayList<String> type,ArrayList<String> thumb,ArrayList<String> metaid) {

            this.mContext = mContext;
            this.viewpagerImagelist = viewpagerImagelist;
            this.types = type;
            thumbs=thumb;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            metaids=metaid;

        }

        @Override
        public int getCount() {
            // The page count comes from the URL list. types and thumbs are indexed by the same
            // position, so all three lists must hold one entry per slide, as onResponse builds
            // them.
            return viewpagerImagelist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The cast requires the root of the pageritem layout to be a LinearLayout; destroyItem
            // below relies on the same fact.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pageritem, container, false);

            TextView  txtchangethumbnail=itemView.findViewById(R.id.txtchangethumbnail);

            txtchangethumbnail.setVisibility(View.INVISIBLE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Uses the pager's current item rather than the captured position, so a tap
                    // opens whichever slide is showing when the tap happens.
                    int myposition=mViewPager.getCurrentItem();
                    String pat=viewpagerImagelist.get(myposition).toString();

                    String type=types.get(myposition).toString();
                    // Both video kinds open MainPreview with the raw media URL; every other type
                    // opens the image preview screen.
                    if(type.equals("video"))
                    {

                        Intent i = new Intent(PagePreviewActivity.this,MainPreview.class);
                        i.putExtra("path",                         viewpagerImagelist.get(myposition));
                        startActivity(i);
                    }
                    else if(type.equals("youtube_video"))
                    {

                        Intent i = new Intent(PagePreviewActivity.this,MainPreview.class);
                        i.putExtra("path",                         viewpagerImagelist.get(myposition));
                        startActivity(i);
                    }
                    else
                    {
                        Intent i = new Intent(PagePreviewActivity.this,ImagePreviewOffline4.class);
                        i.putExtra("path",                         viewpagerImagelist.get(myposition));
                        startActivity(i);
                    }

                }
            });

            ImageView playIcon = itemView.findViewById(R.id.palyer4);



            final ImageView imageView = itemView.findViewById(R.id.imageView);
            // Video and YouTube slides load their thumbnail from the list built in onResponse and
            // show the play icon; the duplicate setVisibility call has no further effect.
            if(types.get(position).toString().equals("video"))
            {
                playIcon.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(thumbs.get(position).toString()).into(imageView);
            }
            else if(types.get(position).toString().equals("youtube_video"))
            {
                playIcon.setVisibility(View.VISIBLE);
                Picasso.with(mContext).load(thumbs.get(position).toString()).into(imageView);
            }
            else
            {
                playIcon.setVisibility(View.INVISIBLE);
                // Image slides try Picasso's local cache first with NetworkPolicy.OFFLINE. Only
                // when that fails does onError load the same URL again with the default policy,
                // which may use the network.
                Picasso.with(mContext).load(viewpagerImagelist.get(position).toString())
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                //Try again online if cache failed
                                Picasso.with(mContext)
                                        .load(viewpagerImagelist.get(position).toString())
                                        .into(imageView);
                            }
                        });
            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the page's key
            // object.
            container.removeView((LinearLayout) object);

        }
    }

    @Override
    protected void onResume() {

        // loaddata runs before super.onResume, so every return to this screen sends a fresh page
        // request and rebuilds the slides.
        loaddata();

        super.onResume();
    }
}
