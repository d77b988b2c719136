/*
 * Tests for the page preview, its attachments grid and the slide-order screen, each run on a page
 * seeded in setUp with an image, a video with its thumbnail, and a YouTube clip. The preview is
 * built without an intent, so setUp stores the page id as the current page-id preference before
 * any screen opens. Tests click the views, take each started screen's intent to build the next
 * one, and poll the server through the fixtures until the change is stored.
 */
package com.torvavex.com.ninjagramapp;

import static com.torvavex.com.ninjagramapp.PageFixtures.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.Customadapter.CustomerListAdapter;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;
import com.torvavex.com.ninjagramapp.utils.SimpleItemTouchHelperCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import stubserver.Slides;
import stubserver.Store;

/** Issue 5: page preview, its attachments and slide order, against the stand-in. */
@RunWith(AppTestRunner.class)
public class PagePreviewTest {
    private int id;

    @Before
    public void setUp() {
        Store.get().reset();
        // Frames only as the clock moves: the preview's app bar asks for a new menu on every layout.
        ShadowChoreographer.setPaused(true);
        id = pageWithSlides();
        PreferenceUtils.setPageiD(RuntimeEnvironment.getApplication(), String.valueOf(id));
    }

    private static PagePreviewActivity preview() {
        PagePreviewActivity a = Robolectric.buildActivity(PagePreviewActivity.class).setup().get();
        TestUtil.waitFor("my_page", () -> a.mViewPager.getAdapter() != null);
        return a;
    }

    /**
     * Reads the text of the TextView with this id.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(android.app.Activity a, int rows) {
        RecyclerView list = a.findViewById(R.id.recylerview);
        // Waits until exactly this many rows are laid out, so the positions used by close() have
        // bound view holders.
        TestUtil.waitFor(rows + " rows", () -> list.getChildCount() == rows);
        return list;
    }

    private static void close(RecyclerView grid, int position) {
        // Throws a NullPointerException if no holder is bound at this position.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgcloase).performClick();
    }

    @Test
    public void previewShowsThePageTheOwnersCardAndOpensTheSlides() {
        // Fills the owner's profile, which the preview shows as a card; the checks below show
        // which field lands in which view, for example the address in txt_title.
        Slides.setProfile(EMAIL, "team_company", "Gram and Co");
        Slides.setProfile(EMAIL, "phone", "555 0100");
        Slides.setProfile(EMAIL, "address", "1 Main Street");
        Slides.setProfile(EMAIL, "website_url", "https://gram.example");
        Slides.setProfile(EMAIL, "extra_footer_content", "Open daily");
        PagePreviewActivity a = preview();
        TestUtil.waitFor("card", () -> "Gram and Co".equals(text(a, R.id.txt_name)));
        assertEquals("Spring offer", text(a, R.id.pagetitle));
        assertEquals("Ten percent off", text(a, R.id.msgbody));
        assertEquals("1 Main Street", text(a, R.id.txt_title));
        assertEquals("https://gram.example", text(a, R.id.txt_email));
        assertEquals("555 0100", text(a, R.id.txt_phone));
        assertEquals("Open daily", text(a, R.id.footercontent));
        assertEquals(3, a.mViewPager.getAdapter().getCount());
        // Waits until the first slide's image has been loaded from the server and set as a
        // drawable.
        TestUtil.waitFor("served image", () -> a.mViewPager.getChildCount() > 0
                && ((ImageView) a.mViewPager.getChildAt(0).findViewById(R.id.imageView)).getDrawable() != null);

        // The preview opens on slide 0, so one right press reaches the video, whose tap opens
        // MainPreview; one left press returns to the image, whose tap opens ImagePreviewOffline4.
        a.rightnav.performClick();
        a.mViewPager.getChildAt(0).performClick();
        assertEquals(slide(id, 1, "media_url"), startedPath(a, MainPreview.class));
        a.leftnav.performClick();
        a.mViewPager.getChildAt(0).performClick();
        assertEquals(slide(id, 0, "media_url"), startedPath(a, ImagePreviewOffline4.class));
        a.backbutton.performClick();
        assertTrue(a.isFinishing());
    }

    private ViewAttachmentActivity attachments() {
        PagePreviewActivity a = preview();
        // The square button starts the attachments grid; its intent builds that screen.
        a.square.performClick();
        return Robolectric.buildActivity(ViewAttachmentActivity.class, started(a)).setup().get();
    }

    @Test
    public void attachmentsAreDeletedOneByOneFromTheGridAndThePage() {
        RecyclerView grid = list(attachments(), 3);
        // The wait labels give the grid order: position 1 holds the YouTube clip first, then the
        // video moves into it, and the image at position 0 is removed last.
        close(grid, 1);
        TestUtil.waitFor("YouTube clip gone", () -> slides(id).length() == 2 && grid.getChildCount() == 2);
        close(grid, 1);
        TestUtil.waitFor("video gone", () -> slides(id).length() == 1 && grid.getChildCount() == 1);
        assertEquals("image", slide(id, 0, "media_type"));
        close(grid, 0);
        TestUtil.waitFor("image gone", () -> slides(id).length() == 0 && grid.getChildCount() == 0);
    }

    @Test
    public void aDeleteTheStandInRefusesKeepsTheTile() {
        RecyclerView grid = list(attachments(), 3);
        // Removes slide 2's meta on the server first, so the grid's own delete of that tile is
        // refused.
        call("remove_post_meta", "{\"page_id\":\"" + id + "\",\"meta_id\":\"" + slide(id, 2, "meta_id")
                + "\",\"token\":\"" + token() + "\"}");
        close(grid, 2);
        TestUtil.waitFor("refusal", () -> Store.get().requestCount("remove_post_meta") == 1);
        // Waits a further 500 ms of wall time, so the refusal is handled before the tile count is
        // checked.
        long end = System.currentTimeMillis() + 500;
        TestUtil.waitFor("reply handled", () -> System.currentTimeMillis() > end);
        // A refused delete must keep all 3 tiles.
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void slidesAreReorderedByDragAndSavedWithDone() {
        PagePreviewActivity a = preview();
        a.imgshuffle.performClick();
        // Opening the slide-order screen closes the preview.
        assertTrue(a.isFinishing());
        ShuffleACtivity s = Robolectric.buildActivity(ShuffleACtivity.class, started(a)).setup().get();
        RecyclerView rows = list(s, 3);
        // Drag the YouTube clip from the bottom to the top, a row at a time as ItemTouchHelper reports it.
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback((CustomerListAdapter) rows.getAdapter());
        RecyclerView.ViewHolder clip = rows.findViewHolderForAdapterPosition(2);
        drag.onMove(rows, clip, rows.findViewHolderForAdapterPosition(1));
        drag.onMove(rows, clip, rows.findViewHolderForAdapterPosition(0));
        s.btndone.performClick();
        // After Done, the server's slide order is clip, image, video, and the Saved toast confirms
        // the save.
        TestUtil.waitFor("saved", () -> "Saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("youtube_video", slide(id, 0, "media_type"));
        assertEquals("image", slide(id, 1, "media_type"));
        assertEquals("video", slide(id, 2, "media_type"));
        s.findViewById(R.id.imagback).performClick();
        // The back image reopens the preview and closes the slide-order screen.
        assertEquals(PagePreviewActivity.class.getName(), started(s).getComponent().getClassName());
        assertTrue(s.isFinishing());
    }
}
