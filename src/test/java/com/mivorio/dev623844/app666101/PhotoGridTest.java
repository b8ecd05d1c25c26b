/*
 * Opens the picture grid through AppSteps and checks the thumbnails and the column count. It also
 * checks the tap into the viewer, sharing through the file provider, the provider's own queries,
 * and saving a picture as wallpaper. The wallpaper tests cover the storage permission request, its
 * rationale dialog and a denial. They also cover the two ways taken when no app takes the picture:
 * setting it directly, or opening the system picker. Native graphics mode lets the tests read
 * decoded thumbnails pixel by pixel. Context menu entries are picked by group id: 1 saves a
 * wallpaper and 3 shares.
 */
package com.mivorio.dev623844.app666101;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoGridTest {
    /**
     * Every shared asset URI is this prefix followed by the asset path.
     */
    private static final String PROVIDER = "content://com.mivorio.dev623844.app666101.provider.FileAssetProvider/";
    /**
     * The expected main colour of each grid position's picture, in order.
     */
    private static final int[] COLOURS = { Color.rgb(200, 40, 40), Color.rgb(30, 150, 60), Color.rgb(40, 70, 200) };

    /**
     * Null when the position is not laid out.
     */
    private static RecyclerView.ViewHolder holder(Gallery102372 grid, int position) {
        return ((RecyclerView) grid.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(position);
    }

    private static byte[] asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /**
     * The folder under the public Pictures directory where the tests expect wallpaper copies.
     */
    private static File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dinosaur Wallpaper");
    }

    @Test
    public void gridShowsEachPictureAsAThumbnail() throws Exception {
        Gallery102372 grid = AppSteps.openGrid();
        RecyclerView recycler = (RecyclerView) grid.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // 320px wide: a third of it doesn't divide it evenly, so the count rounds up to 4 of 80px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 3; i++) {
            final ImageView thumbnail = (ImageView) holder(grid, i).itemView.findViewById(R.id.thumbnail);
            // 80px per thumbnail: the default 320px width split into 4 columns.
            assertEquals(80, thumbnail.getLayoutParams().width);
            // Thumbnails load through a background ImageTask, so the test waits for the drawable.
            AppSteps.waitFor(() -> thumbnail.getDrawable() != null);
            Bitmap bitmap = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Sampling this point needs a bitmap of at least 161 by 121 pixels. Each channel may
            // differ from the expected colour by at most 15.
            int pixel = bitmap.getPixel(160, 120);
            assertTrue(Math.abs(Color.red(pixel) - Color.red(COLOURS[i])) < 16
                    && Math.abs(Color.green(pixel) - Color.green(COLOURS[i])) < 16
                    && Math.abs(Color.blue(pixel) - Color.blue(COLOURS[i])) < 16);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void columnsDividingTheWidthEvenlyAreKept() throws Exception {
        RecyclerView recycler = (RecyclerView) AppSteps.openGrid().findViewById(R.id.recycler);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void tapOpensTheViewerAtThatPicture() throws Exception {
        Gallery102372 grid = AppSteps.openGrid();
        // Tapping position 2 must start the viewer with that position in index_position.
        holder(grid, 2).itemView.performClick();
        Intent viewer = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery102372_Content.class.getName(), viewer.getComponent().getClassName());
        assertEquals(2, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        Gallery102372 grid = AppSteps.openGrid();
        // Group 3 on the tile at position 1 is the share entry. Positions count from 0, so this
        // tile is photo_2.jpg.
        grid.onContextItemSelected(AppSteps.contextItem(holder(grid, 1).itemView, 3));
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PROVIDER + "Gallery102372/gallery_0/photo_2.jpg", stream.toString());

        ContentResolver resolver = grid.getContentResolver();
        // Reading the shared URI must give exactly the asset's bytes.
        try (InputStream in = resolver.openInputStream(stream)) {
            assertArrayEquals(asset("Gallery102372/gallery_0/photo_2.jpg"), in.readAllBytes());
        }
        assertEquals("image/jpeg", resolver.getType(stream));
    }

    @Test
    public void providerReportsTheSizeOnlyWhenTheAssetOpens() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri present = Uri.parse(PROVIDER + "Gallery102372/gallery_0/photo_1.jpg");
        try (Cursor cursor = resolver.query(present, null, null, null, null)) {
            // An asset that opens yields four columns, with the size second.
            assertArrayEquals(new String[] { "_display_name", "_size", "mime_type", "_data" }, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            // The display name is the path's last segment.
            assertEquals("photo_1.jpg", cursor.getString(0));
            assertEquals(asset("Gallery102372/gallery_0/photo_1.jpg").length, cursor.getLong(1));
        }
        Uri missing = Uri.parse(PROVIDER + "Gallery102372/gallery_0/none.jpg");
        try (Cursor cursor = resolver.query(missing, null, null, null, null)) {
            // A missing asset still yields a cursor, but without the _size column.
            assertArrayEquals(new String[] { "_display_name", "mime_type", "_data" }, cursor.getColumnNames());
        }
        try {
            // Opening the missing asset must fail with a FileNotFoundException that names the URI.
            resolver.openInputStream(missing).close();
            fail();
        }
        catch (FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperSavesACopyAndOffersIt() throws Exception {
        // Granted up front, so the save runs straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery102372 grid = AppSteps.openGrid();
        // Saving the same picture twice gives wallpaper.jpg and then wallpaper1.jpg, so the second
        // save does not overwrite the first.
        for (String name : new String[] { "wallpaper.jpg", "wallpaper1.jpg" }) {
            // Group 1 on the first tile saves a copy of photo_1.jpg.
            grid.onContextItemSelected(AppSteps.contextItem(holder(grid, 0).itemView, 1));
            File copy = new File(wallpaperFolder(), name);
            assertArrayEquals(asset("Gallery102372/gallery_0/photo_1.jpg"), java.nio.file.Files.readAllBytes(copy.toPath()));
            Intent chooser = shadowOf(grid).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                    attach.getData().toString().replaceFirst("/[0-9]+$", ""));
            List<ShadowContentResolver.InsertStatement> inserts = shadowOf(grid.getContentResolver()).getInsertStatements();
            // The newest media store insert must record the copy's path.
            assertEquals(copy.getAbsolutePath(),
                    inserts.get(inserts.size() - 1).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        }
    }

    @Test
    public void storagePermissionIsAskedForFirst() throws Exception {
        Gallery102372 grid = AppSteps.openGrid();
        grid.onContextItemSelected(AppSteps.contextItem(holder(grid, 0).itemView, 1));
        // Without the permission, the request goes out with code 2; Robolectric records it as a
        // started REQUEST_PERMISSIONS intent.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(grid).getNextStartedActivity().getAction());
        // No copy is written before the answer arrives.
        assertFalse(wallpaperFolder().exists() && wallpaperFolder().list().length > 0);

        // A denial starts nothing.
        grid.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_DENIED });
        assertNull(shadowOf(grid).getNextStartedActivity());

        // A grant resumes the save, which writes the copy and then starts the chooser.
        grid.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                new int[] { PackageManager.PERMISSION_GRANTED });
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleComesBeforeTheRequest() throws Exception {
        Gallery102372 grid = AppSteps.openGrid();
        // With a rationale due, a dialog comes before any request.
        shadowOf(grid.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        grid.onContextItemSelected(AppSteps.contextItem(holder(grid, 0).itemView, 1));
        assertNull(shadowOf(grid).getLastRequestedPermission());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work that the button posts before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAnAppForThePictureTheWallpaperIsSetDirectly() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // From here on, starting an activity that nothing resolves fails, as it does on a device
        // without a matching app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery102372 grid = AppSteps.openGrid();
        grid.onContextItemSelected(AppSteps.contextItem(holder(grid, 2).itemView, 1));
        // Nothing could take the picture, so no start is recorded.
        assertNull(shadowOf(grid).getNextStartedActivity());
        // The wallpaper-changed broadcast must lead to a Wallpaper set toast; the test waits,
        // because the toast may follow background work.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        AppSteps.waitFor(() -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void withoutAnAppForThePictureTheSystemPickerOpens() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "wallpaper.picker";
        picker.activityInfo.name = "Picker";
        // Registers an activity for ACTION_SET_WALLPAPER, so the system picker counts as
        // available.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Gallery102372 grid = AppSteps.openGrid();
        grid.onContextItemSelected(AppSteps.contextItem(holder(grid, 2).itemView, 1));
        // With the picker available, the app must start ACTION_SET_WALLPAPER instead.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }
}
