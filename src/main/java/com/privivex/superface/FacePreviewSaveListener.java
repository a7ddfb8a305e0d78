/*
 * Saves the recorded clip to the album. It moves the thumbnail and the video into the album
 * folders under one timestamped name and deletes each recorded segment's files. It then opens the
 * sender with a VideoItem built from the new paths and resets the recorder.
 */
package com.privivex.superface;

import android.view.View;

import com.privivex.superface.model.AppNotice;
import com.privivex.superface.model.VideoItem;
import com.privivex.superface.capture.EmotionRecorder;
import com.privivex.superface.capture.FileNames;
import com.privivex.superface.capture.FileUtil;

import java.io.File;

class FacePreviewSaveListener implements View.OnClickListener {
    final FacePreviewActivity activity;

    FacePreviewSaveListener(FacePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is saved while the activity's ready flag is set, or when there is no video file
        // to move.
        if (this.activity.ready) {
            return;
        }
        if (this.activity.videoSource == null || !new File(this.activity.videoSource).exists()) {
            return;
        }
        String videoName = FileNames.withTimestamp(this.activity.videoLabel);
        File thumbFile = FileUtil.createFile(this.activity, "/crazyface/album/thumbnail", videoName);
        new File(this.activity.thumbnailPath).renameTo(thumbFile);
        File videoFile = FileUtil.createFile(this.activity, "/crazyface/album/video", videoName);
        new File(this.activity.videoSource).renameTo(videoFile);
        for (AppNotice notice : this.activity.videoSegments) {
            // Each segment notice carries two file paths, in its title and url fields, and both
            // files are deleted.
            FileUtil.deleteFile(notice.getTitle());
            FileUtil.deleteFile(notice.getUrl());
        }
        VideoItem video = new VideoItem(this.activity.videoLabel, thumbFile.getAbsolutePath(), videoFile.getAbsolutePath());
        this.activity.openSender(video);
        EmotionRecorder.instance.reset();
    }
}
