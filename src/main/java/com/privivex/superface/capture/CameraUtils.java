/*
 * Chooses a camera preview size for a target width and height, first among sizes of matching
 * shape.
 */
package com.privivex.superface.capture;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    // Prefers sizes matching the aspect ratio, closest in height; otherwise the closest height overall.
    public static Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int frontWidth, int frontHeight) {
        Camera.Size result = null;
        // A size matches if its width/height ratio is within 0.1 of the target's: for 1280x720
        // (1.78), 1920x1080 matches with height gap 360, while 640x480 (1.33) is skipped.
        double pRatio = (double) frontWidth / frontHeight;
        double delta = Double.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size current : sizes)
                if (!(Math.abs((double) current.width / current.height - pRatio) > 0.1))
                    if (Math.abs(current.height - frontHeight) < delta) {
                        delta = Math.abs(current.height - frontHeight);
                        result = current;
                    }
            // Reached when no size matched the ratio; a null or empty list returns null.
            if (result == null) {
                delta = Double.MAX_VALUE;
                for (Camera.Size current : sizes)
                    if (Math.abs(current.height - frontHeight) < delta) {
                        delta = Math.abs(current.height - frontHeight);
                        result = current;
                    }
            }
        }
        return result;
    }
}
