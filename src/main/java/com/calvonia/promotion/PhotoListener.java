/*
 * Receives a downloaded image's URL and cached path, or a failure.
 */
package com.calvonia.promotion;

public interface PhotoListener {
    public void onPhotoLoaded(String url, String path);
    public void onPhotoFailed();
}
