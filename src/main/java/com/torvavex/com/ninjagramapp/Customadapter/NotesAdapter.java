/*
 * Shows a list of notes in a RecyclerView, each row with the author name, the note text and a
 * round avatar made from the name's first two letters, and lets the user delete a note from its
 * row. The adapter keeps the caller's ArrayList itself, so removing a row here also changes the
 * caller's list. A delete takes the row out at once and then sends the note and contact ids to the
 * server as a JSON string. A toast appears only when the reply reports success or the request
 * fails.
 */
package com.torvavex.com.ninjagramapp.Customadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amulyakhare.textdrawable.TextDrawable;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.Notes;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.MyViewHolder> {
    Activity conActivity;
    ArrayList<Notes> noteArrayList;
    /**
     * Reassigned on every close-button click, with a fresh Retrofit client built each time.
     */
    ApiInterface apiInterface;

    /**
     * Keeps the passed list itself rather than a copy, so later edits on either side show in the
     * adapter.
     */
    public NotesAdapter(Activity activity, ArrayList<Notes> noteArrayList) {
        conActivity = activity;
        this.noteArrayList = noteArrayList;
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notesitemdesign, parent, false);

        return new MyViewHolder(itemLayoutView);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            holder.txtusrName.setText( noteArrayList.get(position).getName());
            holder.txtnotes.setText(noteArrayList.get(position).getNote());
            // The avatar shows the first two characters of the name, drawn on a circle in the
            // colorround color; for example, a name of "Maria" gives "Ma".
            String name=noteArrayList.get(position).getName();
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(name.substring(0,2), conActivity.getResources().getColor(R.color.colorround));
            holder.imgprofile.setImageDrawable(drawable);


        }catch(Exception e){

        }
    }

    // inner class to hold a reference to each item of RecyclerView
    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding fills only txtusrName, txtnotes and imgprofile, and imgclose carries the delete
         * action.
         */
        public TextView txtusrName,txtuserid,txtemail,txtphone,txtconidid,txtnotes;
        public ImageView imgprofile,imgclose;
        public MyViewHolder(View view) {
            super(view);

            txtusrName = view.findViewById(R.id.txtcusername);
            txtuserid = view.findViewById(R.id.txtuserid);
            txtemail = view.findViewById(R.id.txtemail);
            txtphone= view.findViewById(R.id.txtphone);
            txtconidid= view.findViewById(R.id.txtconid);
            imgprofile = view.findViewById(R.id.image_view);
            txtnotes= view.findViewById(R.id.txtnotes);
            imgclose= view.findViewById(R.id.imgclose4);
            imgclose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Lenient Gson lets the converter accept loosely formed JSON, and the scalars
                    // converter is added first so the String response of deleteUSerNotes is read
                    // as plain text.
                    Gson gson = new GsonBuilder().setLenient().create();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://service.example/api/app/")
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create(gson))
                            .build();
                    apiInterface = retrofit.create(ApiInterface.class);
                    // position is read once, since it is no longer valid after the removal below
                    final int position = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, such as during a
                    // pending layout after a removal, so the click is ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only note_id and con_id are copied into the request object, from the note at
                    // the clicked position.
                    Notes deleteRequest = new Notes();
                    deleteRequest.setNote_id(noteArrayList.get(position).getNote_id());
                    deleteRequest.setCon_id(noteArrayList.get(position).getCon_id());
                    // The call is built before the row is removed, because the ids are read from
                    // the list at this position.
                    Call<String> deleteCall = apiInterface.deleteUSerNotes(prepPareJsonobject(deleteRequest));
                    // The row disappears before the server answers, and it is not put back if the
                    // delete fails.
                    noteArrayList.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows from the removed position onward so their positions match
                    // the shorter list; with 5 notes and position 1, the list drops to 4 and rows
                    // from index 1 are refreshed.
                    notifyItemRangeChanged(position,noteArrayList.size());
                    deleteCall.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {

                            try {
                                // An empty body ends the callback with no toast.
                                if (response.body() == null) {
                                    return;
                                }
                                // The body is the raw string from the scalars converter and must
                                // parse as a JSON object with a boolean success field; otherwise
                                // the JSONException is printed and nothing is shown.
                                JSONObject resobject=new JSONObject(response.body().toString());
                                Boolean success=resobject.getBoolean("success");
                                if(success){
                                    Toast.makeText(conActivity,"Notes Deleted",Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            // Shown when the request could not complete, such as with no
                            // connection, and the removed row stays removed.
                            Toast.makeText(conActivity,"Network error",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }

        /**
         * Serializes the whole Notes object with a default Gson, so the server receives the field
         * names as declared in Notes.
         */
        private String prepPareJsonobject(Notes notes){
            Gson gson = new Gson();
            String json = gson.toJson(notes);
            return json;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list, which shrinks at once on each delete.
        return noteArrayList.size();
    }


}
