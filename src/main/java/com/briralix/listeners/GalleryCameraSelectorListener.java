/*
 * Callback for a picture-source choice, with one method for each source.
 */
package com.briralix.listeners;

public interface GalleryCameraSelectorListener {
    void onCameraSelected();

    void onGallerySelected();
}
