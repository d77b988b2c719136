package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elyeproj.loaderviewlibrary.LoaderImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.DeleteAttatchmentMOdel;
import com.torvavex.com.ninjagramapp.model.MetaModel;
import com.torvavex.com.ninjagramapp.model.Removeyoutube;
import com.torvavex.com.ninjagramapp.model.attachment_value;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Shows a page's attachments from parallel lists that share an index: entry i of each list
 * describes the same attachment. The lists are the caller's own instances, stored by reference, so
 * removals here also change the caller's data.
 */
public class AttachmentAdapter4 extends RecyclerView.Adapter<AttachmentAdapter4.MyViewHolder> {
    Activity activity;
    ArrayList<String> imageurlArrayList;
    ArrayList<String> imagetype4, metaid4;
    ApiInterface apiInterface;
    ArrayList<String> imgthumb4;
    ArrayList<attachment_value> attachmentvalues;
    ArrayList<String> youtubeid4;
    ArrayList<String> httpimages4;
    DeleteAttatchmentMOdel deleteAttatchmentMOdel4;
    public AttachmentAdapter4(Activity mActivity, ArrayList<String> imageArrayList, ArrayList<String> type, DeleteAttatchmentMOdel deleteAttatchmentMOdel, ArrayList<String> httpimages,
                             ArrayList<String> youtubeid, ArrayList<String> imgthumb, ArrayList<String> metaid) {
        activity = mActivity;
        imageurlArrayList = imageArrayList;
        imagetype4 = type;
        deleteAttatchmentMOdel4 = deleteAttatchmentMOdel;
        httpimages4 = httpimages;
        youtubeid4 = youtubeid;
        imgthumb4 = imgthumb;
        metaid4 = metaid;
        attachmentvalues = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageitem4, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only "image" loads from imageurlArrayList. Every other type, youtube_video included,
        // loads its thumbnail from imgthumb4, so imgthumb4 must have an entry at every position.
        if (imagetype4.get(position).toString().equals("image")) {
            Picasso.with(activity).load(imageurlArrayList.get(position).toString()).into(holder.imgcontent);
        } else if (imagetype4.get(position).toString().equals("youtube_video")) {
            Picasso.with(activity).load(imgthumb4.get(position).toString()).into(holder.imgcontent);
        } else {
            Picasso.with(activity).load(imgthumb4.get(position).toString()).into(holder.imgcontent);
        }
    }

    @Override
    public int getItemCount() {
        // imageurlArrayList sets the item count, so every parallel list must be at least this long
        // or binding throws IndexOutOfBoundsException.
        return imageurlArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button btncloase;
        public ImageView imgclose;
        public LoaderImageView imgcontent;

        public MyViewHolder(View view) {
            super(view);
            imgclose = (ImageView) view.findViewById(R.id.imgcloase);
            imgcontent = (LoaderImageView) view.findViewById(R.id.imagecontent);
            final int pos = getAdapterPosition();
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read when the click happens, not when the row is bound,
                        // so it reflects earlier removals. getAdapterPosition returns -1 while a
                        // layout is pending; get(-1) then throws, and the catch below absorbs it.
                        intialize(httpimages4.get(getAdapterPosition()).toString(), getAdapterPosition(),
                                imagetype4.get(getAdapterPosition()).toString(), metaid4.get(getAdapterPosition()).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the delete for the attachment at pos. youtube_video and video delete by meta id
     * through removePostMeta. Any other type posts the whole shared deleteAttatchmentMOdel4
     * through removeAttachment. On a reply with success true, index pos is removed from every
     * list and the grid is redrawn.
     */
    private void intialize(String url, final int pos, final String type, final String metaid4) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // The scalars converter is registered before Gson so Call<String> replies arrive as raw
        // text, which is then parsed with JSONObject.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // This mutates the shared model, and prepPareJsonobject4 later serialises every field of
        // it, this value included.
        deleteAttatchmentMOdel4.setAttachment_value(url);
        JSONObject jsonObject = new JSONObject();
        apiInterface = retrofit.create(ApiInterface.class);
        try {
            jsonObject.put("attachment_key", deleteAttatchmentMOdel4.getAttachment_key());
            jsonObject.put("token", PreferenceUtils.getUserId(activity));
            jsonObject.put("page_id", deleteAttatchmentMOdel4.getPage_id());
            if (type.equals("youtube_video")) {
                attachment_value attachmentvalue = new attachment_value();
                attachmentvalue.setVideo_id(youtubeid4.get(pos).toString());
                attachmentvalue.setVideo_thumbnai(imageurlArrayList.get(pos).toString());

                JSONObject jsonObject1 = new JSONObject();
                Removeyoutube removeyoutube = new Removeyoutube();
                removeyoutube.setToken(PreferenceUtils.getUserId(activity));
                removeyoutube.setVideo_id(youtubeid4.get(pos).toString());
                String httpsurl = imgthumb4.get(pos).toString();
                httpsurl = httpsurl.replace("http:", "https:");
                deleteAttatchmentMOdel4.setVideo_id(youtubeid4.get(pos).toString());
                deleteAttatchmentMOdel4.setVideo_thumbnail(httpsurl);
                removeyoutube.setVideo_thumbnail(httpsurl);
                removeyoutube.setPage_id(deleteAttatchmentMOdel4.getPage_id());
                jsonObject.put("attachment_value", jsonObject1);
                // attachmentvalues lives as long as the adapter, so each youtube removal appends
                // to the list given to the model and earlier entries remain.
                attachmentvalues.add(attachmentvalue);
                deleteAttatchmentMOdel4.setRemoveYoutubemodels(attachmentvalues);
                Call<String> cannemesageCall = apiInterface.removePostMeta(prepPareJsonobject8(metaid4));
                cannemesageCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            JSONObject jsonObject1111 = new JSONObject(String.valueOf(response.body()));
                            // Only a reply with success true removes the row here.
                            if (jsonObject1111.getBoolean("success")) {
                                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                                // The lists are trimmed at the same index to keep them
                                // aligned. pos is the index taken at click time.
                                imageurlArrayList.remove(pos);
                                imagetype4.remove(pos);
                                httpimages4.remove(pos);
                                imgthumb4.remove(pos);
                                youtubeid4.remove(pos);
                                AttachmentAdapter4.this.metaid4.remove(pos);
                                // A full refresh is used because every row after pos shifts down
                                // by one.
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (type.equals("video")) {
                Call<String> cannemesageCall = apiInterface.removePostMeta(prepPareJsonobject8(metaid4));
                cannemesageCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // As in the youtube_video branch, only a reply with success true
                            // removes the row.
                            JSONObject jsonObject1111 = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject1111.getBoolean("success")) {
                                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                                imageurlArrayList.remove(pos);
                                imagetype4.remove(pos);
                                httpimages4.remove(pos);
                                imgthumb4.remove(pos);
                                youtubeid4.remove(pos);
                                AttachmentAdapter4.this.metaid4.remove(pos);
                                notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                Call<String> cannemesageCall = apiInterface.removeAttachment(prepPareJsonobject4());
                cannemesageCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // As in the video branch, only a reply with success true removes
                            // the row. No toast is shown here.
                            JSONObject jsonObject1111 = new JSONObject(String.valueOf(response.body()));
                            if (jsonObject1111.getBoolean("success")) {
                                imageurlArrayList.remove(pos);
                                imagetype4.remove(pos);
                                httpimages4.remove(pos);
                                imgthumb4.remove(pos);
                                youtubeid4.remove(pos);
                                AttachmentAdapter4.this.metaid4.remove(pos);
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private String prepPareJsonobject(JSONObject jsonObject) {
        deleteAttatchmentMOdel4.setToken(PreferenceUtils.getUserId(activity));
        String json = jsonObject.toString();
        return json;
    }

    /**
     * Stamps the current user token onto the shared model and serialises all its fields, including
     * the values intialize set.
     */
    private String prepPareJsonobject4() {
        deleteAttatchmentMOdel4.setToken(PreferenceUtils.getUserId(activity));
        Gson gson = new Gson();
        String json = gson.toJson(deleteAttatchmentMOdel4);
        return json;
    }

    /**
     * Also overwrites attachment_key on the shared model with "page_video", so later
     * serialisations carry that key.
     */
    private String prepPareJsonobjectVideo() {
        deleteAttatchmentMOdel4.setToken(PreferenceUtils.getUserId(activity));
        deleteAttatchmentMOdel4.setAttachment_key("page_video");
        Gson gson = new Gson();
        String json = gson.toJson(deleteAttatchmentMOdel4);
        return json;
    }

    /**
     * Builds a fresh MetaModel from the page id, the given meta id and the user token, leaving the
     * shared model untouched.
     */
    private String prepPareJsonobject8(String metaid8) {
        MetaModel metaModel = new MetaModel();
        metaModel.setPage_id(deleteAttatchmentMOdel4.getPage_id());
        metaModel.setMeta_id(metaid8);
        metaModel.setToken(PreferenceUtils.getUserId(activity));
        Gson gson = new Gson();
        String json = gson.toJson(metaModel);
        return json;
    }

}
