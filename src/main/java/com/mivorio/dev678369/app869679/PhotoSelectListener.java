/*
 * Callback for the position of a chosen photo.
 */
package com.mivorio.dev678369.app869679;

public interface PhotoSelectListener {
    void onPhotoSelected(int position);
}
