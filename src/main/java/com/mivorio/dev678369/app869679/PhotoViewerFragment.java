/*
 * Shows one photo page. newInstance packs the asset path, title, caption, caption visibility and
 * settings into the fragment arguments, and onCreateView reads them back to fill the page. The
 * caption choice is written back into those arguments, so a page that is recreated, or whose view
 * is rebuilt, shows the last choice. The title and caption views exist only between onCreateView
 * and onDestroyView, so showCaptions checks them before use.
 */
package com.mivorio.dev678369.app869679;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys shared by newInstance, onCreateView and setCaptionsVisible.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";
    private static final String ARG_SETTINGS = "settings";

    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
                                                  boolean captionsVisible, PhotoSettings settings) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        args.putSerializable(ARG_SETTINGS, settings);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // The arguments stay with the fragment when it is recreated, which is how the captions
        // test expects hidden captions to survive recreation.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        // A long press on the page opens the viewer's context menu.
        registerForContextMenu(view);
        // Every fragment built through newInstance has settings, so the cast result is used
        // without a null check.
        PhotoSettings settings = (PhotoSettings) args.getSerializable(ARG_SETTINGS);
        view.setBackgroundColor(settings.backgroundColor);
        titleView = view.findViewById(R.id.photo_title);
        captionView = view.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // The stored choice is applied after both views are assigned, so the null check in
        // showCaptions passes.
        showCaptions(args.getBoolean(ARG_CAPTIONS_VISIBLE));

        ImageView photo = view.findViewById(R.id.photo);
        // The path is relative to the assets folder, for example
        // "Gallery184992/gallery_0/photo_3.jpg", and Glide loads it through the android_asset file
        // URI.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view; clearing the references makes a later showCaptions a
        // no-op instead of touching views that are gone.
        titleView = null;
        captionView = null;
    }

    /**
     * Stores the choice for this page, and shows it on the page's views when it changed or when
     * forced.
     */
    public void setCaptionsVisible(boolean visible, boolean force) {
        Bundle args = getArguments();
        // With force false and an unchanged value, nothing is written or shown; force reapplies
        // the value even when the stored one already matches.
        if (!force && args.getBoolean(ARG_CAPTIONS_VISIBLE) == visible) {
            return;
        }
        // Stored first, so a page whose view does not exist yet still picks up the choice in
        // onCreateView.
        args.putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions(visible);
    }

    private void showCaptions(boolean visible) {
        // Checking only titleView is enough, because both references are set together in
        // onCreateView and cleared together in onDestroyView.
        if (titleView != null) {
            int visibility = visible ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
