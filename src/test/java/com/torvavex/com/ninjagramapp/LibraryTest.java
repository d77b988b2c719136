/*
 * Robolectric tests for the My Library screens: the dashboard reached from the home profile menu,
 * the image, video and YouTube grids, the all-files grid, the library fragment and the upload
 * screen. setUp seeds three files for the logged-in user and shares the YouTube one through a
 * direct backend call, so the tests can check that each type's ids and share flags reach the right
 * screen. Images are real PNG bytes of one colour, and tiles are checked by reading the centre
 * pixel once Picasso has set a bitmap; NATIVE graphics mode gives real pixels to compare. Results
 * are cross-checked against the backend's own my_library reply and Store contents, and failure
 * cases set BackendServer.FAILING inside try/finally.
 */
package com.torvavex.com.ninjagramapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvavex.com.ninjagramapp.Customadapter.AttachmentGriedviewAdapter;
import com.torvavex.com.ninjagramapp.Fragments.MyLiberoryFragment;
import com.torvavex.com.ninjagramapp.model.VideoModel;
import com.torvavex.com.ninjagramapp.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.Library;
import stubserver.Store;

/** My Library: dashboard, the three grids (remove, share), the all-files grid, the fragment, the upload screen. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {
    /**
     * Files are added under this account and listed for the logged-in token, so it must be the
     * user TestUtil.loginAs(context) signs in.
     */
    private static final String EMAIL = "test.user@mail.example";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Session value returned by the login, used for direct backend calls that bypass the app.
     */
    private String token;
    /**
     * The three fields hold the file ids Library.addFile returned for the seeded files.
     */
    private int image;
    private int video;
    private int youtube;

    /** Logs in; the library holds a red image, a video with that image as thumbnail, and a shared YouTube video. */
    @Before
    public void setUp() {
        // The Store is shared across the JVM, so it is emptied before each test's login and
        // seeding.
        Store.get().reset();
        token = TestUtil.loginAs(context);
        // The image has no thumbnail; the video's thumbnail is the image's own URL, so a video
        // tile showing red proves the thumbnail was used; the YouTube entry has no bytes and an
        // external thumbnail.
        image = Library.addFile(EMAIL, "image", "red.png", png(Color.RED), "");
        video = Library.addFile(EMAIL, "video", "clip.mp4", new byte[] {1, 2, 3}, urlOf(image));
        youtube = Library.addFile(EMAIL, "youtube_video", "abc123", new byte[0], "https://i.ytimg.com/vi/abc123/0.jpg");
        // Only the YouTube file is shared with the team, so its share flag reads "yes" while the
        // others stay "no".
        BackendServer.call("share_unshare_lib_file", "{\"token\":\"" + token + "\",\"file_id\":" + youtube
                + ",\"share_with_team\":\"yes\"}");
    }

    private static byte[] png(int color) {
        // Every pixel has the same colour, so the centre pixel matches whatever size the tile
        // scales the image to.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static String urlOf(int fileId) {
        for (String f : Store.get().filesOf(EMAIL)) {
            // Store entries are space-separated strings starting with the file id, and the third
            // field is the URL. The trailing space stops id 3 from matching an entry for 31; no
            // match returns null.
            if (f.startsWith(fileId + " ")) {
                return f.split(" ")[2];
            }
        }
        return null;
    }

    private JSONObject library() throws Exception {
        // The my_library reply's "library" object holds one array per file type, such as "image".
        return new JSONObject(BackendServer.call("my_library", "{\"token\":\"" + token + "\"}")).getJSONObject("library");
    }

    /** Opens My Library from the profile menu of the home screen, once it has loaded. */
    private AttachDashboard dashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // notify4 opens the profile popup on the home screen; the matching item is fed straight to
        // the popup's click listener.
        main.findViewById(R.id.notify4).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            if ("My Library".contentEquals(popup.getMenu().getItem(i).getTitle())) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
            }
        }
        AttachDashboard a = Robolectric.buildActivity(AttachDashboard.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // One entry in the YouTube id list shows the library reply has been handled.
        TestUtil.waitFor("library", () -> a.youtubefileIdArrayList.size() == 1);
        return a;
    }

    /** Taps a tile of the dashboard; returns the intent it starts. */
    private static Intent tap(AttachDashboard a, int tile) {
        a.findViewById(tile).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static RecyclerView grid(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // Waits until the adapter is set and every item has a row view, so callers can index rows
        // directly.
        TestUtil.waitFor("tiles", () -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
        return rv;
    }

    /** The centre pixel of the tile's image, once Picasso has set one. */
    private static int shown(RecyclerView rv, int position) {
        ImageView iv = rv.getChildAt(position).findViewById(R.id.imgyoutube);
        // The pixel read needs a BitmapDrawable, so the wait ends only once the tile holds one.
        TestUtil.waitFor("tile image", () -> iv.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void dashboardTilesOpenEachTypeWithItsOwnIdsAndFlags() {
        AttachDashboard d = dashboard();
        Intent images = tap(d, R.id.imgstored);
        assertEquals(MyLiberoryImages.class.getName(), images.getComponent().getClassName());
        // Each grid gets three parallel lists as extras: the URLs to show under "list", the ids as
        // strings under a type-specific key, and the share flags.
        assertEquals(Arrays.asList(urlOf(image)), images.getSerializableExtra("list"));
        assertEquals(Arrays.asList("" + image), images.getSerializableExtra("imgfileid"));
        assertEquals(Arrays.asList("no"), images.getSerializableExtra("sharewithteam"));

        Intent videos = tap(d, R.id.video);
        assertEquals(MyliberoryVideo.class.getName(), videos.getComponent().getClassName());
        // The video grid's list holds the thumbnail URL, which is the image's URL, not the video
        // file's.
        assertEquals(Arrays.asList(urlOf(image)), videos.getSerializableExtra("list"));
        assertEquals(Arrays.asList("" + video), videos.getSerializableExtra("videofileid"));
        assertEquals(Arrays.asList("no"), videos.getSerializableExtra("sharewithteam"));

        Intent yt = tap(d, R.id.imageyoutube);
        assertEquals(MyliberyYutubeVideo.class.getName(), yt.getComponent().getClassName());
        assertEquals(Arrays.asList("https://i.ytimg.com/vi/abc123/0.jpg"), yt.getSerializableExtra("list"));
        assertEquals(Arrays.asList("" + youtube), yt.getSerializableExtra("youtubefileid"));
        assertEquals(Arrays.asList("yes"), yt.getSerializableExtra("sharewithteam"));
    }

    @Test
    public void imageGridShowsTheImageAndRemovesIt() throws Exception {
        MyLiberoryImages a = Robolectric.buildActivity(MyLiberoryImages.class, tap(dashboard(), R.id.imgstored)).setup().get();
        RecyclerView rv = grid(a, R.id.mrecylerview);
        assertEquals(Color.RED, shown(rv, 0));
        rv.getChildAt(0).findViewById(R.id.imgcloase).performClick();
        // The tile vanishes only after the server reply, and the backend's own library must then
        // hold no images.
        TestUtil.waitFor("tile gone", () -> rv.getAdapter().getItemCount() == 0);
        assertEquals("File removed from your library", ShadowToast.getTextOfLatestToast());
        assertEquals(0, library().getJSONArray("image").length());
    }

    @Test
    public void videoGridShowsTheThumbnailAndSharesAndUnsharesTheVideo() {
        MyliberoryVideo a = Robolectric.buildActivity(MyliberoryVideo.class, tap(dashboard(), R.id.imgvideo)).setup().get();
        RecyclerView rv = grid(a, R.id.mrecylerview);
        assertEquals(Color.RED, shown(rv, 0));
        CheckBox box = rv.getChildAt(0).findViewById(R.id.checkshare);
        // One tap shares the video; a second tap on the row's checkbox unshares it. The backend
        // flag and the checkbox are both checked after each reply.
        box.performClick();
        TestUtil.waitFor("shared", () -> "File shared with your team".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("yes", Library.shareFlag(video));
        assertTrue(((CheckBox) rv.getChildAt(0).findViewById(R.id.checkshare)).isChecked());
        rv.getChildAt(0).findViewById(R.id.checkshare).performClick();
        TestUtil.waitFor("unshared", () -> "File no longer shared with your team".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("no", Library.shareFlag(video));
        assertFalse(((CheckBox) rv.getChildAt(0).findViewById(R.id.checkshare)).isChecked());
    }

    @Test
    public void removingAFileThatIsNotTheUsersIsRefused() {
        // A file is added under a second account, then the test logs back in as the main user.
        TestUtil.loginAs(context, "Other", "other@mail.example", "pw");
        int others = Library.addFile("other@mail.example", "image", "o.png", png(Color.BLUE), "");
        TestUtil.loginAs(context);
        // The intent is built by hand so the image grid offers the other user's file for removal.
        Intent i = new Intent(context, MyLiberoryImages.class)
                .putExtra("list", new ArrayList<>(Arrays.asList("https://backend.example/files/" + others + "/o.png")))
                .putExtra("imgfileid", new ArrayList<>(Arrays.asList("" + others)))
                .putExtra("sharewithteam", new ArrayList<>(Arrays.asList("no")));
        MyLiberoryImages a = Robolectric.buildActivity(MyLiberoryImages.class, i).setup().get();
        RecyclerView rv = grid(a, R.id.mrecylerview);
        rv.getChildAt(0).findViewById(R.id.imgcloase).performClick();
        TestUtil.waitFor("refusal", () -> "File not found in your library".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the tile in the grid and the file in its owner's Store list.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, Store.get().filesOf("other@mail.example").size());
    }

    @Test
    public void allFilesGridShowsEachImageAndTheVideoMarkForVideos() {
        MyLiberaryGriedView a = Robolectric.buildActivity(MyLiberaryGriedView.class).setup().get();
        RecyclerView rv = grid(a, R.id.mrecylerview);
        // The grid holds all three files in seeded order: image, video, YouTube.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(Color.RED, shown(rv, 0));
        Bitmap mark = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_action_ic_video);
        int markColor = mark.getPixel(mark.getWidth() / 2, mark.getHeight() / 2);
        // Video and YouTube tiles show the ic_action_ic_video drawable instead of their
        // thumbnails, so they are compared with that drawable's centre pixel.
        assertEquals(markColor, shown(rv, 1));
        assertEquals(markColor, shown(rv, 2));
        // A fresh adapter with one empty VideoModel of type "video" must show the same mark, so
        // the mark doesn't depend on the model's fields.
        rv.setAdapter(new AttachmentGriedviewAdapter(a, new ArrayList<>(Arrays.asList(new VideoModel())), "video"));
        assertEquals(markColor, shown(grid(a, R.id.mrecylerview), 0));
    }

    /** Opens the screen and waits until its wait dialog is gone and, if given, that toast is shown. */
    private static void dialogGoes(Class<? extends Activity> screen, String toast) {
        Robolectric.buildActivity(screen).setup();
        // The latest dialog after setup is taken as the screen's wait dialog; the lambda keeps
        // that reference while polling.
        Dialog wait = ShadowDialog.getLatestDialog();
        TestUtil.waitFor(screen.getSimpleName(), () -> !wait.isShowing()
                && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aFailingServerLeavesNoLibraryScreenCrashedOrBlocked() {
        try {
            BackendServer.FAILING.put("my_library", 500);
            // Under a 500 reply both screens must only close their wait dialog, without crashing.
            dialogGoes(MyLiberaryGriedView.class, null);
            dialogGoes(AttachDashboard.class, null);
            // A code of 0 makes the grid show "error" and the dashboard show "Network error".
            BackendServer.FAILING.put("my_library", 0);
            dialogGoes(MyLiberaryGriedView.class, "error");
            dialogGoes(AttachDashboard.class, "Network error");
            BackendServer.FAILING.remove("my_library");
            // The dashboard also loads the profile, so a failing my_profile must not block it
            // either.
            BackendServer.FAILING.put("my_profile", 500);
            dialogGoes(AttachDashboard.class, null);
        } finally {
            BackendServer.FAILING.remove("my_library");
            BackendServer.FAILING.remove("my_profile");
        }
        // Replaces the stored user id with a value no login produced; the dashboard must still
        // close its wait dialog.
        PreferenceUtils.setUserId(context, "no-such-token");
        dialogGoes(AttachDashboard.class, null);
    }

    @Test
    public void fragmentShowsTheLibraryInItsGrid() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The fragment is hosted in a plain FragmentActivity under the content view, apart from
        // the app's own screens.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyLiberoryFragment()).commitNow();
        RecyclerView rv = host.findViewById(R.id.recylerview);
        TestUtil.waitFor("library", () -> rv.getAdapter().getItemCount() == 3);
        // The item count comes from the reply; the child count shows that all three rows are laid
        // out.
        TestUtil.waitFor("tiles", () -> rv.getChildCount() == 3);
        assertEquals(Color.RED, shown(rv, 0));
        // Here the video tile shows its thumbnail, the red image, unlike the all-files grid, which
        // shows the video mark.
        assertEquals(Color.RED, shown(rv, 1));
    }

    @Test
    public void uploadScreenPostsThePickedImageAndItJoinsTheLibrary() throws Exception {
        // A green PNG is written to the cache directory and its path passed as postPath, as if
        // picked from storage.
        File f = new File(context.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(png(Color.GREEN));
        }
        Intent i = new Intent(context, PostImgVideoActivity.class).putExtra("postPath", f.getPath()).putExtra("key", "Cposts");
        PostImgVideoActivity a = Robolectric.buildActivity(PostImgVideoActivity.class, i).setup().get();
        Drawable picked = ((ImageView) a.findViewById(R.id.postimg8)).getDrawable();
        // The preview must already show the picked file before any upload.
        assertEquals(Color.GREEN, ((BitmapDrawable) picked).getBitmap().getPixel(0, 0));
        a.findViewById(R.id.button88).performClick();
        // The server's reply is shown as an alert whose message is its JSON text.
        TestUtil.waitFor("server reply", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject reply = new JSONObject(shadowOf(d).getMessage().toString());
        // The upload ends with the percentage text and progress bar at 100.
        assertEquals("100%", ((TextView) a.findViewById(R.id.textperc8)).getText().toString());
        assertEquals(100, ((ProgressBar) a.findViewById(R.id.progressBar108)).getProgress());
        JSONArray images = library().getJSONArray("image");
        JSONObject last = images.getJSONObject(images.length() - 1);
        // The uploaded image is the last entry of the library's image array, and its id and URL
        // must match the upload reply's file object.
        assertEquals(reply.getJSONObject("file").getString("file_id"), last.getString("file_id"));
        assertEquals(reply.getJSONObject("file").getString("url"), last.getString("file_url"));
    }
}
