/*
 * ImageCache.load starts this task on a pool thread, and only on a cache miss. The background work
 * reads the asset twice: once for its size alone, and once to decode it at the sample size that
 * size calls for. The result comes back on the main thread. There it is cached whatever became of
 * the view, and it is shown only while the view's tag still equals the path. An unreadable or
 * undecodable asset ends in null, and the view is then left as it is.
 */
package com.mivorio.dev623844.app666101;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the {@link ImageCache}, halving it while it is larger
 * than {@link TextureLimits} (when known), and shows it on the view if the view's tag still names
 * that asset.
 */
public class ImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final AssetManager assets;
    private final Resources resources;

    public ImageTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        // Assets and resources are taken here, on the constructing thread, so the background work
        // needs nothing from the view itself.
        this.assets = imageView.getContext().getAssets();
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until each known limit is met. For example, a 4000-pixel
            // width against a 2048 limit gives 4000 > 2048, then 4000 / 2 = 2000, so the size is
            // 2. A limit of 0 is ignored, so with both limits unknown the size stays 1.
            while ((TextureLimits.maxBitmapWidth > 0 && options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth)
                    || (TextureLimits.maxBitmapHeight > 0 && options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight)) {
                options.inSampleSize *= 2;
            }
            // Each decode opens the asset afresh, since the bounds pass used up its own stream.
            Bitmap bitmap = decode(options);
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        }
        catch (IOException e) {
            // A missing or unreadable asset yields null, so nothing is cached and the view keeps
            // what it shows.
            return null;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream inputStream = assets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
        finally {
            inputStream.close();
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        // Cached even when the view has moved on, so the next load of this path is a hit.
        ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        // The view may have been given another path since this task started. PhotoViewerFragment
        // also clears the tag on a cache hit, and a null tag fails this check too.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
