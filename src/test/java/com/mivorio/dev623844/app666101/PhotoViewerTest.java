/*
 * Robolectric tests for the full-screen photo viewer. They open the viewer at a given position and
 * check, through pages reached by position in its pager adapter, titles, captions, the captions
 * toggle across recreation, sharing through a content provider, saving a wallpaper and the up
 * button. The asset for pager position n is photo_(n+1).jpg: position 1 shows photo_2 and position
 * 2 shows photo_3.
 */
package com.mivorio.dev623844.app666101;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Looks up the fragment the pager adapter holds for that position and returns its view. The
     * pager must already have built that page, or the lookup fails.
     */
    private static View page(Gallery102372_Content viewer, int position) {
        Fragment fragment = viewer.pagerAdapter.fragmentRefs.get(position).get();
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Reads a whole picture from the app's first gallery folder in assets, so the tests can
     * compare saved or shared copies byte for byte.
     */
    private static byte[] asset(String file) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("Gallery102372/gallery_0/" + file)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void opensAtTheTappedPictureAndSwipingChangesIt() throws Exception {
        Gallery102372_Content viewer = AppSteps.openViewer(1);
        assertEquals(1, viewer.pager.getCurrentItem());
        final View page = page(viewer, 1);
        assertEquals("Green square", text(page, R.id.photo_title));
        assertEquals("A green square on a pale ground.", text(page, R.id.photo_caption));
        final ImageView image = (ImageView) page.findViewById(R.id.photo_image);
        // The picture loads off the main thread, so the test waits for the drawable before going
        // on.
        AppSteps.waitFor(() -> image.getDrawable() != null);

        // Position 2 is the next page, which the pager already holds, so its title can be read
        // straight after the swipe.
        viewer.pager.setCurrentItem(2);
        assertEquals("Blue triangle", text(page(viewer, 2), R.id.photo_title));
    }

    @Test
    public void withoutAPositionTheFirstPictureShows() {
        // An index_position of -1 counts as no position, and the viewer falls back to item 0.
        Gallery102372_Content viewer = Robolectric.buildActivity(Gallery102372_Content.class,
                new Intent().putExtra("index_position", -1)).setup().get();
        assertEquals(0, viewer.pager.getCurrentItem());
        assertEquals("Red circle", text(page(viewer, 0), R.id.photo_title));
    }

    @Test
    public void captionsHideOnEveryLivePageAndStayHiddenAfterRecreation() throws Exception {
        Gallery102372 grid = AppSteps.openGrid();
        ((android.support.v7.widget.RecyclerView) grid.findViewById(R.id.recycler))
                .findViewHolderForAdapterPosition(1).itemView.performClick();
        // The viewer is built from the intent the grid started, so it gets the same extras a real
        // tap would pass.
        ActivityController<Gallery102372_Content> controller =
                Robolectric.buildActivity(Gallery102372_Content.class, shadowOf(grid).getNextStartedActivity()).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // The toggle reaches all three pages, not only the one on screen.
        for (int position = 0; position < 3; position++) {
            assertEquals(View.GONE, page(controller.get(), position).findViewById(R.id.photo_caption).getVisibility());
        }

        // Recreating the activity must keep the hidden state. Toggling again must then show
        // captions on another page.
        controller.recreate();
        Gallery102372_Content viewer = controller.get();
        assertEquals(View.GONE, page(viewer, 1).findViewById(R.id.photo_caption).getVisibility());
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, page(viewer, 2).findViewById(R.id.photo_caption).getVisibility());
    }

    @Test
    public void shareOffersACopyInTheFilesDirWithReadAccess() throws Exception {
        Gallery102372_Content viewer = AppSteps.openViewer(2);
        shadowOf(viewer).clickMenuItem(R.id.share);
        // Sharing is started twice, once from the options menu and once from the picture's context
        // menu, so two chooser intents are expected.
        viewer.onContextItemSelected(AppSteps.contextItem(page(viewer, 2).findViewById(R.id.photo_image), 3));
        for (int i = 0; i < 2; i++) {
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The SEND intent must grant read access to the URI. Without it the receiving app
            // could not open the provider's file.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.mivorio.dev623844.app666101.provider", stream.getAuthority());
            // The bytes read back through the content resolver must match the asset, which proves
            // the provider serves a full copy.
            try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(asset("photo_3.jpg"), in.readAllBytes());
            }
        }
    }

    @Test
    public void shareStartsNothingWhenTheCopyFails() throws Exception {
        Gallery102372_Content viewer = AppSteps.openViewer(0);
        File files = viewer.getFilesDir();
        // Swapping the files directory for a plain file makes any copy into it fail. The share
        // must then start no activity.
        files.delete();
        files.createNewFile();
        shadowOf(viewer).clickMenuItem(R.id.share);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromEitherMenuSavesTheCurrentPicture() throws Exception {
        // Saving to public external storage needs this permission granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery102372_Content viewer = AppSteps.openViewer(1);
        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        viewer.onContextItemSelected(AppSteps.contextItem(page(viewer, 1).findViewById(R.id.photo_image), 1));
        // Each save lands in the same folder under Pictures. The second save gets a numbered name,
        // wallpaper1.jpg, rather than overwriting wallpaper.jpg.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dinosaur Wallpaper");
        for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
            assertArrayEquals(asset("photo_2.jpg"), Files.readAllBytes(new File(folder, name).toPath()));
            Intent chooser = shadowOf(viewer).getNextStartedActivity();
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        }
    }

    @Test
    public void viewerIsADetailScreenWithUp() throws Exception {
        Gallery102372_Content viewer = AppSteps.openViewer(0);
        // The viewer must use this detail theme and show home as up. Pressing home must finish the
        // activity.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }
}
