/*
 * Shows a grid of bundled photo assets and lets the user open, share or set one as the wallpaper.
 * Thumbnails come from one string array and file paths from another, both read by the same adapter
 * position. A tap sends the position to onIndexChanged, which opens a detail activity. A
 * long-press builds a context menu whose item id is the position and whose group id is the action.
 * For wallpaper, the write-storage permission is checked first. Then the photo either goes through
 * an ACTION_ATTACH_DATA chooser or is streamed straight into WallpaperManager, and the shared
 * wallpaperPending flag makes WallpaperReceiver toast once for a change this screen started.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery102372 extends MivorioActivity implements IndexCallback
{
    /**
     * Evaluated once, when the class loads, and static so the nested static adapter and holder
     * classes can read it; it gates the wallpaper menu entry, its handling and both wallpaper
     * methods.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    /**
     * Only ever true; the share menu entry and its handling both check it.
     */
    private static boolean shareEnabled = true;
    
    /**
     * Static, so every instance of this activity shares one settings object; isHelperEnabled
     * queries it.
     */
    private static MivorioActivity.HelperSettings helper = new MivorioActivity.HelperSettings();
    
    /**
     * -1 means not resolved yet; onCreate then asks MenuItemHandler for a value.
     */
    int index = -1;
    private int savedPosition = -1;
    /**
     * Raised just before a direct WallpaperManager.setStream call and cleared by the IOException
     * handler or by WallpaperReceiver, so the success toast follows only a change made here.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    /**
     * Both are derived from the display size in onCreate; columnWidth also becomes the square
     * thumbnail size.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /**
     * Only 1 is ever assigned, which selects the grid and its spacing decoration; 0 or any other
     * value would give a single-column list.
     */
    private int layoutMode = 1;
    PhotoGalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    private Uri saveImageToStorage(int index, boolean isWallpaper)
    {
        String imagePath = getPhotoPath(index);
        if (!imagePath.isEmpty())
        {
            Uri imageUri = Uri.parse(imagePath);
            if (imageUri != null)
            {
                String lastPathSegment = imageUri.getLastPathSegment();
                // A missing segment, or one without a '.', gets ".jpg", as in the branches below.
                String extension = lastPathSegment == null || !lastPathSegment.contains(".") ? ".jpg" : lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String imageName;
                if (isWallpaper)
                {
                    imageName = "wallpaper";
                    if (lastPathSegment == null || !lastPathSegment.contains("."))
                    {
                        extension = ".jpg";
                    }
                    else
                    {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    }
                }
                else
                {
                    imageName = lastPathSegment;
                    if (lastPathSegment == null || "".equals(lastPathSegment))
                    {
                        imageName = "image";
                        extension = ".jpg";
                    }
                }
                
                File folder;
                // The public-directory call exists from API 8; older builds put the same path
                // together by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dinosaur Wallpaper");
                }
                else
                {
                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Dinosaur Wallpaper");
                }
                
                // The mkdirs result is ignored; if the folder still cannot be made, opening the
                // output below throws an IOException and the catch removes the file.
                if (!folder.exists())
                {
                    //noinspection ResultOfMethodCallIgnored
                    folder.mkdirs();
                }
                
                String savePath = folder.getAbsolutePath();
                if (savePath != null)
                {
                    savePath = uniqueFileUri(savePath, imageName, extension);
                }
                
                Uri uri = null;
                File file = null;
                if (savePath != null)
                {
                    uri = Uri.parse(savePath);
                    if (uri != null)
                    {
                        file = new File(uri.getPath());
                    }
                }
                
                if (file != null)
                {
                    try
                    {
                        copyStream(getResources().getAssets().openFd(imagePath), file);
                        // Asks the media scanner to index the new file so other apps can find it.
                        // The URI is returned even when the copy failed, but a partial file is
                        // deleted, so a file that exists is a whole copy.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                }

                return uri;
            }
        }

        return null;
    }

    /**
     * Resolves a file on external storage to a MediaStore content URI. It uses the existing row
     * whose DATA column equals the file's absolute path, or a new row with only that column, or
     * null when the file is missing. A match with _ID 42 gives the external images URI with "/42"
     * appended.
     */
    private static Uri findOrInsertMediaUri(Context ctx, File imageFile)
    {
        final String path = imageFile.getAbsolutePath();

        Cursor cursor = ctx.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
            new String[]{path}, null);

        // Only the first matching row is used when several share the path; the cursor is closed on
        // both the match and no-match paths.
        if (cursor != null && cursor.moveToFirst())
        {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            cursor.close();
            return uri;
        }
        if (cursor != null)
        {
            cursor.close();
        }

        // No row is inserted when the copy produced no file, so a new row never points at a
        // missing path.
        if (imageFile.exists())
        {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, path);
            // ContentResolver.insert can return null, which launchSetAsIntent treats like no match
            // and offers nothing.
            return ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        return null;
    }
    
    private static String uniqueFileUri(String directory, String prefix, String suffix)
    {
        String newFileName = prefix + suffix;
        File newFile = new File(directory, newFileName);
        int i = 0;
        while (newFile.exists())
        {
            i++;
            newFileName = prefix + i + suffix;
            newFile = new File(directory, newFileName);
        }
        return "file://" + directory + File.separator + newFileName;
    }
    
    /**
     * Copies the asset in 8192-byte chunks until read returns -1. Closing the buffered output
     * flushes its last chunk, so a failure there is rethrown like a read or write failure, and
     * saveImageToStorage then deletes the file.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException
    {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try
        {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            while (true)
            {
                int readCount = inputStream.read(buffer);
                if (readCount == -1)
                {
                    break;
                }

                outputStream.write(buffer, 0, readCount);
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        finally
        {
            try
            {
                // The input is closed before the output.
                if (null != inputStream)
                {
                    inputStream.close();
                }
                if (null != outputStream)
                {
                    outputStream.close();
                }
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }
    
    /**
     * Maps a gallery position to an asset path under "Gallery102372/gallery_0/". Returns "" when
     * the array entry is empty. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index)
    {
        // The adapter shows R.array.Gallery102372_photo_index_files, but paths come from this
        // array by the same position, so both arrays must list the same photos in the same order.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery102372_photo_files);
        String imagePath = "";
        if (!"".equals(photoFiles[index]))
        {
            imagePath = "Gallery102372/gallery_0/" + photoFiles[index];
        }
        
        return imagePath;
    }

    /**
     * On API 9 and later, or when WallpaperFallback reports it is available, this hands off to
     * launchSetAsIntent; otherwise it streams the asset straight into WallpaperManager. It runs
     * from the menu when the permission is already held and from onRequestPermissionsResult once
     * it is granted.
     */
    private void setAsWallpaper(int index)
    {
        if (!wallpaperEnabled)
        {
            return;
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isAvailable())
        {
            launchSetAsIntent(index);
            return;
        }
        
        String imagePath = getPhotoPath(index);
        if (!imagePath.isEmpty())
        {
            try
            {
                // Set before setStream so the wallpaper-changed broadcast that follows finds it
                // raised; a failed open or write clears it again and shows the failure toast
                // instead.
                wallpaperPending = true;
                try (InputStream is = getResources().getAssets().open(imagePath))
                {
                    WallpaperManager.getInstance(this).setStream(is);
                }
            }
            catch (IOException e)
            {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Saves a copy named "wallpaper" plus the asset's extension (isWallpaper is true past the
     * guard) and resolves it to a MediaStore content URI. It then offers that URI through an
     * ACTION_ATTACH_DATA chooser, where the user picks the app that applies it. Nothing is offered
     * when no content URI can be found or inserted.
     */
    @SuppressWarnings("deprecation")
    private void launchSetAsIntent(int index)
    {
        if (!wallpaperEnabled)
        {
            return;
        }
        String imagePath = getPhotoPath(index);
        if (!imagePath.isEmpty())
        {
            Uri imageUri = saveImageToStorage(index, wallpaperEnabled);
            File imageFile = new File(imageUri.getPath());
            Uri uri = findOrInsertMediaUri(Gallery102372.this, imageFile);
            if (uri != null)
            {
                String mimeType = "image/*";
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, mimeType);
                intent.putExtra("mimeType", mimeType);
                // The grant flags let the chosen app open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK is added to the chooser intent before it is started.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    startActivity(chooserIntent);
                }
                catch (ActivityNotFoundException ex)
                {
                    // When no activity handles the chooser, this tries WallpaperFallback first and
                    // then the same direct setStream path as setAsWallpaper. That path is the only
                    // place here that raises wallpaperPending, so a wallpaper applied through the
                    // chooser gets no toast from the receiver.
                    if (WallpaperFallback.isAvailable())
                    {
                        WallpaperFallback.open(Gallery102372.this);
                    }
                    else
                    {
                        try
                        {
                            if (!imagePath.isEmpty())
                            {
                                try
                                {
                                    wallpaperPending = true;
                                    try (InputStream is = getResources().getAssets().open(imagePath))
                                    {
                                        WallpaperManager.getInstance(Gallery102372.this).setStream(is);
                                    }
                                }
                                catch (IOException e)
                                {
                                    wallpaperPending = false;
                                    Toast.makeText(Gallery102372.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        catch (NullPointerException npe)
                        {
                        }
                    }
                }
            }
        }
    }

    /**
     * An inner, non-static class, so onReceive can read and clear the activity's wallpaperPending;
     * it listens for ACTION_WALLPAPER_CHANGED. Each raised flag yields one toast, and changes that
     * arrive while it is false are ignored.
     */
    final class WallpaperReceiver extends BroadcastReceiver
    {
        
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Binds one square thumbnail of thumbnailSize per entry of
     * R.array.Gallery102372_photo_index_files; its holders report taps to the IndexCallback passed
     * in.
     */
    public static final class PhotoGalleryAdapter extends RecyclerView.Adapter
    {
        private IndexCallback clickListener;
        private ImageCache imageCache = null;
        int arrayId = R.array.Gallery102372_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int thumbnailSize;
        
        public PhotoGalleryAdapter(Context context, int thumbNailSize, IndexCallback callback)
        {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // The array is read once, so the item count stays fixed for this adapter's life.
            photoFiles = resources.getStringArray(arrayId);
            thumbnailSize = thumbNailSize;
            clickListener = callback;
        }
        
        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }
        
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder h, int position)
        {
            // The cast holds because onCreateViewHolder creates only PhotoViewHolder.
            final PhotoViewHolder holder = (PhotoViewHolder) h;
            
            if (holder != null && holder.thumbnail != null)
            {
                String fileName = "Gallery102372/gallery_0/" + photoFiles[position];
                ImageTask task = new ImageTask(holder.thumbnail, fileName);
                // The tag holds the requested file name before the load and is cleared when the
                // cache returns a drawable at once. When load returns null, no drawable is set
                // here and the tag keeps the name that was also given to the ImageTask.
                holder.thumbnail.setTag(fileName);
                BitmapDrawable b = imageCache.load(fileName, task);
                if (b != null)
                {
                    holder.thumbnail.setImageDrawable(b);
                    holder.thumbnail.setTag(null);
                }
            }
        }
        
        /**
         * Handles tap and long-press for one grid cell. Both read getAdapterPosition when the
         * event happens, not the position captured at bind time.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener,
            View.OnClickListener
        {
            ImageView thumbnail = null;
            private IndexCallback listener;
            
            public PhotoViewHolder(View itemView, int size, IndexCallback clickListener)
            {
                super(itemView);
                listener = clickListener;
                itemView.setOnClickListener(PhotoViewHolder.this);
                // With both actions disabled no context-menu listener is attached, so a long-press
                // builds no menu.
                if (wallpaperEnabled || shareEnabled)
                {
                    itemView.setOnCreateContextMenuListener(PhotoViewHolder.this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null)
                {
                    // Width and height are both the column width, giving square cells.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }
            
            @Override
            public final void onClick(View v)
            {
                if (listener != null)
                {
                    int position = getAdapterPosition();
                    listener.onIndexChanged(position);
                }
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position travels as the menu item id and the action as the group id, 1 for
                // wallpaper and 3 for share; onContextItemSelected decodes both. An unbound holder
                // yields NO_POSITION.
                int position = getAdapterPosition();
                
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Only one view type exists, so viewType is not consulted.
            int layoutId = R.layout.index_grid_entry;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new PhotoViewHolder(itemView, thumbnailSize, clickListener);
        }
    }

    /**
     * Set to 2 before a permission request and read by the rationale dialog's listener, so the
     * deferred request uses the code that onRequestPermissionsResult matches.
     */
    int permissionRequestCode;
    /**
     * Keeps the chosen position across the asynchronous permission request so the wallpaper action
     * can finish once permission is granted.
     */
    private int selectedPosition;

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        int position = item.getItemId();
        
        // NO_POSITION is the id of an item whose holder had no adapter position when the menu was
        // created.
        if (position != RecyclerView.NO_POSITION)
        {
            switch (item.getGroupId())
            {
                case 1:
                    if (wallpaperEnabled)
                    {
                        permissionRequestCode = 2;

                        selectedPosition = position;
                        // Saving the copy to public storage needs WRITE_EXTERNAL_STORAGE. If it is
                        // held, the wallpaper is set at once; otherwise a rationale dialog comes
                        // first when the platform asks for one, and Cancel there requests nothing.
                        // The outcome arrives in onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                            {
                                String message = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener helpListener = new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        if (which == DialogInterface.BUTTON_POSITIVE)
                                        {
                                            ActivityCompat.requestPermissions(Gallery102372.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                        }
                                    }
                                };
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, helpListener).setNegativeButton(android.R.string.cancel, helpListener).create().show();
                            }
                            else
                            {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            }
                        }
                        else
                        {
                            setAsWallpaper(selectedPosition);
                        }
                    }
                    break;
                // onCreateContextMenu never adds group 2; such an item is consumed with no action.
                case 2:
                    break;
                case 3:
                    if (shareEnabled)
                    {
                        Intent shareIntent = null;
                        if (shareEnabled)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String imagePath = getPhotoPath(position);
                            if (!imagePath.isEmpty())
                            {
                                // The stream is a content URI of the app's file-asset provider
                                // followed by the asset path, so receivers read the bundled asset,
                                // not a saved copy. The type is always image/jpeg, and an empty
                                // path starts nothing but still consumes the item.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app666101.provider.FileAssetProvider/" + imagePath));

                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }
                        
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            
            return true;
        }
        
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // The receiver is registered before the layout is built, so a wallpaper change during
        // setup is still seen.
        registerReceiver(wallpaperReceiver, intentFilter);
        
        if (index == -1)
        {
            index = MenuItemHandler.resolveIndex(this);
        }
        
        initializeLayout();
        
        recyclerView = findViewById(R.id.recycler);
        
        if (recyclerView != null)
        {
            // Calculate number of columns
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // For a 1080x1920 display, min(360, 640) = 360 and 1080 / 360 = 3 columns with no
            // remainder, so the width stays 360. For 1920x1080, 1920 / 360 = 5 is below 5.33, so
            // there are 6 columns and 1920 / 6 = 320 wide.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            if ((double) columnCount < ((double) display.getWidth() / (double) columnWidth))
            {
                columnCount += 1;
            }
            columnWidth = display.getWidth() / columnCount;
            
            recyclerView.setHasFixedSize(true);
            
            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(Gallery102372.this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(Gallery102372.this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(Gallery102372.this);
            }
            
            recyclerView.setLayoutManager(layoutManager);
            // The activity serves as both the context and the IndexCallback, so taps reach
            // onIndexChanged.
            adapter = new PhotoGalleryAdapter(Gallery102372.this, columnWidth, Gallery102372.this);

            if (layoutMode == 1)
            {
                // Spacing is added only in grid mode.
                RecyclerView.ItemDecoration itemDecoration = new SpacingDecoration(this, 4.0F);
                recyclerView.addItemDecoration(itemDecoration);
            }

            recyclerView.setAdapter(adapter);
        }
        
        // Load the ad.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Undoes the registration made in onCreate; a receiver left registered past onDestroy is
        // reported by Android as leaked.
        unregisterReceiver(wallpaperReceiver);
    }
    
    // ======== MivorioActivity Overrides ========
    
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery102372_activity_title);
    }
    
    @Override
    protected final String getScreenName()
    {
        // A fixed name, independent of the localized title.
        return "Photo Index";
    }
    
    @Override
    protected final boolean isAdEnabled()
    {
        return false;
    }
    
    @Override
    protected final boolean isHelperEnabled()
    {
        // Asks the shared static helper with the key "none".
        return helper.checkEnabled(this, "none");
    }
    
    @Override
    public final void onAdLayoutReady()
    {
        super.onAdLayoutReady();
        
        // Load the ad.
        AdHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    protected final void setupContentView()
    {
        setContentView(R.layout.photo_index_main);
    }
    
    /**
     * This and the lifecycle and menu overrides after it only forward to the superclass.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onStop()
    {
        super.onStop();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public final void onIndexChanged(int index)
    {
        // The detail activity is looked up by name at runtime. CLEAR_TOP brings back an existing
        // instance in the task, and "index_position" carries the tapped position. If the class is
        // missing, the exception is swallowed and the tap does nothing.
        String contentClass = "com.mivorio.dev623844.app666101.Gallery102372_Content";
        try
        {
            Class cls = Class.forName(contentClass);
            Intent newIntent = new Intent(Gallery102372.this, cls);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            newIntent.putExtra("index_position", index);
            ActivityLauncher.launch(Gallery102372.this, newIntent);
        }
        catch (ClassNotFoundException e)
        {
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Code 2 matches the wallpaper request. An empty grantResults, as after an interrupted
        // request, counts as a denial, and a denial does nothing further.
        switch (requestCode)
        {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    setAsWallpaper(selectedPosition);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
