/*
 * Lets the user reorder a page's slides by dragging and then posts the new order. onCreate first
 * resets the stored sorted-ID list in preferences, then reads parallel lists and a
 * DeleteAttatchmentMOdel from the intent. getData turns each index into a Customer row, and
 * setupRecyclerView hands the rows to CustomerListAdapter with an ItemTouchHelper for dragging.
 * Each reorder reported through onNoteListChanged replaces sortedCustomers and saves the ID order
 * as JSON. The done button then sends sortedCustomers, position by position, as slide orders for
 * the page. getData must run before setupRecyclerView, since the adapter receives mCustomers as it
 * stands at that moment.
 */
package com.torvavex.com.ninjagramapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvavex.com.ninjagramapp.Customadapter.CustomerListAdapter;
import com.torvavex.com.ninjagramapp.model.Customer;
import com.torvavex.com.ninjagramapp.model.DeleteAttatchmentMOdel;
import com.torvavex.com.ninjagramapp.model.ShuffleModel;
import com.torvavex.com.ninjagramapp.model.Slide_order4;
import com.torvavex.com.ninjagramapp.utils.OnCustomerListChangedListener;
import com.torvavex.com.ninjagramapp.utils.OnStartDragListener;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.utils.SimpleItemTouchHelperCallback;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ShuffleACtivity extends AppCompatActivity implements OnCustomerListChangedListener, OnStartDragListener {
    private RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private ItemTouchHelper mItemTouchHelper;
    private CustomerListAdapter mAdapter;
    private List<Customer> mCustomers;
    Button btndone;
    /**
     * Preference file and key under which the current row order is kept as a JSON array of
     * customer IDs.
     */
    public static final String PREFERENCE_FILE = "preference_file";
    /**
     * Intent lists read as parallel arrays: index i in each describes the same slide.
     */
    ArrayList<String> imageArrayList,imagetype,httpimages,youtubeid,metaid,imgthumb;
    ImageView imagback;
    ArrayList<Slide_order4> slide_orders;
    DeleteAttatchmentMOdel deleteAttatchmentMOdel=new DeleteAttatchmentMOdel();
    ShuffleModel shuffleModel;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    public static final String LIST_OF_SORTED_DATA_ID = "json_list_sorted_data_id";
    String jsonListOfSortedCustomerIds;
    List<Long> listOfSortedCustomerId;
    ApiInterface apiInterface;
    /**
     * Latest order reported by the adapter. It stays the empty list set in onCreate until the
     * first reorder arrives, so a save before any drag sends no slide orders.
     */
    List<Customer> sortedCustomers;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shuffle_activity);

        imagback=findViewById(R.id.imagback);
        imagback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens PagePreviewActivity explicitly and closes this screen; an order not
                // yet sent with the done button is not sent.
                Intent i=new Intent(ShuffleACtivity.this,PagePreviewActivity.class);
                startActivity(i);
                finish();
            }
        });

        mSharedPreferences = getApplicationContext().getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        listOfSortedCustomerId = new ArrayList<>();
        listOfSortedCustomerId.clear();
        // Writes "[]", an empty list serialized by Gson, so any order stored earlier is cleared
        // each time this screen opens.
        Gson gson = new Gson();
        jsonListOfSortedCustomerIds = gson.toJson(listOfSortedCustomerId);
        mEditor.putString(LIST_OF_SORTED_DATA_ID, jsonListOfSortedCustomerIds).commit();
        mEditor.commit();

        mCustomers = new ArrayList<>();
         // getData needs "list", "listtype", "metaid" and "imgthumb" to be present and at least as
         // long as "list", because it indexes all of them by the same i.
         imageArrayList=(ArrayList<String>) getIntent().getSerializableExtra("list");
         imagetype=(ArrayList<String>) getIntent().getSerializableExtra("listtype");
         httpimages=(ArrayList<String>) getIntent().getSerializableExtra("http");
         youtubeid=(ArrayList<String>) getIntent().getSerializableExtra("youtube");
        // Supplies the page ID that the save request carries.
        deleteAttatchmentMOdel=(DeleteAttatchmentMOdel)getIntent().getSerializableExtra("model");
        imgthumb=(ArrayList<String>) getIntent().getSerializableExtra("imgthumb");
        metaid=(ArrayList<String>) getIntent().getSerializableExtra("metaid");
        slide_orders=new ArrayList<>();
        sortedCustomers=new ArrayList<>();

        btndone=findViewById(R.id.btndone);
        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSlideOrder();

            }
        });
        getData();
        setupRecyclerView();
    }

    private void saveSlideOrder() {


        // Retrofit is rebuilt on every save. Scalars is registered first so the String body is
        // sent and returned as raw text.
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        apiInterface = retrofit.create(ApiInterface.class);

        Call<String> slideOrderCall = apiInterface.changeSlideOrder(prepPareJsonobjectSlideOrder());
        slideOrderCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Feedback appears only when "success" is true. A false flag, a missing or
                    // unparsable body, and a network failure all end silently.
                    JSONObject jsonObject=new JSONObject(response.body().toString());
                    if(jsonObject.getBoolean("success"))
                    {
                        Toast.makeText(ShuffleACtivity.this, "Saved", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Rebuilds slide_orders from scratch on each call, so repeated saves don't accumulate entries.
     * Each row becomes a Slide_order4 whose meta ID is the value getData stored in the email field
     * and whose new order is its 0-based position. For example, after rows A, B, C are dragged
     * into C, A, B, C gets 0, A gets 1 and B gets 2.
     */
    private String prepPareJsonobjectSlideOrder() {
        slide_orders.clear();
        shuffleModel = new ShuffleModel();
        shuffleModel.setToken(PreferenceUtils.getUserId(ShuffleACtivity.this));
        shuffleModel.setPageid(deleteAttatchmentMOdel.getPage_id());

        for(int i=0;i<=sortedCustomers.size()-1;i++)
        {
            Customer customer=sortedCustomers.get(i);
            Slide_order4 slideOrder = new Slide_order4();
            slideOrder.setMeta_id(customer.getEmailAddress().toString());
            slideOrder.setNew_order(i);
            slide_orders.add(slideOrder);
        }

        shuffleModel.setSlide_orders(slide_orders);


        Gson gson = new Gson();
        String json = gson.toJson(shuffleModel);
        return json;
    }

    private void getData() {

        // Picks the displayed image by type: "image" rows show the file path itself, while
        // "youtube_video" and every other type show the thumbnail at the same index.
        for(int i=0;i<=imageArrayList.size()-1;i++)
        {
            Customer customer=new Customer();
            if(imagetype.get(i).toString().equals("image")){
                customer.setImagePath(imageArrayList.get(i).toString());
            }
            else
            if(imagetype.get(i).toString().equals("youtube_video")){
                customer.setImagePath(imgthumb.get(i).toString());
            }
            else {
                customer.setImagePath(imgthumb.get(i).toString());
            }
            // the meta id is carried in the email address field
            customer.setEmailAddress(metaid.get(i).toString());
            customer.setName(imageArrayList.get(i).toString());
            // The name is set twice, and this second value wins. It is the path up to, but not
            // including, the last slash: "a/b/c.jpg" gives "a/b". An entry with no slash gives -1
            // here, and substring then throws StringIndexOutOfBoundsException.
            int pos = imageArrayList.get(i).toString().lastIndexOf("/");
            String url=imageArrayList.get(i).toString().substring(0, pos);
            customer.setName(url);
            mCustomers.add(customer);
        }
    }

    private void setupRecyclerView() {


        mRecyclerView = findViewById(R.id.recylerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The activity is passed three times; it implements both listener interfaces the adapter
        // can call back.
        mAdapter = new CustomerListAdapter(mCustomers, this, this ,this);
        // SimpleItemTouchHelperCallback wraps the adapter, and attaching the helper enables the
        // gestures that callback allows on this list.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.colorPrimaryDark)
                .size(2)
                .build());
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag for the given row through the helper created in setupRecyclerView, so this
        // must not be called before that setup.
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onNoteListChanged(List<Customer> customers) {
        // Records a new order. sortedCustomers now refers to the list object passed in, and the
        // customers' IDs, in that order, are saved as a JSON array under LIST_OF_SORTED_DATA_ID.
        listOfSortedCustomerId = new ArrayList<>();
        sortedCustomers=new ArrayList<>();
        sortedCustomers=customers;
        for (Customer customer : customers) {
            listOfSortedCustomerId.add(customer.getId());
        }

        Gson gson = new Gson();
        jsonListOfSortedCustomerIds = gson.toJson(listOfSortedCustomerId);
        mEditor.putString(LIST_OF_SORTED_DATA_ID, jsonListOfSortedCustomerIds).commit();
        mEditor.commit();
    }
}
