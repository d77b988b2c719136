/*
 * Shows a user's pages in a RecyclerView list, one row per page, and turns each row's taps and
 * popup-menu choices into new screens, dialogs and server calls. onBindViewHolder fills a row from
 * lists that share the same positions, and MyViewHolder sets its click handlers once per view;
 * those handlers read the row's current adapter position or its id text when they fire. Duplicate
 * and Delete first show a dialog, which sets the shared npageid field on confirm. A Retrofit call
 * then follows, and its JSON body comes from prepPareJsonobject, which combines npageid, the
 * stored user token and a title. Delete removes the row from all four lists at adapterpos before
 * the request is enqueued, so the row is gone whatever the server answers.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.ChatActivity;
import com.torvavex.com.ninjagramapp.Fragments.ShareBottomsheetFragment;
import com.torvavex.com.ninjagramapp.MainActivity;
import com.torvavex.com.ninjagramapp.PageEditActvity;
import com.torvavex.com.ninjagramapp.PagePreviewActivity;
import com.torvavex.com.ninjagramapp.PageSeeetingActivity;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.StatActivity;
import com.torvavex.com.ninjagramapp.model.Publishpage;
import com.torvavex.com.ninjagramapp.model.SinglePageDetails;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Binds one page per row. publishpages, publishpageidList, publishpageURLList and publishimageList
 * are all read by the same position, so every list needs at least as many entries as publishpages.
 */
public class PagesAdapter extends RecyclerView.Adapter<PagesAdapter.MyViewHolder> {
    List<Publishpage> publishpages;
    Activity conActivity;
    /**
     * Position of the row picked for deletion. The Delete menu choice sets it, and deletePage()
     * removes that same index from each of the four lists.
     */
    int adapterpos;
    List<String> publishpageidList;
    List<String> publishpageURLList;
    /**
     * Page id that the next request concerns, as text. The dialogs or the Embed choice set it, and
     * prepPareJsonobject parses it as an integer, so it must hold digits before any request body
     * is built.
     */
    String npageid;
    List<String> publishimagelist8;
    List<String> publishimageList;

    /**
     * Built again inside each request method, just before use.
     */
    ApiInterface apiInterface;
    /**
     * Publish status and share flag of the row last chosen for Share. A value of 0 in both lets
     * the share sheet open.
     */
    int pusblishpageStat;
    int disableShare;
    /**
     * Id of the row last chosen for Duplicate, taken from publishpageidList.
     */
    String duplicatePageId;
    /**
     * Static, so it is built from the first Activity that binds an image and then reused by every
     * later adapter instance.
     */
    static Picasso sharedPicasso;



    /**
     * The lists are held by reference, not copied. publishimagelist8 and publishimageList are the
     * same list.
     */
    public PagesAdapter( Activity c, List<Publishpage> publishpageLIst, List<String> publishpageid, List<String> publishpageURL, List<String> publishimagelist) {

        conActivity=c;
        publishpages=publishpageLIst;
        publishpageidList=publishpageid;
        publishpageURLList=publishpageURL;
        publishimagelist8=publishimagelist;
        publishimageList=publishimagelist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Passing parent still
        // gives the row its layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pagesitemdesign, parent, false);

        // The page id is read from the clicked row's textView4, which onBindViewHolder fills from
        // publishpageidList. It is stored in preferences before the preview screen opens.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 TextView pageIdView = v.findViewById(R.id.textView4);
                PreferenceUtils.setPageiD(conActivity,pageIdView.getText().toString());
                 conActivity.startActivity(new Intent(conActivity, PagePreviewActivity.class));
                // Finishing after the start removes this list from the back stack, so going back
                // from the preview does not return here.
                conActivity.finish();



            }
        });

        return  new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {




         holder.title.setText(publishpages.get(position).getTitle());
        // This text is what the stat icon, Stats, Duplicate, Delete, Setting and Embed handlers
        // read later as the page id.
        holder.id.setText(publishpageidList.get(position).toString());
        // A reused row starts as inflated, so it keeps nothing of the page bound to it before.
        holder.txtunpublish.setVisibility(View.GONE);
        holder.onlinevisitor.setVisibility(View.INVISIBLE);
        holder.onlinevisitorcount.setVisibility(View.INVISIBLE);
        holder.onlinechatcount.setVisibility(View.VISIBLE);
        holder.onlinechatcount.setText("0");
        holder.txteyecount.setText("0");
        // Total_online is parsed only when it is not empty. Text that is not an integer makes
        // Integer.parseInt throw out of this method, since nothing here catches it.
        if(!TextUtils.isEmpty(publishpages.get(position).getTotal_online())) {
            int onlineVisitor=Integer.parseInt(publishpages.get(position).getTotal_online());
            // For example, "3" shows the visitor icon, sets the count to 3 and copies the chat
            // count. "0" leaves the visitor views invisible, but the view count below is still
            // filled.
            if(onlineVisitor>0){holder.onlinevisitor.setVisibility(View.VISIBLE);
                holder.onlinevisitorcount.setVisibility(View.VISIBLE);
                holder.onlinevisitorcount.setText(publishpages.get(position).getTotal_online());
                holder.onlinechatcount.setText(publishpages.get(position).getTotal_chat_notification());}
            holder.txteyecount.setText(publishpages.get(position).getNumber_of_views());

        }
        // The chat count is set whenever it is non-empty, even with no online visitors, so it does
        // not depend on the branch above.
        if(!TextUtils.isEmpty(publishpages.get(position).getTotal_chat_notification())){
            holder.onlinechatcount.setText(publishpages.get(position).getTotal_chat_notification());

        }

        // Status 1 marks an unpublished page. This check runs after the count logic, so it wins
        // over it: the label is shown and both counters are hidden whatever the online numbers
        // were.
        if( publishpages.get(position).getPosttatus()==1)
        {
            holder.txtunpublish.setVisibility(View.VISIBLE);
            holder.txtunpublish.setText("Unpublished");
            holder.onlinevisitorcount.setVisibility(View.INVISIBLE);
            holder.onlinechatcount.setVisibility(View.INVISIBLE);
        }

        // When chat is disabled, the visitor icon and count are hidden, but the chat count keeps
        // the value set above.
        if(publishpages.get(position).getOptiondisblechat()==1){
            holder.onlinevisitor.setVisibility(View.INVISIBLE);
            holder.onlinevisitorcount.setVisibility(View.INVISIBLE);

        }


        // The avatar shows the first two characters of the nickname, e.g. "Sam" -> "Sa", or all of
        // a shorter one.
        String nickname = PreferenceUtils.getNickname(conActivity);
        // An empty nickname gives substring(0, 0), so the round drawable carries no letters.
        TextDrawable drawable = TextDrawable.builder()
                .buildRound(nickname.substring(0, Math.min(2, nickname.length())), conActivity.getResources().getColor(R.color.colorround));


        holder.imgavatar.setImageDrawable(drawable);


        // Any exception thrown by the list lookup or by a Picasso load call lands in the catch
        // below and shows the placeholder image instead.
        try{
            String url=publishimageList.get(position);
            // The first attempt reads only the disk cache because of NetworkPolicy.OFFLINE. On a
            // cache miss, onError loads the same url again through the network with the default
            // instance.
            Picasso
                    .with(conActivity)
                    .load(url)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.imgprofile, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {
                            //Try again online if cache failed
                            Picasso.with(conActivity)
                                    .load(url)
                                    .into(holder.imgprofile);
                        }
                    });

            // A separate Picasso instance, built once and shared by every list, loads the same url
            // into the view, so each bind cancels its own earlier load into that view. Its listener
            // only logs failures.
            if (sharedPicasso == null) {
                Picasso.Builder builder = new Picasso.Builder(conActivity);
                builder.listener(new Picasso.Listener() {
                    @Override
                    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                        exception.printStackTrace();
                    }
                });
                sharedPicasso = builder.build();
            }
            sharedPicasso
                    .load(url)
                    .into(holder.imgprofile);

        }
        catch (Exception e){
            // The fallback icon is shown on a black background set directly on the view.
            holder.imgprofile.setImageResource(R.drawable.ic_image);
            holder.imgprofile.setBackground(new ColorDrawable(Color.BLACK));
        }

    }

    @Override
    public int getItemCount() {
        // Only publishpages sets the row count. The other lists are indexed by these positions.
        return publishpages.size();
    }

    /**
     * The listeners are attached once per inflated row. They call getAdapterPosition() at click
     * time, so they act on whichever page is bound to the row when it is tapped.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,id,txtunpublish,onlinevisitorcount,onlinechatcount;
        public ImageView imgprofile,imgavatar,imageonline,onlinevisitor;
        ImageView imgeye;
        TextView txteyecount;
        public ImageView imgmenu;

        public ImageView getImageonline() {
            return imageonline;
        }

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.textView3);
            id = view.findViewById(R.id.textView4);
            txtunpublish=view.findViewById(R.id.txtunpublish);
            imgprofile = view.findViewById(R.id.roundimageview);
            imgavatar=view.findViewById(R.id.imageView5);
            onlinevisitor=view.findViewById(R.id.onlinevisitor);
            onlinevisitorcount=view.findViewById(R.id.onlinevisitorcount);
            onlinechatcount=view.findViewById(R.id.onlinechatcount);
            imgeye=view.findViewById(R.id.imgeye4);
            txteyecount=view.findViewById(R.id.txteye4);
            // Tapping the eye icon opens the same stats screen as the Stats menu choice, keyed by
            // the row's id text.
            imgeye.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(conActivity, StatActivity.class);
                    i.putExtra("id", id.getText().toString());
                    conActivity.startActivity(i);
                }
            });
            imageonline=view.findViewById(R.id.onlineuser);
            imgmenu = view.findViewById(R.id.menu);


            imgmenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The popup is anchored to the tapped menu icon and inflated fresh on every
                    // tap, so hidden items do not carry over between rows.
                    PopupMenu popup = new PopupMenu(conActivity, v);
                    popup.getMenuInflater()
                            .inflate(R.menu.menu_pages_setting4, popup.getMenu());

                    // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row has
                    // no bound position. The list lookup needs a real index.
                    int position = getAdapterPosition();
                    String postAuthor = publishpages.get(position).getPost_author();
                    String teamUserId = PreferenceUtils.getPreferenceUserIdTeam(conActivity);
                    // Only the page author gets the remaining menu options
                    if (!postAuthor.equals(teamUserId)) {

                        // Five items, 3 through 7, are hidden for anyone who is not the author.
                        popup.getMenu().findItem(R.id.option_menu_item_3).setVisible(false);
                        popup.getMenu().findItem(R.id.option_menu_item_4).setVisible(false);
                        popup.getMenu().findItem(R.id.option_menu_item_5).setVisible(false);
                        popup.getMenu().findItem(R.id.option_menu_item_6).setVisible(false);
                        popup.getMenu().findItem(R.id.option_menu_item_7).setVisible(false);

                    }


                    // The listener is attached right after show() in the same handler, so it is in
                    // place before any item tap can be delivered.
                    popup.show();


                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            // Each choice is matched on its visible title text, so the menu titles
                            // must equal these strings exactly. Any title that matches none of
                            // them falls to the final else, which opens the editor.
                            if (item.getTitle().equals("Share")) {


                                pusblishpageStat = publishpages.get(getAdapterPosition()).getPosttatus();
                                disableShare = publishpages.get(getAdapterPosition()).getOptiondisbleshare();


                                // Share goes ahead only when the status and the share flag are
                                // both 0. Status 1 (unpublished) or any nonzero share flag shows
                                // the "disabled" toast instead.
                                if (pusblishpageStat == 0 && disableShare == 0) {
                                    if (publishpages.get(getAdapterPosition()).getOptiondisbleshare() == 0) {


                                        ShareBottomsheetFragment bottomSheetDialogFragment = new ShareBottomsheetFragment();
                                        // conActivity must be a FragmentActivity here, or this
                                        // cast throws ClassCastException.
                                        FragmentManager fm = ((FragmentActivity) conActivity).getSupportFragmentManager();
                                        bottomSheetDialogFragment.show(fm, bottomSheetDialogFragment.getTag());


                                        // The page url is stored under two preference keys, and
                                        // the row's id text under a third, for other screens to
                                        // read.
                                        String pageurl = publishpageURLList.get(getAdapterPosition()).toString();
                                        PreferenceUtils.setPreferenceGuidKey(conActivity, pageurl);
                                        PreferenceUtils.setPreferenceEmailPageID(conActivity, id.getText().toString());
                                        PreferenceUtils.setPreferenceKeySharepageurl(conActivity, pageurl);
                                    } else {
                                        Toast.makeText(conActivity, "Unpublished page cannot be share", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(conActivity, "Page  Sharing is Disable", Toast.LENGTH_SHORT).show();
                                }
                            } else if (item.getTitle().equals("Stats")) {


                                Intent i = new Intent(conActivity, StatActivity.class);
                                i.putExtra("id", id.getText().toString());
                                conActivity.startActivity(i);
                            }
                            else if(item.getTitle().equals("Duplicate")){

                                // duplicatePageId comes from the id list, while the dialog gets the
                                // id from the row's text. Both hold the same value after binding.
                                duplicatePageId = publishpageidList.get(getAdapterPosition()).toString();
                                showDialouge(id.getText().toString());
                            }


                            else if (item.getTitle().equals("Delete")) {

                                showalertDialouge(id.getText().toString());
                                // The dialog does not block, so adapterpos is set here before the
                                // user can confirm and deletePage() reads it.
                                adapterpos = getAdapterPosition();
                            }


                            else if (item.getTitle().equals("Setting")) {

                                // The whole page model is passed as Gson JSON in the "target"
                                // extra, along with the id and a "state" of "one". The stored
                                // Youtube key is cleared before the settings screen starts.
                                Intent i = new Intent(conActivity, PageSeeetingActivity.class);
                                int position = getAdapterPosition();
                                Gson gson = new Gson();
                                Publishpage p = publishpages.get(position);
                                String target = gson.toJson(p);
                                PreferenceUtils.setPreferenceYoutubekey(conActivity, "");
                                i.putExtra("id", id.getText().toString());
                                i.putExtra("state", "one");
                                i.putExtra("target", target);
                                conActivity.startActivity(i);


                            }
                            else if(item.getTitle().equals("Embed")){

                                // Setting the GsonBuilder to lenient makes the Gson converter
                                // accept loosely formed JSON.
                                Gson gson = new GsonBuilder()
                                        .setLenient()
                                        .create();

                                // The scalars converter is added before the Gson one, so a
                                // Call<String> receives the raw response text.
                                Retrofit retrofit = new Retrofit.Builder()
                                        .baseUrl("https://pages.example/api/ninja/")
                                        .addConverterFactory(ScalarsConverterFactory.create())
                                        .addConverterFactory(GsonConverterFactory.create(gson))
                                        .build();
                                apiInterface = retrofit.create(ApiInterface.class);
                                // npageid must be set before prepPareJsonobject runs on the next
                                // line. The title sent is the fixed "Dummy".
                                npageid=id.getText().toString();
                                Call<String> embedCall = apiInterface.embedPage(prepPareJsonobject("Dummy"));
                                embedCall.enqueue(new retrofit2.Callback<String>() {
                                    @Override
                                    public void onResponse(Call<String> call, Response<String> response) {

                                        try {
                                            // On an HTTP error response, body() is null, so
                                            // String.valueOf gives "null". The JSONObject
                                            // constructor then throws JSONException, which is
                                            // caught and only printed.
                                            JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                                            // getBoolean also throws JSONException when "success"
                                            // is missing, so nothing is copied in that case.
                                            Boolean success = jsonObject.getBoolean("success");
                                            if(success)
                                            {
                                                Toast.makeText(conActivity,"Page Embed",Toast.LENGTH_SHORT).show();
                                                ClipboardManager clipboard = (ClipboardManager) conActivity.getSystemService(conActivity.CLIPBOARD_SERVICE);
                                                // The returned embed_code is placed on the clipboard
                                                // as plain text labelled "quickpage".
                                                ClipData clip = ClipData.newPlainText("quickpage", jsonObject.getString("embed_code"));
                                                clipboard.setPrimaryClip(clip);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<String> call, Throwable t) {


                                    }
                                });

                            }
                            else {
                                // Opens the editor. The page id is written to preferences and also
                                // passed as the "myid" extra, the share url is stored, and the
                                // Youtube key is cleared.
                                String pageId = publishpageidList.get(getAdapterPosition()).toString();
                                PreferenceUtils.setPageiD(conActivity, pageId);
                                Intent intent = new Intent(conActivity, PageEditActvity.class);
                                intent.putExtra("myid", pageId);
                                intent.putExtra("state", "one");
                                PreferenceUtils.setPreferenceKeySharepageurl(conActivity, publishpageURLList.get(getAdapterPosition()).toString());
                                PreferenceUtils.setPreferenceYoutubekey(conActivity, "");
                                conActivity.startActivity(intent);

                            }


                            // Returning true marks the menu click as handled.
                            return true;
                        }
                    });

                }


            });
            // Both the online icon and the visitor icon open the chat screen. They take the page
            // id from publishpageidList at the current position, not from the row text.
            imageonline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(conActivity, ChatActivity.class);
                    intent.putExtra("myid", publishpageidList.get(getAdapterPosition()).toString());
                    conActivity.startActivity(intent);
                }
            });
            onlinevisitor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(conActivity, ChatActivity.class);
                    intent.putExtra("myid", publishpageidList.get(getAdapterPosition()).toString());
                    conActivity.startActivity(intent);
                }
            });

        }
    }

    /**
     * On confirm, npageid is set before deletePage(), because deletePage() builds its request from
     * npageid.
     */
    private void showalertDialouge(final String id){

        // The dialog has no title bar, and its layout supplies the OK and Cancel buttons looked up
        // below.
        final Dialog dialog = new Dialog(conActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalert);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);

        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts. The list update inside deletePage()
                // happens right away on this thread.
                dialog.dismiss();
                npageid=id;
                deletePage();
            }
        });
        dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    private void showDialouge(final String id){

        // Same structure as the delete dialog, plus an EditText for the title of the copy.
        final Dialog dialog = new Dialog(conActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertduplicatepage);

        Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);
        Button dialogButtoncancel = dialog.findViewById(R.id.dialogButtonCancel);
        final EditText txtEditText=dialog.findViewById(R.id.title);

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                npageid=id;
                // The title is sent exactly as typed. An empty field sends an empty title.
                callduplicatepage(txtEditText.getText().toString());
            }
        });
        dialogButtoncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Builds its own Retrofit client, posts npageid, the user token and the new title to
     * duplicatePage, and reacts only when the reply parses with success true.
     */
    private void callduplicatepage(String title) {


        Gson gson = new GsonBuilder()
                .setLenient()
                .create();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://pages.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

        // The body is built now, so npageid must already hold the id set by the dialog.
        Call<String> duplicateCall = apiInterface.duplicatePage(prepPareJsonobject(title));
        duplicateCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try {
                    // A null body on an HTTP error turns into the text "null", which throws
                    // JSONException and is only printed.
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    Boolean success = jsonObject.getBoolean("success");
                    if (success)

                    {

                         // On success, this screen is finished and MainActivity is started. A
                         // finishing Activity can still start another.
                         conActivity.finish();
                        conActivity.startActivity(new Intent(conActivity,MainActivity.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {


            }
        });

    }


    //api for deleting page
    public void deletePage() {
        // The client is created the same way as in callduplicatepage, so plain-text and JSON
        // replies both parse.
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://pages.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);

        // The request body is built before the lists change. It depends only on npageid, which the
        // confirm handler has already set.
        Call<String> pageDeleteCall = apiInterface.deletePage(prepPareJsonobject("test"));
        // The same index is removed from all four lists, so they stay aligned. For example, with
        // rows 0 to 4 and adapterpos 2, the old row 3 becomes row 2 everywhere. The lists must be
        // mutable, and an index past their end throws.
        publishimageList.remove(adapterpos);
        publishpages.remove(adapterpos);
        publishpageidList.remove(adapterpos);
        publishpageURLList.remove(adapterpos);
        // Every visible row is rebound, so the positions read by the holders' handlers match the
        // shortened lists.
        notifyDataSetChanged();
        // The reply only decides whether a toast appears. A failed or unsuccessful delete does not
        // put the row back.
        pageDeleteCall.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(response.body()));
                    Boolean success = jsonObject.getBoolean("success");
                    if (success)

                    {

                          // Shown only when the reply parses and "success" is true.
                          Toast.makeText(conActivity,"Page Deleted succesfully",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {


            }
        });

    }


    /**
     * Builds the shared request body from three parts: the stored user id as token, npageid as an
     * integer page id, and the given title.
     */
    private String prepPareJsonobject(String title) {
        SinglePageDetails single = new SinglePageDetails();
        single.setToken(PreferenceUtils.getUserId(conActivity));
        // For example, "42" becomes 42. Non-numeric or null npageid throws NumberFormatException,
        // so no request is created.
        single.setPage_id(Integer.parseInt(npageid));
        single.setTitle(title);
        // The serialized SinglePageDetails is returned as a String, which the scalars converter
        // sends as is.
        Gson gson = new Gson();
        String json = gson.toJson(single);
        return json;
    }



}
