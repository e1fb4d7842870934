/*
 * Reads the viewer's background colour from resources into a Serializable holder, so it can travel
 * inside fragment arguments.
 */
package com.mivorio.dev678369.app869679;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.Serializable;

/**
 * The photo viewer's display settings.
 */
public final class PhotoSettings implements Serializable {
    /**
     * Package-private, so PhotoViewerFragment reads it directly.
     */
    final int backgroundColor;

    private PhotoSettings(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public static PhotoSettings load(Context context) {
        // ContextCompat resolves the colour for the given context.
        return new PhotoSettings(ContextCompat.getColor(context, R.color.photo_background));
    }
}
