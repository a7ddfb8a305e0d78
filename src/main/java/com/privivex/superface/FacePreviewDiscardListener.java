/*
 * Discards a recorded clip. It resets the shared EmotionRecorder, deletes the preview's thumbnail
 * and video files through FileUtil, then closes the preview screen without saving.
 */
package com.privivex.superface;

import android.view.View;

import com.privivex.superface.capture.EmotionRecorder;
import com.privivex.superface.capture.FileUtil;

class FacePreviewDiscardListener implements View.OnClickListener {
    final FacePreviewActivity activity;

    FacePreviewDiscardListener(FacePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EmotionRecorder.instance.reset();
        FileUtil.deleteFile(this.activity.thumbnailPath);
        FileUtil.deleteFile(this.activity.videoSource);
        this.activity.finish();
    }
}
