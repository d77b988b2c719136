/*
 * Shows a grid of post attachments and deletes them one at a time through the server. The caller
 * passes in six parallel lists that share one index per attachment, plus a delete model. The
 * adapter keeps references to these lists, so its removals change the caller's lists too.
 * onBindViewHolder picks the image source by type, and each row's close icon calls
 * deleteAttachment with that row's current position. deleteAttachment chooses an endpoint by type;
 * on a reply with success true it removes that index from all six lists and redraws, while
 * deleteModel stays shared and is changed by each delete.
 */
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

public class AttachmentAdapter4 extends RecyclerView.Adapter<AttachmentAdapter4.MyViewHolder> {
    Activity activity;
    /**
     * imageurlArrayList drives getItemCount, so every other parallel list must hold at least as
     * many entries, or binding and deleting throw at the missing index.
     */
    ArrayList<String> imageurlArrayList;
    ArrayList<String> imagetypeList, metaidList;
    ApiInterface apiInterface;
    ArrayList<String> imgthumbList;
    /**
     * attachmentvalues is created here, not passed in, and lives as long as the adapter. Each
     * youtube_video delete adds one more entry, and the model is handed the whole list each time.
     */
    ArrayList<attachment_value> attachmentvalues;
    ArrayList<String> youtubeidList;
    ArrayList<String> httpimageList;
    /**
     * deleteModel is the caller's object. deleteAttachment and the prepPareJsonobject helpers
     * write into it, so values set by one delete are still there for the next.
     */
    DeleteAttatchmentMOdel deleteModel;
    public AttachmentAdapter4(Activity mActivity, ArrayList<String> imageArrayList, ArrayList<String> type, DeleteAttatchmentMOdel deleteAttatchmentMOdel, ArrayList<String> httpimages,
                             ArrayList<String> youtubeid, ArrayList<String> imgthumb, ArrayList<String> metaid) {
        activity = mActivity;
        imageurlArrayList = imageArrayList;
        imagetypeList = type;
        deleteModel = deleteAttatchmentMOdel;
        httpimageList = httpimages;
        youtubeidList = youtubeid;
        imgthumbList = imgthumb;
        metaidList = metaid;
        attachmentvalues = new ArrayList<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not used, so every row gets the same imageitem4 layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imageitem4, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Only "image" loads from imageurlArrayList. Every other type, youtube_video included,
        // loads its thumbnail from imgthumbList, so imgthumbList must have an entry at every
        // position.
        if (imagetypeList.get(position).toString().equals("image")) {
            Picasso.with(activity).load(imageurlArrayList.get(position).toString()).into(holder.imgcontent);
        } else if (imagetypeList.get(position).toString().equals("youtube_video")) {
            // For youtube_video, imgthumbList holds the thumbnail. deleteAttachment reads the same
            // entry to build the https thumbnail it stores on the model.
            Picasso.with(activity).load(imgthumbList.get(position).toString()).into(holder.imgcontent);
        } else {
            Picasso.with(activity).load(imgthumbList.get(position).toString()).into(holder.imgcontent);
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows imageurlArrayList alone; a successful delete shrinks it together with
        // the other five lists, so the count stays in step.
        return imageurlArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        Button btncloase;
        public ImageView imgclose;
        public LoaderImageView imgcontent;

        public MyViewHolder(View view) {
            super(view);
            imgclose = view.findViewById(R.id.imgcloase);
            imgcontent = view.findViewById(R.id.imagecontent);
            final int pos = getAdapterPosition();
            // The listener reads getAdapterPosition when tapped, not when the holder is built, so
            // it follows the row after earlier removals and redraws.
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // If the row is no longer bound, getAdapterPosition returns -1; the list
                        // get throws, the catch below only logs it, and nothing is sent. For a
                        // bound row at index 2, httpimageList[2] becomes the attachment value, and
                        // index 2 of the type and meta id lists picks the endpoint and the meta
                        // id.
                        deleteAttachment(httpimageList.get(getAdapterPosition()).toString(), getAdapterPosition(),
                                imagetypeList.get(getAdapterPosition()).toString(), metaidList.get(getAdapterPosition()).toString());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the delete for the attachment at pos. youtube_video and video delete by meta id
     * through removePostMeta. Any other type posts the whole shared deleteModel
     * through removeAttachment. On a reply with success true, index pos is removed from every
     * list and the grid is redrawn.
     */
    private void deleteAttachment(String url, final int pos, final String type, final String metaId) {
        Gson gson = new GsonBuilder()
                .setLenient()
                .create();

        // A new Retrofit client is built on every delete. The scalars converter is added first, so
        // Call<String> replies arrive as the raw body text that the callbacks parse with
        // JSONObject.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/api/app/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        // This mutates the shared model, and prepPareJsonobjectAttachment later serialises every
        // field of it, this value included.
        deleteModel.setAttachment_value(url);
        JSONObject jsonObject = new JSONObject();
        apiInterface = retrofit.create(ApiInterface.class);
        try {
            jsonObject.put("attachment_key", deleteModel.getAttachment_key());
            jsonObject.put("token", PreferenceUtils.getUserId(activity));
            jsonObject.put("page_id", deleteModel.getPage_id());
            if (type.equals("youtube_video")) {
                attachment_value attachmentvalue = new attachment_value();
                attachmentvalue.setVideo_id(youtubeidList.get(pos).toString());
                attachmentvalue.setVideo_thumbnai(imageurlArrayList.get(pos).toString());

                JSONObject attachmentValueJson = new JSONObject();
                Removeyoutube removeyoutube = new Removeyoutube();
                removeyoutube.setToken(PreferenceUtils.getUserId(activity));
                removeyoutube.setVideo_id(youtubeidList.get(pos).toString());
                String httpsurl = imgthumbList.get(pos).toString();
                // Only the scheme changes: a thumbnail starting with http: is stored starting with
                // https:, and one already on https passes through unchanged.
                httpsurl = httpsurl.replace("http:", "https:");
                // video_id and video_thumbnail stay on the shared model after this call, so a
                // later removeAttachment for another type serialises them too.
                deleteModel.setVideo_id(youtubeidList.get(pos).toString());
                deleteModel.setVideo_thumbnail(httpsurl);
                removeyoutube.setVideo_thumbnail(httpsurl);
                removeyoutube.setPage_id(deleteModel.getPage_id());
                jsonObject.put("attachment_value", attachmentValueJson);
                attachmentvalues.add(attachmentvalue);
                deleteModel.setRemoveYoutubemodels(attachmentvalues);
                // The request body itself holds only page id, meta id and token, which
                // prepPareJsonobjectMeta builds fresh; the model fields set above do not go into
                // it.
                Call<String> deleteCall = apiInterface.removePostMeta(prepPareJsonobjectMeta(metaId));
                deleteCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // A null body becomes the text null, which JSONObject rejects. That
                            // JSONException, like a reply without a success key, is caught and
                            // logged, and the row stays.
                            JSONObject reply = new JSONObject(String.valueOf(response.body()));
                            if (reply.getBoolean("success")) {
                                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                                // The lists are trimmed at the same index to keep them
                                // aligned. pos is the index taken at click time.
                                imageurlArrayList.remove(pos);
                                imagetypeList.remove(pos);
                                httpimageList.remove(pos);
                                imgthumbList.remove(pos);
                                youtubeidList.remove(pos);
                                metaidList.remove(pos);
                                // A full redraw, so later taps read their positions against the
                                // shortened lists.
                                notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a network failure only a toast appears and the lists are left as they
                        // were, so the user can tap close again.
                        Toast.makeText(activity, "Network error", Toast.LENGTH_SHORT).show();
                    }
                });
            } else if (type.equals("video")) {
                // A plain video deletes by meta id, like youtube_video, but sets nothing on
                // deleteModel beyond the attachment value set above.
                Call<String> deleteCall = apiInterface.removePostMeta(prepPareJsonobjectMeta(metaId));
                deleteCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // As in the youtube_video branch, only a reply with success true
                            // removes the row.
                            JSONObject reply = new JSONObject(String.valueOf(response.body()));
                            if (reply.getBoolean("success")) {
                                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                                imageurlArrayList.remove(pos);
                                imagetypeList.remove(pos);
                                httpimageList.remove(pos);
                                imgthumbList.remove(pos);
                                youtubeidList.remove(pos);
                                metaidList.remove(pos);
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
                // Any type other than youtube_video and video goes here, image included. For an
                // image at index 0, the body carries httpimageList[0] as attachment_value,
                // together with the page id, key and current token held by the model.
                Call<String> deleteCall = apiInterface.removeAttachment(prepPareJsonobjectAttachment());
                deleteCall.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        try {
                            // As in the video branch, only a reply with success true removes
                            // the row. No toast is shown here.
                            JSONObject reply = new JSONObject(String.valueOf(response.body()));
                            if (reply.getBoolean("success")) {
                                imageurlArrayList.remove(pos);
                                imagetypeList.remove(pos);
                                httpimageList.remove(pos);
                                imgthumbList.remove(pos);
                                youtubeidList.remove(pos);
                                metaidList.remove(pos);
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

    /**
     * Returns the given object's text unchanged. The token it fetches is written to the shared
     * deleteModel, not into the returned string.
     */
    private String prepPareJsonobject(JSONObject jsonObject) {
        deleteModel.setToken(PreferenceUtils.getUserId(activity));
        String json = jsonObject.toString();
        return json;
    }

    /**
     * Stamps the current user token onto the shared model and serialises all its fields, including
     * the values deleteAttachment set.
     */
    private String prepPareJsonobjectAttachment() {
        deleteModel.setToken(PreferenceUtils.getUserId(activity));
        Gson gson = new Gson();
        String json = gson.toJson(deleteModel);
        return json;
    }

    private String prepPareJsonobjectVideo() {
        deleteModel.setToken(PreferenceUtils.getUserId(activity));
        // Sets attachment_key to page_video on the shared model for good, so any later
        // serialisation of deleteModel carries that key instead of the caller's.
        deleteModel.setAttachment_key("page_video");
        Gson gson = new Gson();
        String json = gson.toJson(deleteModel);
        return json;
    }

    private String prepPareJsonobjectMeta(String metaId) {
        // Uses a fresh MetaModel, so only page id, meta id and token are sent, and nothing else
        // written to deleteModel reaches meta deletes.
        MetaModel metaModel = new MetaModel();
        metaModel.setPage_id(deleteModel.getPage_id());
        metaModel.setMeta_id(metaId);
        metaModel.setToken(PreferenceUtils.getUserId(activity));
        Gson gson = new Gson();
        String json = gson.toJson(metaModel);
        return json;
    }

}
