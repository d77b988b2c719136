/*
 * Shared fixtures for the page tests: fixed user and YouTube values, login, a device-like setup
 * for media permissions and folders, generated PNG bytes, file writing, and direct JSON calls to
 * BackendServer that read pages and seed a page with three slides. The page, slides and slide
 * helpers send a fresh my_page request on each call, so they read what the server currently holds.
 * The intent helpers take the screens an activity started off its shadow queue and skip the
 * permission-request intents that requestPermissions leaves there.
 */
package com.torvavex.com.ninjagramapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.BackendServer;
import stubserver.Slides;

/** The page tests' pages in the stand-in and the media files the device's camera and pickers leave. */
final class PageFixtures {
    static final String EMAIL = "test.user@mail.example";
    static final String YT = "aQx7Lm2Rt01";
    /**
     * The thumbnail URL is built from YT, so tests can compare it with slide data exactly.
     */
    static final String YT_THUMB = "https://www.googleapis.com/youtube/v3/thumbnail/" + YT;

    private PageFixtures() {
    }

    static String token() {
        // Logs in again on each call and returns the token; every server read and seed below calls
        // it for its request.
        return TestUtil.loginAs(RuntimeEnvironment.getApplication());
    }

    /** Media permissions granted, and public folders (DCIM/Camera, Movies) inside external storage, as on a device. */
    static void grantMedia() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One folder for every test: FileProvider keeps the roots it first read.
        java.nio.file.Path storage = new File("target/sdcard").getAbsoluteFile().toPath();
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStoragePublicDirectory(storage);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Creates the camera folder if needed and deletes earlier shots, so cameraFile's check for
        // exactly one file sees only the new photo.
        camera.mkdirs();
        for (File f : camera.listFiles()) {
            f.delete();
        }
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).mkdirs();
    }

    static byte[] png(int color) {
        // An 8 by 8 bitmap filled with one colour and saved at quality 100; a different colour
        // gives different PNG bytes.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static File write(File file, byte[] data) {
        // Creates missing parent folders first; an IOException fails the test as an AssertionError
        // that keeps its cause. The file is returned so callers can chain getAbsolutePath().
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    static JSONObject call(String endpoint, String json) {
        try {
            // Sends the JSON straight to BackendServer.call, bypassing the app's screens; a reply
            // that is not a JSON object fails the test as an AssertionError.
            return new JSONObject(BackendServer.call(endpoint, json));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    static JSONObject page(int id) {
        // optJSONObject gives null when the reply has no "page" key, so slides() on a missing page
        // throws a NullPointerException.
        return call("my_page", "{\"page_id\":" + id + ",\"token\":\"" + token() + "\"}").optJSONObject("page");
    }

    static JSONArray slides(int id) {
        return page(id).optJSONArray("slides");
    }

    static String slide(int id, int i, String key) {
        // optString gives "" for a missing key, and the video test's isEmpty() check relies on
        // that.
        return slides(id).optJSONObject(i).optString(key);
    }

    /** A page "Spring offer" with an image, a video with its thumbnail and a YouTube clip; returns its id. */
    static int pageWithSlides() {
        String token = token();
        // The image and the video are listed as attachments before the YouTube clip, giving the
        // slide order that tests rely on: 0 image, 1 video, 2 clip.
        int img = Slides.storeFile(EMAIL, "image", "photo.png", png(0xffcc3333));
        int vid = Slides.storeFile(EMAIL, "video", "clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        int thumb = Slides.storeFile(EMAIL, "image", "thumb.png", png(0xff3333cc));
        // The new page's id is read from the reply's page_data.
        int id = call("page_register", "{\"token\":\"" + token + "\",\"post_title\":\"Spring offer\",\"page_id\":0,"
                + "\"post_content\":\"Ten percent off\",\"attachments\":[" + img + "," + vid + "],"
                + "\"youtube_attachments\":[{\"video_id\":\"" + YT + "\",\"video_thumbnail\":\"" + YT_THUMB + "\"}]}")
                .optJSONObject("page_data").optInt("page_id");
        // Attaches the stored thumbnail file to the video, found by slide 1's media_url, so the
        // video slide starts out with a thumbnail.
        call("add_video_thumbnail", "{\"token\":\"" + token + "\",\"file_id\":\"" + thumb + "\",\"video_url\":\""
                + slide(id, 1, "media_url") + "\",\"page_id\":\"" + id + "\"}");
        return id;
    }

    /** Clicks the view with this id in the pager's shown slide (any laid-out slide: the code reads the current item). */
    static void clickInSlide(ViewPager pager, int id) {
        TestUtil.waitFor("slides laid out", () -> pager.getChildCount() > 0);
        ((ViewGroup) pager.getChildAt(0)).findViewById(id).performClick();
    }

    /**
     * The action of the intent that requestPermissions starts; the helpers below skip intents with
     * it.
     */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";

    /** The next screen the activity started, past its permission requests. */
    static Intent started(Activity a) {
        Intent i;
        // Takes intents off the queue until one is not a permission request; null means no screen
        // was started.
        do {
            i = shadowOf(a).getNextStartedActivity();
        } while (i != null && ASK.equals(i.getAction()));
        return i;
    }

    static String startedPath(Activity a, Class<?> screen) {
        Intent i = started(a);
        // Fails with the started component's name when another screen opened, and otherwise
        // returns its "path" extra.
        if (!i.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + i.getComponent());
        }
        return i.getStringExtra("path");
    }

    /** The next camera or picker the screen started, past its permission requests. */
    static ShadowActivity.IntentForResult picker(Activity a) {
        ShadowActivity.IntentForResult r;
        // Like started, but reads the queue of activities started for a result; callers keep the
        // returned intent to send a result back to that request.
        do {
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (r != null && ASK.equals(r.intent.getAction()));
        return r;
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
