/*
 * Edits the user's profile. Five text fields are filled from the profile call and posted back on
 * Save; two images can be replaced from the gallery; the profile link can be copied. KEYS and
 * fields are parallel arrays, so both loading and saving walk them index by index. Replacing an
 * image takes two network steps. The picked file is first uploaded as multipart, and the file_id
 * from that reply is then sent through updateLogo. Its success reply carries the URL shown in the
 * matching ImageView. The request code of the gallery pick decides whether the whole chain updates
 * the logo or the profile image.
 */
package com.torvavex.com.ninjagramapp.Fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.torvavex.com.ninjagramapp.R;
import com.torvavex.com.ninjagramapp.model.ContactModel;
import com.torvavex.com.ninjagramapp.model.Token;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.webservice.ApiInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * "General" tab of MyProfileActivity: the profile fields from my_profile, saved with edit_profile;
 * a logo or profile image picked from the gallery, uploaded and set with update_my_logo; the link
 * to the profile copied to the clipboard.
 */
public class Profilefragment extends Fragment {
    /**
     * Request codes sent to the picker and read back in onActivityResult. Any returned code other
     * than SELECT_LOGO is treated as the profile image.
     */
    private static final int SELECT_LOGO = 301;
    private static final int SELECT_PROFILE_IMAGE = 302;
    /** Request keys of edit_profile, the same as the my_profile keys, in the order of the fields. */
    private static final String[] KEYS = {"team_company", "phone", "address", "website_url", "extra_footer_content"};
    /**
     * fields[i] holds the value for KEYS[i]; the array built in onCreateView must keep that order.
     */
    EditText[] fields;
    ImageView imglogo, imgprofileimage;
    ApiInterface apiInterface;

    public Profilefragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        fields = new EditText[]{view.findViewById(R.id.edtcompany), view.findViewById(R.id.edtphone),
                view.findViewById(R.id.edtaddress), view.findViewById(R.id.edtwebsite),
                view.findViewById(R.id.edtfooter)};
        imglogo = view.findViewById(R.id.imglogo);
        imgprofileimage = view.findViewById(R.id.imgprofileimage);
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/api/ninja/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        apiInterface = retrofit.create(ApiInterface.class);
        view.findViewById(R.id.btnsave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveProfile();
            }
        });
        view.findViewById(R.id.btnlogo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(SELECT_LOGO);
            }
        });
        view.findViewById(R.id.btnprofileimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage(SELECT_PROFILE_IMAGE);
            }
        });
        view.findViewById(R.id.btncopylink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyLink();
            }
        });
        loadProfile();
        return view;
    }

    /**
     * A token-only JSON body holding the login token stored by LoginActivity; it is used for the
     * my_profile call.
     */
    private String prepPareJsonobjectToken() {
        Token token = new Token();
        token.setToken(PreferenceUtils.getUserId(getContext()));
        return new Gson().toJson(token);
    }

    private void loadProfile() {
        apiInterface.getMyProfile(prepPareJsonobjectToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    // isAdded stops a late reply from writing into views after the fragment has
                    // left its activity.
                    if (isAdded() && jsonObject.getBoolean("success")) {
                        JSONObject data = jsonObject.getJSONObject("my_profile").getJSONObject("data");
                        for (int i = 0; i < KEYS.length; i++) {
                            // A missing key throws a JSONException, which is logged. That leaves
                            // this field, the later fields and both images unchanged.
                            fields[i].setText(data.getString(KEYS[i]));
                        }
                        // The images are loaded only after all five text fields were filled
                        // without error.
                        showImage(data.getString("logo"), imglogo);
                        showImage(data.getString("profile_image"), imgprofileimage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * A null or empty URL is skipped, so Picasso is never given an empty path and the ImageView
     * keeps its current image.
     */
    private void showImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext()).load(url).into(imageView);
        }
    }

    /**
     * The body is the token plus each KEYS entry with its field's text. Empty fields are sent as
     * empty strings rather than left out.
     */
    private void saveProfile() {
        JSONObject body = new JSONObject();
        try {
            body.put("token", PreferenceUtils.getUserId(getContext()));
            for (int i = 0; i < KEYS.length; i++) {
                body.put(KEYS[i], fields[i].getText().toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiInterface.saveprofile(body.toString()).enqueue(new ToastReply(this));
    }

    /**
     * The request code comes back unchanged in onActivityResult, which is how the result is tied
     * to the logo or the profile image.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a content URI, ends here with nothing copied or
        // uploaded.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // For example, a pick started with 301 gives "logo" and one started with 302 gives
        // "profile_image". This same string names the cache file and becomes logo_type in
        // updateLogo.
        final String type = requestCode == SELECT_LOGO ? "logo" : "profile_image";
        // The picked image is copied to a file of its own, which the multipart upload sends.
        File file = new File(getContext().getCacheDir(), type + ".jpg");
        // The cache file is named after the type, so a later pick of the same kind overwrites the
        // earlier copy. If the URI cannot be opened or read, a toast is shown and nothing is
        // uploaded.
        try {
            InputStream in = getContext().getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            // The image is copied in 8192-byte chunks until read returns no more bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
        } catch (Exception e) {
            Toast.makeText(getContext(), "Sorry! Failed to get image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The upload sends the cached copy as part "file" together with the token. The reply's
        // file.file_id is what updateLogo then attaches to the profile.
        AndroidNetworking.upload("https://backend.example/api/app/app_file_upload")
                .addMultipartFile("file", file)
                .addMultipartParameter("token", PreferenceUtils.getUserId(getContext()))
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // type is final, so this callback, which runs later, still knows which
                            // image the uploaded file is for.
                            updateLogo(type, response.getJSONObject("file").getString("file_id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // isAdded keeps the toast from needing a context after the fragment has
                        // been removed.
                        if (isAdded()) {
                            Toast.makeText(getContext(), "Upload failed", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * update_my_logo body: token, logo_type ("logo" or "profile_image") and the uploaded file_id.
     */
    private void updateLogo(final String type, String fileId) {
        // For example, a logo upload whose reply gave file_id "f1" yields token, logo_type "logo"
        // and file_id "f1".
        JSONObject body = new JSONObject();
        try {
            body.put("token", PreferenceUtils.getUserId(getContext()));
            body.put("logo_type", type);
            body.put("file_id", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        apiInterface.UpdateMylogo(body.toString()).enqueue(new ToastReply(this) {
            @Override
            void onSuccess(JSONObject jsonObject) throws JSONException {
                // The ImageView is chosen from the same type string that was sent as logo_type, so
                // the image shown matches the one the server updated.
                showImage(jsonObject.getString("url"), type.equals("logo") ? imglogo : imgprofileimage);
            }
        });
    }

    /**
     * Requests the profile link with a token-only body and puts it on the clipboard. Failed calls
     * and replies with success false are silent.
     */
    private void copyLink() {
        ContactModel contactModel = new ContactModel();
        contactModel.setToken(PreferenceUtils.getUserId(getContext()));
        apiInterface.CopyLinktoprofile(new Gson().toJson(contactModel)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().toString());
                    if (isAdded() && jsonObject.getBoolean("success")) {
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("quickpage", jsonObject.getString("profile_link")));
                        Toast.makeText(getContext(), "Link copied", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }
}
