/*
 * newInstance stores the page's path, title, caption and caption state in the arguments, which
 * survive the fragment being recreated; the shared ImageCache is held only as a field.
 * onCreateView fills the page from the arguments and asks the cache for the picture. It tags the
 * image view with the path, so an ImageTask that finishes later can tell whether the view still
 * wants it. setCaptionVisible writes the caption state back into the arguments before touching the
 * view. So a call made while no view exists still takes effect when the view is next created.
 */
package com.mivorio.dev623844.app666101;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a picture from the assets with its title and caption. A long-press on
 * the picture opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // Held only as a field, not in the arguments.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // Applied without animation, so a new page shows its caption state at once; nothing
        // happens when the layout's own visibility already matches.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

        ImageView imageView = view.findViewById(R.id.photo_image);
        // A long-press on the picture asks the activity to build its context menu.
        registerForContextMenu(imageView);
        if (imageCache == null) {
            // Recreated by the pager after a configuration change or process death.
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        // Set before load, because a task that finishes later compares this tag with its path.
        imageView.setTag(path);
        BitmapDrawable drawable = imageCache.load(path, new ImageTask(imageView, path));
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            // On a hit no task is started, and the cleared tag stops any task from replacing this
            // drawable.
            imageView.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // While no view exists, setCaptionVisible only records the state in the arguments.
        captionView = null;
    }

    public void setCaptionVisible(boolean visible, boolean animate) {
        // Needs the arguments that newInstance sets.
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        // Returns when already in the asked state. GONE and INVISIBLE both count as hidden, so
        // hiding an INVISIBLE caption does nothing.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == visible) {
            return;
        }
        if (animate) {
            captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    visible ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
