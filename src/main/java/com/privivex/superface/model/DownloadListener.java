/*
 * Callback for PackageDownloadTask: download progress ratios, then the prepared package or null.
 */
package com.privivex.superface.model;

public interface DownloadListener {
    void onProgress(float ratio);
    void onComplete(FacePackage pack);
}
