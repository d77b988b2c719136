/*
 * Robolectric tests that drive the new-page and edit-page screens, the YouTube search, canned
 * messages and the preview screens against the in-process BackendServer, whose Store is reset
 * before each test. Each test builds an activity, clicks its controls, hands camera or picker
 * results back through shadowOf(...).receiveResult, and then polls with TestUtil.waitFor until the
 * Store, read back through PageFixtures' page and slides helpers, or the views show the change.
 * Server failures are set by putting an endpoint into BackendServer.FAILING and are always removed
 * in a finally block, so the failure does not carry over into later tests.
 */
package com.torvavex.com.ninjagramapp;

import static com.torvavex.com.ninjagramapp.PageFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.webkit.WebView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.torvavex.com.ninjagramapp.Customadapter.YoutubeAdapter;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import stubserver.Store;

/** Issue 4: the page editors (NewPagesActivity, PageEditActvity) against the stand-in. */
@RunWith(AppTestRunner.class)
public class PageEditorTest {
    private String token;

    @Before
    public void setUp() {
        // Starting from an empty Store makes the absolute checks in the tests hold, such as
        // requestCount("page_register") == 0 and pageCount(EMAIL) == 1.
        Store.get().reset();
        // Frames only as the clock moves: the editors' app bar asks for a new menu on every layout.
        ShadowChoreographer.setPaused(true);
        // Logs in through TestUtil.loginAs before any screen is built; the page(...) reads in the
        // fixtures log in again through the same token() call.
        token = token();
    }

    private static NewPagesActivity newPage(String title) {
        // setup() runs the full create, start and resume sequence, so the screen's views exist
        // before the title is typed; an empty title leaves the field blank.
        NewPagesActivity a = Robolectric.buildActivity(NewPagesActivity.class).setup().get();
        a.tileEditText.setText(title);
        return a;
    }

    private static PageEditActvity editPage(int id) {
        // The page id is given to the screen in two ways, as the stored page-id preference and as
        // the "myid" extra, with "state" set to "one".
        PreferenceUtils.setPageiD(org.robolectric.RuntimeEnvironment.getApplication(), String.valueOf(id));
        Intent i = new Intent().putExtra("myid", String.valueOf(id)).putExtra("state", "one");
        PageEditActvity a = Robolectric.buildActivity(PageEditActvity.class, i).setup().get();
        // The pager has no adapter until the page has loaded, so tests that read slides or counts
        // must not start before this wait ends.
        TestUtil.waitFor("my_page", () -> a.mViewPager.getAdapter() != null);
        return a;
    }

    private static int savedPage(Activity a) {
        // A stored id of "0" means no page has been saved yet, so the wait ends once a save reply
        // has stored a real id; a non-numeric id would make parseInt throw.
        TestUtil.waitFor("saved", () -> !"0".equals(PreferenceUtils.getPageiD(a)));
        return Integer.parseInt(PreferenceUtils.getPageiD(a));
    }

    @Test
    public void newPageRefusesAnEmptyTitleThenSavesAndUpdatesTheSamePage() {
        // With an empty title, a click must mark the field with an error and send no page_register
        // request.
        NewPagesActivity a = newPage("");
        a.saveButton.performClick();
        assertNotNull(a.tileEditText.getError());
        assertEquals(0, Store.get().requestCount("page_register"));

        a.tileEditText.setText("Spring offer");
        a.contentEditText.setText("Ten percent off");
        a.saveButton.performClick();
        // The second save must update the page the first save created: after it the Store still
        // holds one page, and the content from the first save is unchanged.
        int id = savedPage(a);
        a.tileEditText.setText("Summer offer");
        a.saveButton.performClick();
        // page(id) asks the server again on each poll, so the wait ends only once the update is
        // stored and not just shown.
        TestUtil.waitFor("update", () -> "Summer offer".equals(page(id).optString("post_title")));
        assertEquals(1, Store.get().pageCount(EMAIL));
        assertEquals("Ten percent off", page(id).optString("post_content"));
    }

    @Test
    public void editorLoadsThePageAndSavesChangesToIt() {
        // The seeded page has three slides (image, video, YouTube clip); saving a content change
        // must leave all three in place.
        int id = pageWithSlides();
        PageEditActvity a = editPage(id);
        assertEquals("Spring offer", a.tileEditText.getText().toString());
        assertEquals("Ten percent off", a.contentEditText.getText().toString());
        assertEquals(3, a.mViewPager.getAdapter().getCount());
        a.contentEditText.setText("Twenty percent off");
        a.saveButton.performClick();
        TestUtil.waitFor("update", () -> "Twenty percent off".equals(page(id).optString("post_content")));
        assertEquals(3, slides(id).length());
    }

    @Test
    public void galleryImagesAreUploadedAttachedAndShownThroughLayoutPasses() {
        grantMedia();
        NewPagesActivity a = newPage("Gallery page");
        // Each pass picks a new image: after pass 1 the page exists with one slide, and after pass
        // 2 it has two, both on the server and in the pager.
        for (int n = 1; n <= 2; n++) {
            a.gallary.performClick();
            Uri picked = Uri.parse("content://media/external/images/media/" + n);
            // The shadow resolver serves a one-colour PNG for this URI, so the activity can read
            // the picked image's bytes.
            shadowOf(a.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png(0xff33cc33)));
            // picker(a) returns the pending gallery intent, skipping permission requests, so the
            // result reaches the request that the click started.
            shadowOf(a).receiveResult(picker(a).intent, Activity.RESULT_OK, new Intent().setData(picked));
            // Lays the screen out once while the upload is under way, since the paused
            // Choreographer would not otherwise run a frame.
            layout(a);
            // count is copied from n because the lambda below needs an effectively final value,
            // and n changes with the loop.
            int id = savedPage(a), count = n;
            TestUtil.waitFor("slide", () -> slides(id).length() == count && a.mViewPager.getAdapter().getCount() == count);
            assertEquals("image", slide(id, n - 1, "media_type"));
            assertTrue(slide(id, n - 1, "media_url").startsWith("https://backend.example/files/"));
        }
    }

    /** One layout pass of the screen, as the next frame runs it while an upload is under way. */
    private static void layout(Activity a) {
        android.view.View d = a.getWindow().getDecorView();
        // Measures the decor view at exactly 720 by 1280 and then lays it out at that size, as one
        // frame would.
        d.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1280, android.view.View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 720, 1280);
    }

    /** The file the app asked the camera to write. */
    private static File cameraFile(ShadowActivity.IntentForResult shot) {
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertNotNull(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera")
                .listFiles();
        // grantMedia empties DCIM/Camera, so the single file found there is the one the app named
        // in EXTRA_OUTPUT.
        assertEquals(1, files.length);
        return files[0];
    }

    private static NewPagesActivity takePhoto(byte[] photo) {
        // Grants the media permissions first, so the camera click starts the capture directly.
        grantMedia();
        NewPagesActivity a = newPage("Photo page");
        a.camera.performClick();
        ShadowActivity.IntentForResult shot = picker(a);
        write(cameraFile(shot), photo);
        // The result carries no data intent, because the camera writes its photo to the
        // EXTRA_OUTPUT file written above.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        return a;
    }

    @Test
    public void cameraPhotoIsUploadedAttachedAndShown() {
        NewPagesActivity a = takePhoto(png(0xffcccc33));
        int id = savedPage(a);
        TestUtil.waitFor("slide", () -> slides(id).length() == 1);
        assertEquals("image", slide(id, 0, "media_type"));
        assertEquals(1, a.mViewPager.getAdapter().getCount());
    }

    @Test
    public void anUploadTheStandInRefusesAttachesNothing() {
        // An empty byte array is the photo here; the test name has the server refusing this
        // upload.
        NewPagesActivity a = takePhoto(new byte[0]);
        // Waits for both the upload request and the hidden progress view, so the checks below run
        // after the refusal has been handled.
        TestUtil.waitFor("upload reply", () -> Store.get().requestCount("app_file_upload") == 1
                && a.progresRelativeLayout.getVisibility() != android.view.View.VISIBLE);
        TestUtil.idle();
        // A refused upload must add no slide and must not create a page.
        assertEquals(0, a.mviewPagerAdapter.getCount());
        assertEquals(0, Store.get().requestCount("page_register"));
        assertEquals(0, Store.get().pageCount(EMAIL));
    }

    @Test
    public void anUploadThatLosesTheConnectionTakesDownItsProgress() {
        // Status 0 is the case the test name calls a lost connection; the entry is removed in
        // finally, even if the test fails.
        BackendServer.FAILING.put("app_file_upload", 0);
        try {
            NewPagesActivity a = takePhoto(png(0xffcccc33));
            // Ends once the progress overlay is no longer visible, which shows that the error path
            // took it down.
            TestUtil.waitFor("upload error", () -> a.progresRelativeLayout.getVisibility() != View.VISIBLE);
            assertEquals(0, a.mviewPagerAdapter.getCount());
        } finally {
            BackendServer.FAILING.remove("app_file_upload");
        }
    }

    @Test
    public void videoAsksWithTheHandledCodeThenUploadsOnceAndAddsItsThumbnail() {
        NewPagesActivity a = newPage("Video page");
        // Choosing video and then the gallery before the media permissions are held must ask for
        // them with request code 123 and must not start a picker yet.
        a.video.performClick();
        a.layout_gallary.performClick();
        assertEquals(123, shadowOf(a).getLastRequestedPermission().requestCode);
        assertEquals(null, picker(a));
        grantMedia();
        // Answers the request the app made, using its own code 123; both grant results are 0,
        // which is PackageManager.PERMISSION_GRANTED, so the picker now starts.
        a.onRequestPermissionsResult(123, new String[]{"w", "r"}, new int[]{0, 0});
        ShadowActivity.IntentForResult pick = picker(a);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        ContentValues video = new ContentValues();
        video.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
        video.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // The inserted row's DATA column gives the file path the app will read; the clip's bytes
        // are written to that path.
        Uri picked = a.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        Cursor row = a.getContentResolver().query(picked, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        row.moveToFirst();
        String clip = write(new File(row.getString(0)), new byte[]{0, 0, 0, 24}).getAbsolutePath();
        row.close();
        // The shadow retriever is keyed by path, so the app reads a 64 by 48 clip lasting 1000 ms
        // from this file.
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // The frame is registered at 500_000 microseconds, which is 0.5 s, the middle of the 1000
        // ms clip, for the thumbnail to be taken from.
        ShadowMediaMetadataRetriever.addFrame(clip, 500_000, android.graphics.Bitmap.createBitmap(64, 48,
                android.graphics.Bitmap.Config.ARGB_8888));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        int id = savedPage(a);
        TestUtil.waitFor("thumbnail", () -> slides(id).length() == 1 && !slide(id, 0, "video_thumbnail").isEmpty());
        assertEquals("video", slide(id, 0, "media_type"));
        // Two upload requests and one page save in all: the clip is uploaded once, and its
        // thumbnail is added as well.
        assertEquals(2, Store.get().requestCount("app_file_upload"));
        assertEquals(1, Store.get().requestCount("page_register"));
    }

    /** Clicks the control, then answers each permission request it leads to with a grant, as a device holding them does. */
    private static int startedOnGrants(Activity a, View control) {
        // Clicks the control, then answers up to 5 permission requests, handing each back with its
        // own code. The loop stops when getLastRequestedPermission returns the request already
        // answered, or null on the first pass, which means no new request was made.
        control.performClick();
        ShadowActivity.PermissionsRequest answered = null, r;
        for (int n = 0; n < 5 && (r = shadowOf(a).getLastRequestedPermission()) != answered; n++) {
            a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
            answered = r;
        }
        int started = 0;
        // Takes every started camera or picker off the queue and counts them, so a control that
        // started twice returns 2 and the caller's check for 1 fails.
        while (picker(a) != null) {
            started++;
        }
        return started;
    }

    @Test
    public void recordAndCameraStartOnceWhenThePermissionsAreGranted() {
        grantMedia();
        NewPagesActivity a = newPage("Video page");
        // The same check is run on both screens, including the editor's layout_record4; each
        // control must start exactly one camera or recorder.
        assertEquals(1, startedOnGrants(a, a.layout_record));
        assertEquals(1, startedOnGrants(a, a.camera));
        PageEditActvity e = editPage(pageWithSlides());
        assertEquals(1, startedOnGrants(e, e.layout_record));
        assertEquals(1, startedOnGrants(e, e.camera));
        assertEquals(1, startedOnGrants(e, e.layout_record4));
    }

    @Test
    public void youtubePickIsSavedWithThePageAndShown() {
        ActivityController<NewPagesActivity> c = Robolectric.buildActivity(NewPagesActivity.class).setup();
        NewPagesActivity a = c.get();
        a.youtube.performClick();
        // The YouTube button starts the search screen; pausing the editor lets the later
        // c.resume() run its resume code once the pick is made.
        Intent search = started(a);
        c.pause();
        YoutubeActivity y = Robolectric.buildActivity(YoutubeActivity.class, search).setup().get();
        ((SearchView) y.findViewById(R.id.search_view)).setQuery("bread", true);
        RecyclerView list = y.findViewById(R.id.recylerview);
        TestUtil.waitFor("results", () -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        y.findViewById(R.id.button2).performClick();
        // Pressing button2 after choosing the first row must close the search screen.
        assertTrue(y.isFinishing());

        c.resume();
        // When it resumes with the pick and no title, the editor marks the title field with an
        // error.
        assertNotNull(a.tileEditText.getError());
        a.tileEditText.setText("Clips");
        a.saveButton.performClick();
        int id = savedPage(a);
        TestUtil.waitFor("slide", () -> slides(id).length() == 1);
        assertEquals("https://www.youtube.com/embed/" + YT, slide(id, 0, "media_url"));
        assertEquals(YT_THUMB, slide(id, 0, "video_thumbnail"));
        // The newest file stored for the user ends with "youtube_video" followed by the embed URL.
        assertTrue(Store.get().filesOf(EMAIL).get(0).endsWith("youtube_video https://www.youtube.com/embed/" + YT));
        assertEquals(1, a.mViewPager.getAdapter().getCount());
        // After the save, the stored YouTube key is left empty.
        assertEquals("", PreferenceUtils.getPreferenceYoutubekey(a));
    }

    @Test
    public void youtubeLoadMoreAppendsPlayableRowsAndAFailedSearchEndsTheSpinner() throws Exception {
        YoutubeActivity y = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        // The load-more listener is private in YoutubeAdapter, so it is read through reflection
        // and called directly instead of by scrolling.
        java.lang.reflect.Field listener = YoutubeAdapter.class.getDeclaredField("onLoadMoreListener");
        listener.setAccessible(true);
        YoutubeAdapter.OnLoadMoreListener more = (YoutubeAdapter.OnLoadMoreListener) listener.get(y.youtubeAdapter);
        SearchView search = y.findViewById(R.id.search_view);
        search.setQuery("bread", true);
        TestUtil.waitFor("results", () -> y.youtubeList.size() == 2);
        List<Integer> pastTheEnd = new ArrayList<>();
        // Records any insert notification whose range goes past the list's size at the time it is
        // sent; such a notification would describe rows that do not exist.
        y.youtubeAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                if (start + count > y.youtubeList.size()) {
                    pastTheEnd.add(start);
                }
            }
        });
        more.onLoadMore();
        TestUtil.waitFor("more", () -> y.youtubeList.size() >= 4);
        // After one load-more the list holds exactly 4 rows, none of them null, and equal URLs at
        // rows 0 and 2 show that the next page repeats the first page's results.
        assertEquals(4, y.youtubeList.size());
        assertFalse(y.youtubeList.contains(null));
        assertTrue(pastTheEnd.isEmpty());
        assertEquals(y.youtubeList.get(0).getUrl(), y.youtubeList.get(2).getUrl());

        ProgressBar bar = y.findViewById(R.id.progressBar);
        try {
            // Runs a failing search once with status 500 and once with status 0; each pass waits
            // until the progress bar is GONE.
            for (int status : new int[]{500, 0}) {
                BackendServer.FAILING.put("search", status);
                search.setQuery("bread", true);
                TestUtil.waitFor("reply", () -> bar.getVisibility() == View.GONE);
            }
        } finally {
            BackendServer.FAILING.remove("search");
        }
        // After both failures the results list is still visible, and the latest toast reads
        // "Network error".
        assertEquals(View.VISIBLE, y.findViewById(R.id.recylerview).getVisibility());
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveTheServerFailsLeavesTheSaveButtonForAnotherTry() {
        // Sets up a new unsaved page and the editor for a seeded page, so that one failing save is
        // checked on each screen.
        NewPagesActivity a = newPage("Spring offer");
        PageEditActvity e = editPage(pageWithSlides());
        try {
            for (int status : new int[]{500, 0}) {
                BackendServer.FAILING.put("page_register", status);
                a.saveButton.performClick();
                e.saveButton.performClick();
                // After each failed reply, both save buttons must be visible again so that the
                // user can retry.
                TestUtil.waitFor("replies", () -> a.saveButton.getVisibility() == View.VISIBLE
                        && e.saveButton.getVisibility() == View.VISIBLE);
            }
        } finally {
            BackendServer.FAILING.remove("page_register");
        }
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
        // The only page stored is the seeded one: neither save reached the Store.
        assertEquals(1, Store.get().pageCount(EMAIL));
    }

    @Test
    public void pickedCannedMessageIsAppendedToTheContentOnce() {
        ActivityController<NewPagesActivity> c = Robolectric.buildActivity(NewPagesActivity.class).setup();
        NewPagesActivity a = c.get();
        a.contentEditText.setText("Hello. ");
        a.buttonaddCanneMessage.performClick();
        Intent pick = started(a);
        assertEquals(CannedMessage.class.getName(), pick.getComponent().getClassName());
        c.pause();
        CannedMessage list = Robolectric.buildActivity(CannedMessage.class, pick).setup().get();
        // Picking a message closes the canned-message list, and the editor appends the message to
        // its existing content when it resumes.
        list.onItemClicked("See you soon.");
        assertTrue(list.isFinishing());
        c.resume();
        assertEquals("Hello. See you soon.", a.contentEditText.getText().toString());
        // A second pause and resume must not append the same message again.
        c.pause().resume();
        assertEquals("Hello. See you soon.", a.contentEditText.getText().toString());
    }

    @Test
    public void videoSlideThumbnailIsChangedFromTheCamera() {
        // Creates the camera folder and empties it, so cameraFile finds the first photo.
        grantMedia();
        int id = pageWithSlides();
        String before = slide(id, 1, "video_thumbnail");
        PageEditActvity a = editPage(id);
        a.camera.performClick();
        ShadowActivity.IntentForResult photo = picker(a);
        write(cameraFile(photo), png(0xff33cc88));
        shadowOf(a).receiveResult(photo.intent, Activity.RESULT_OK, null);
        // The camera photo becomes a fourth slide, both on the server and in the pager.
        TestUtil.waitFor("photo", () -> slides(id).length() == 4 && a.mViewPager.getAdapter().getCount() == 4);
        // Empties DCIM/Camera again, so cameraFile finds only the second shot.
        grantMedia();
        // Two left presses bring the pager to slide 1, the video, whose thumbnail is then replaced
        // from the camera.
        a.leftnav.performClick();
        a.leftnav.performClick();
        a.txtpagethumbnail.performClick();
        a.layout_record4.performClick();
        ShadowActivity.IntentForResult shot = picker(a);
        write(cameraFile(shot), png(0xff8833cc));
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        TestUtil.waitFor("changed", () -> "Thumbnail Changed".equals(ShadowToast.getTextOfLatestToast()));
        String after = slide(id, 1, "video_thumbnail");
        // Only the video's thumbnail changes; the YouTube clip at slide 2 keeps YT_THUMB, and the
        // newest stored file matches the new thumbnail.
        assertFalse(before.equals(after));
        assertEquals(YT_THUMB, slide(id, 2, "video_thumbnail"));
        assertTrue(Store.get().filesOf(EMAIL).get(Store.get().filesOf(EMAIL).size() - 1).endsWith(after));
    }

    @Test
    public void arrowsBrowseTheSlidesAndATapOpensTheirPreview() {
        int id = pageWithSlides();
        PageEditActvity a = editPage(id);
        // The editor opens on the YouTube clip, so the tap starts MainPreview with the clip's
        // embed URL.
        clickInSlide(a.mViewPager, R.id.imageView);
        String clip = startedPath(a, MainPreview.class);
        assertEquals("https://www.youtube.com/embed/" + YT, clip);
        a.leftnav.performClick();
        // On the video slide the player is shown, and a tap opens MainPreview with the video's
        // URL.
        assertTrue(shown(a.player));
        clickInSlide(a.mViewPager, R.id.imageView);
        String video = startedPath(a, MainPreview.class);
        assertEquals(slide(id, 1, "media_url"), video);
        a.leftnav.performClick();
        // On the image slide the player is hidden, and a tap opens ImagePreviewOffline4 with the
        // image's URL.
        assertFalse(shown(a.player));
        clickInSlide(a.mViewPager, R.id.imageView);
        assertEquals(slide(id, 0, "media_url"), startedPath(a, ImagePreviewOffline4.class));
        a.rightnav.performClick();
        // One right press from slide 0 moves the pager to item 1.
        assertEquals(1, a.mViewPager.getCurrentItem());

        // Each preview screen is built from the path its tap passed on: the video path goes to the
        // VideoView, the embed URL is loaded in the WebView, and a local PNG file ends up as the
        // image's drawable.
        MainPreview player = Robolectric.buildActivity(MainPreview.class, new Intent().putExtra("path", video)).setup().get();
        assertEquals(video, shadowOf((VideoView) player.findViewById(R.id.videoview)).getVideoPath());
        MainPreview web = Robolectric.buildActivity(MainPreview.class, new Intent().putExtra("path", clip)).setup().get();
        assertEquals(clip, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        String photo = write(new File(Environment.getExternalStorageDirectory(), "local.png"), png(0xff33cccc))
                .getAbsolutePath();
        ImagePreviewOffline4 image = Robolectric.buildActivity(ImagePreviewOffline4.class,
                new Intent().putExtra("path", photo)).setup().get();
        ImageView shownPhoto = image.findViewById(R.id.previewimage);
        TestUtil.waitFor("photo", () -> shownPhoto.getDrawable() != null);
    }

    @Test
    public void previewOpensTheSavedOrEditedPageAndBackLeavesTheEditor() {
        NewPagesActivity a = newPage("Draft");
        a.saveButton.performClick();
        // Saving with no content still stores a page, and the preview must open that same page, as
        // the stored page id shows.
        int draft = savedPage(a);
        a.preview.performClick();
        assertEquals(PagePreviewActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(String.valueOf(draft), PreferenceUtils.getPageiD(a));
        // The back image closes the new-page screen.
        a.baImageView.performClick();
        assertTrue(a.isFinishing());

        PageEditActvity e = editPage(pageWithSlides());
        e.preview.performClick();
        // The preview built from the editor's intent shows the edited page's title, and opening
        // the preview closes the editor.
        PagePreviewActivity p = Robolectric.buildActivity(PagePreviewActivity.class,
                started(e)).setup().get();
        TextView title = p.findViewById(R.id.pagetitle);
        TestUtil.waitFor("preview", () -> "Spring offer".equals(title.getText().toString()));
        assertTrue(e.isFinishing());
    }
}
