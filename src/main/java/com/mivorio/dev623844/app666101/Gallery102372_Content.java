/*
 * Shows a swipeable pager of photos, one fragment per page, whose asset paths, titles and captions
 * come from three parallel string-array resources. A caption on/off flag is kept in
 * captionsVisible and saved across recreation under "CaptionState". Menu toggles push the flag to
 * the current page and to every fragment still referenced; scrolling and page selection push it to
 * pages as they come into view. Sharing copies the current asset into app storage and sends it
 * through a provider URI in a chooser. Setting a wallpaper first passes a storage-permission
 * check, then either saves the asset to public pictures and offers it through an "attach data"
 * chooser, or streams it straight to WallpaperManager, with a receiver registered in onCreate and
 * removed in onDestroy confirming success.
 */
package com.mivorio.dev623844.app666101;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery102372_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Not read or written anywhere. -1 is the "no index" value, as in onCreate.
     */
    int pendingIndex = -1;
    /**
     * Gates restoring the start page from the "index_position" intent extra in onCreate.
     */
    private boolean restoreIndexEnabled = true;
    /**
     * Evaluated once per instance; when false, the wallpaper menu and context items are not
     * offered and both wallpaper methods return at once.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * When false, no share item is added to either menu and both share builders return null.
     */
    private boolean canShare = true;
    /**
     * Gives the initial caption state and decides whether the captions menu item is kept.
     */
    private boolean defaultCaptions = true;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true only just before a direct setStream call and cleared on failure or by the receiver,
     * so the success toast appears only after this activity's own direct set.
     */
    private boolean wallpaperPending = false;
    /**
     * Always 2 once set; the rationale dialog requests with it and onRequestPermissionsResult
     * matches 2.
     */
    private int permissionRequestCode;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    private boolean captionsVisible;
    private ImageCache imageCache;
    /**
     * Static, so one gate is shared by every instance of this activity.
     */
    private static MivorioActivity.InterstitialGate helper = new MivorioActivity.InterstitialGate();

    public Gallery102372_Content() {
        // Start value only; onCreate and onRestoreInstanceState replace it from a saved bundle.
        this.captionsVisible = this.defaultCaptions;
        this.imageCache = null;
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery102372_activity_title);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        // Maps each of the two unpinned detail themes to its pinned counterpart; any other theme
        // is returned unchanged.
        int theme = super.getThemeResId();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return helper.shouldShow(this, "none");
    }

    @Override
    public final void reloadAds() {
        super.reloadAds();
        AdHelper.setupBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.BannerLocation.CONTENT);
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setupToolbar();
        if (bundle != null) {
            // A bundle without the key gives true, so captions show after restoring older state.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        // Obtained before the adapter exists, because getItem hands this cache to every fragment
        // it creates.
        this.imageCache = ImageCache.getInstance(this);
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with the unregister in onDestroy; the receiver turns a wallpaper-changed
        // broadcast into a toast while wallpaperPending is set.
        this.registerReceiver(this.wallpaperReceiver, intentFilter);
        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        this.pager = this.findViewById(R.id.pager);
        // The margin is 16dp in pixels. At density 2.0 that is 32px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, this.getResources().getDisplayMetrics()));
        // The adapter must be set before setCurrentItem below, or there are no pages to jump to.
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        if (this.restoreIndexEnabled) {
            Bundle extras = this.getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                // A missing extra leaves -1, so the pager stays on page 0.
                index = extras.getInt("index_position", -1);
            }
            if (index != -1) {
                // false jumps without the scroll animation.
                this.pager.setCurrentItem(index, false);
            }
        }
        AdHelper.setupBanner(this, this.findViewById(R.id.contentAdLayout), AdConfig.BannerLocation.CONTENT);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Same key and default as in onCreate.
            this.captionsVisible = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Read back under the same key in onCreate and onRestoreInstanceState.
            bundle.putBoolean("CaptionState", this.captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; skipping it would leak the receiver past the activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The XML menu is inflated first, and items are then removed by the flags that turn those
        // features off.
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.defaultCaptions) {
                menu.removeItem(R.id.captions);
            }
            if (!this.canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (this.canShare) {
            // The share item is added in code and shown as an action icon when the bar has room.
            MenuItem menuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.captions) {
            // Toggles the shared flag once, then applies it page by page below.
            this.captionsVisible = !this.captionsVisible;
            int currentItem = this.pager.getCurrentItem();
            // The current page is refreshed through instantiateItem with animation; e.g. with 5
            // pages and page 2 current, page 2 animates while pages 0, 1, 3 and 4 change without
            // animation below.
            this.updateFragment(currentItem, this.captionsVisible, true);
            int position = 0;
            while (position < this.pagerAdapter.getCount()) {
                Fragment fragment = null;
                // Only fragments whose weak reference is still live are reached; a cleared or
                // missing entry gives null and is skipped.
                WeakReference<Fragment> reference = this.pagerAdapter.fragmentRefs.get(position);
                if (reference != null) {
                    fragment = reference.get();
                }
                PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) fragment;
                if (position != currentItem && photoViewerFragment != null) {
                    photoViewerFragment.setCaptionVisible(this.captionsVisible, false);
                }
                ++position;
            }
        } else if (itemId == R.id.share) {
            // createShareChooser returns null when there is no share intent, and then nothing is
            // started, as on the context-menu path.
            Intent chooser = this.createShareChooser(this.pager.getCurrentItem());
            if (chooser != null) {
                this.startActivity(chooser);
            }
        } else if (itemId == R.id.set_as_wallpaper) {
            // Wallpaper setting always starts with the permission check, which may finish later in
            // onRequestPermissionsResult.
            this.requestStoragePermission();
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        // Group ids 1 and 3 are what onContextItemSelected dispatches on; item ids are all 0.
        if (this.canSetWallpaper) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.canShare) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // -1 is treated as no page, and the item goes to super.
        int currentItem = this.pager.getCurrentItem();
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        // Group 3 shares, group 2 is consumed with no action, group 1 leaves the switch and
        // reaches the wallpaper step below, and any other group goes to super.
        switch (menuItem.getGroupId()) {
        default: {
            return super.onContextItemSelected(menuItem);
        }
        case 3: {
            if (this.canShare) {
                Intent intent = this.createShareChooser(currentItem);
                if (intent != null) {
                    this.startActivity(intent);
                }
            }
            return true;
        }
        case 2: {
            return true;
        }
        case 1: 
        }
        // Checked again because the item may exist only from an earlier state.
        if (this.canSetWallpaper) {
            this.requestStoragePermission();
        }
        return true;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // While dragging, the page at position and the next one are both on screen, so both get
        // the current caption state; position + 1 past the last page is dropped by
        // updateFragment's range check.
        this.updateFragment(position, this.captionsVisible, false);
        this.updateFragment(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's activeView before the new page's caption state is applied.
        this.pager.activeView = null;
        this.updateFragment(position, this.captionsVisible, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2 is the code used by requestStoragePermission; any other code goes to super.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // A denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Uses the page current when the answer arrives, which may differ from the one shown
            // when the request started.
            this.setWallpaper(this.pager.getCurrentItem());
        }
    }

    /**
     * Applies the caption state to one page; a position outside 0 to count - 1, such as -1 or
     * count, is ignored.
     */
    private void updateFragment(int position, boolean visible, boolean animate) {
        if (position < 0 || position >= this.pagerAdapter.getCount()) {
            return;
        }
        // instantiateItem returns the existing fragment or creates one through getItem, and also
        // refreshes its weak reference in the adapter.
        PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.pager, position);
        if (photoViewerFragment != null) {
            photoViewerFragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * Copies the asset's bytes into the file in 8 KB chunks and closes both streams on success and
     * on failure; an IOException is printed and rethrown.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            try {
                byte[] buffer = new byte[8192];
                inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(file));
                do {
                    int read;
                    if ((read = inputStream.read(buffer)) == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, read);
                } while (true);
            } catch (IOException iOException) {
                iOException.printStackTrace();
                throw iOException;
            }
        } catch (Throwable throwable) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException iOException) {
                iOException.printStackTrace();
                throw iOException;
            }
            throw throwable;
        }
        try {
            // Reached only after the loop ended normally, so both streams are open here.
            inputStream.close();
            outputStream.close();
        } catch (IOException iOException) {
            iOException.printStackTrace();
            throw iOException;
        }
    }

    private Uri saveImage(int position, boolean asWallpaper) {
        File file;
        Uri uri;
        Uri savedUri;
        String path = this.getPhotoPath(position);
        String baseName = "";
        // getPhotoPath gives "" for an empty entry or an out-of-range position, which is caught
        // here.
        if (path.isEmpty() || (uri = Uri.parse(path)) == null) {
            return null;
        }
        String lastSegment = uri.getLastPathSegment();
        // A missing segment, or one without a ".", gets ".jpg", as in the branches below.
        String extension = lastSegment == null || !lastSegment.contains(".") ? ".jpg" : lastSegment.substring(lastSegment.lastIndexOf("."));
        // In wallpaper mode the base name is "wallpaper" with the asset's extension or ".jpg";
        // e.g. "t.png" gives "wallpaper.png", then "wallpaper1.png" if that exists.
        if (asWallpaper) {
            if (lastSegment != null && lastSegment.contains(".")) {
                extension = lastSegment.substring(lastSegment.lastIndexOf("."));
                baseName = "wallpaper";
            } else {
                baseName = "wallpaper";
                extension = ".jpg";
            }
        } else if (lastSegment != null && !"".equals(lastSegment)) {
            baseName = lastSegment;
        } else {
            baseName = "image";
            extension = ".jpg";
        }
        // From API 8 the public Pictures directory is asked for; older devices build the same path
        // from external storage by hand, each with a fixed subfolder.
        File directory = Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dinosaur Wallpaper") : new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dinosaur Wallpaper");
        if (!directory.exists()) {
            // Creates any missing parent folders too.
            directory.mkdirs();
        }
        String targetPath = directory.getAbsolutePath();
        if (targetPath != null) {
            targetPath = Gallery102372_Content.uniqueFileUrl(targetPath, baseName, extension);
        }
        if (targetPath != null) {
            savedUri = Uri.parse(targetPath);
            file = null;
            if (savedUri != null) {
                file = new File(savedUri.getPath());
            }
        } else {
            file = null;
            savedUri = null;
        }
        if (file != null) {
            try {
                // The asset is opened by its full path from getPhotoPath.
                AssetFileDescriptor assetFileDescriptor = this.getResources().getAssets().openFd(path);
                Gallery102372_Content.copyAsset(assetFileDescriptor, file);
                // Asks the media scanner to index the new file so it shows up in gallery apps. An
                // IOException during the copy is logged and the partial file deleted, and the URI
                // is still returned.
                this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri));
            } catch (IOException iOException) {
                iOException.printStackTrace();
                // Removes the partly written file.
                file.delete();
            }
        }
        return savedUri;
    }

    /**
     * Returns a MediaStore images content URI for the file: the row whose _data equals its
     * absolute path if there is one, or a newly inserted row when the file exists, otherwise null.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{"_id"};
        String selection = "_data=? ";
        String[] selectionArgs = new String[]{absolutePath};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            // e.g. a row with _id 42 gives the external images URI with "/42" appended.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            // The new row holds only the path; insert may itself return null.
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }

    // Appends a counter to the name until no file with that name exists in the directory.
    private static String uniqueFileUrl(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        int counter = 0;
        while (new File(directory, fileName).exists()) {
            // The pre-increment makes the first retry 1: "wallpaper.jpg", then "wallpaper1.jpg",
            // "wallpaper2.jpg".
            fileName = baseName + ++counter + extension;
        }
        // saveImage parses this string and takes its path back out.
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the page's asset into app-private files and returns an ACTION_SEND intent carrying a
     * provider URI for it, or null when sharing is off, the path is empty or any step in the try
     * throws.
     */
    private Intent buildShareIntent(int position) {
        if (this.canShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            String path = this.getPhotoPath(position);
            if (!path.isEmpty()) {
                int dotIndex = path.lastIndexOf(".");
                String extension = path.substring(dotIndex);
                // Named by the current time in milliseconds plus the asset's extension, so each
                // share writes a new file, e.g. "a.jpg" gives a name like "12345.jpg".
                String fileName = System.currentTimeMillis() + extension;
                File file = new File(this.getFilesDir(), fileName);
                try (InputStream inputStream = this.getAssets().open(path);
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    byte[] buffer = new byte[1024];
                    do {
                        int read;
                        // A read of zero or -1 ends the copy.
                        if ((read = inputStream.read(buffer, 0, 1024)) <= 0) break;
                        fileOutputStream.write(buffer, 0, read);
                    } while (true);
                    Context context = this.getApplicationContext();
                    String packageName = this.getPackageName();
                    // The provider authority is the package name plus ".provider", so it must
                    // match the provider declared for this package.
                    String authority = packageName + ".provider";
                    Uri uri = FileProviderWrapper.getUriForFile(context, authority, file);
                    // Lets the receiving app read the provider URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    return intent;
                } catch (Exception exception) {
                    return null;
                }
            }
        }
        return null;
    }

    private Intent createShareChooser(int position) {
        if (this.canShare) {
            Intent intent = this.buildShareIntent(position);
            if (intent != null) {
                // The chooser title comes from the share_using string.
                return Intent.createChooser(intent, this.getString(R.string.share_using));
            }
        }
        return null;
    }

    private void showDialog(String message, DialogInterface.OnClickListener onClickListener) {
        // One listener serves both buttons, so it must tell them apart by the button code it
        // receives.
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    private String getPhotoPath(int position) {
        // The same files array backs getCount and getItem, so positions here match pager pages.
        String[] files = this.getResources().getStringArray(R.array.Gallery102372_photo_files);
        if (position >= 0 && position < files.length) {
            String fileName = files[position];
            // An empty entry gives "", as does a position outside the array.
            if (!"".equals(fileName)) {
                // e.g. entry "a.jpg" gives "Gallery102372/gallery_0/a.jpg".
                return "Gallery102372/gallery_0/" + fileName;
            }
        }
        return "";
    }

    private void setWallpaper(int position) {
        if (!this.canSetWallpaper) {
            return;
        }
        // On API 9 and above, or when WallpaperFallback.isAvailable() is true, the photo goes to
        // the system "set as" chooser. The direct setStream path below only runs on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isAvailable()) {
            this.attachAsWallpaper(position);
            return;
        }
        String path = this.getPhotoPath(position);
        // An empty asset path ends quietly.
        if (path.isEmpty()) return;
        try {
            // Set before setStream so the wallpaper-changed broadcast that follows finds it true
            // and shows the success toast.
            this.wallpaperPending = true;
            try (InputStream inputStream = this.getResources().getAssets().open(path)) {
                WallpaperManager.getInstance(this).setStream(inputStream);
            }
            return;
        } catch (IOException iOException) {
            // Cleared so a later unrelated wallpaper change does not show the success toast.
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves a copy of the page's asset, maps it to a MediaStore URI and offers it through an
     * "attach data" chooser; if no activity can take it, it falls back to WallpaperFallback and
     * then to a direct setStream.
     */
    private void attachAsWallpaper(int position) {
        if (!this.canSetWallpaper) {
            return;
        }
        String path = this.getPhotoPath(position);
        if (path.isEmpty()) return;
        // canSetWallpaper is true past the guard, so saveImage uses the "wallpaper" base name.
        Uri savedUri = this.saveImage(position, this.canSetWallpaper);
        File file = new File(savedUri.getPath());
        Uri mediaUri = Gallery102372_Content.findOrInsertMediaUri(this, file);
        // Without a MediaStore row the flow stops with no message.
        if (mediaUri == null) return;
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(mediaUri, "image/*");
        intent.putExtra("mimeType", "image/*");
        // Grants the chosen app read and write access to the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String chooserTitle = this.getString(R.string.set_as_chooser_title);
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        // Starts the chooser as a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.startActivity(chooser);
            return;
        } catch (ActivityNotFoundException activityNotFoundException) {
            // no activity handles the chooser; fall back below
        }
        // The first fallback when no activity handles the chooser; the direct stream below runs
        // only when it is not available.
        if (WallpaperFallback.isAvailable()) {
            WallpaperFallback.open(this);
            return;
        }
        if (path.isEmpty()) return;
        try {
            this.wallpaperPending = true;
            try (InputStream inputStream = this.getResources().getAssets().open(path)) {
                WallpaperManager.getInstance(this).setStream(inputStream);
            }
            return;
        } catch (IOException iOException) {
            this.wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
        }
        catch (NullPointerException nullPointerException) {
            // ignored
        }
    }

    private void requestStoragePermission() {
        // Stored so the rationale dialog's listener, which runs later, uses the same code.
        this.permissionRequestCode = 2;
        // When the permission is already held, the wallpaper is set right away for the current
        // page.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When a rationale is due, the request is made only after the user confirms in the
                // dialog.
                this.showDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {

                    @Override
                    public final void onClick(DialogInterface dialogInterface, int which) {
                        // Declining ends the flow, and nothing is requested.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery102372_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery102372_Content.this.permissionRequestCode);
                        }
                    }
                });
                return;
            }
            // The answer arrives in onRequestPermissionsResult under code 2.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        this.setWallpaper(this.pager.getCurrentItem());
    }

    /**
     * Serves one photo fragment per entry of the files array and keeps a weak reference per
     * position, so the activity can reach live fragments without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = Gallery102372_Content.this.getResources();
            if (resources != null) {
                String[] files = resources.getStringArray(R.array.Gallery102372_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery102372_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery102372_photo_captions);
                if (files != null && titles != null && captions != null) {
                    // The three arrays are read at the same index, so titles and captions need at
                    // least as many entries as files, whose length is getCount.
                    String path = "Gallery102372/gallery_0/" + files[position];
                    // Each fragment starts with the activity's current caption state and shares
                    // its image cache.
                    return PhotoViewerFragment.newInstance(path, titles[position], captions[position], Gallery102372_Content.this.captionsVisible, Gallery102372_Content.this.imageCache);
                }
                return null;
            }
            return null;
        }

        @Override
        public final int getCount() {
            // Read from resources on every call, so the page count always equals the files array
            // length.
            return Gallery102372_Content.this.getResources().getStringArray(R.array.Gallery102372_photo_files).length;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            // The superclass returns a fragment it already holds for this position or one made by
            // getItem.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) super.instantiateItem(viewGroup, position);
            if (photoViewerFragment != null) {
                WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
                if (weakReference != null) {
                    // The old reference is cleared before a fresh one replaces it for the same
                    // position.
                    weakReference.clear();
                }
                this.fragmentRefs.put(position, new WeakReference<Fragment>(photoViewerFragment));
            }
            return photoViewerFragment;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            super.destroyItem(viewGroup, position, object);
            // The map entry stays but now yields null, which the caption loop in
            // onOptionsItemSelected skips.
            WeakReference<Fragment> weakReference = this.fragmentRefs.get(position);
            if (weakReference != null) {
                weakReference.clear();
            }
        }
    }

    /**
     * An inner class, so it reads and clears the activity's wallpaperPending flag.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        private WallpaperSetReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery102372_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so only the first wallpaper-changed broadcast after a direct set shows
                // the toast.
                Gallery102372_Content.this.wallpaperPending = false;
            }
        }
    }

}
