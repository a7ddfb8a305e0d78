/*
 * Reads the segment list, thumbnail path and label that MainActivity puts in the intent, then
 * starts VideoComposeTask to build the playable video in the background.
 * PlaybackCompletionListener restarts the video after it ends, and the save and discard buttons
 * each have their own listener. openSender hands the saved video on and closes this screen.
 */
package com.privivex.superface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.privivex.superface.model.AppNotice;
import com.privivex.superface.model.VideoItem;

import java.util.List;

/**
 * Joins the recorded segments with the sticker's sound into one video, plays it in a loop and
 * lets the user save it to the album or throw it away.
 */
public class FacePreviewActivity extends Activity {

    String videoSource;
    boolean ready;
    VideoView videoView;
    List<AppNotice> videoSegments;
    String videoLabel;
    String thumbnailPath;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_preview);

        Intent intent = getIntent();
        // The cast is unchecked: the extra is the ArrayList of AppNotice that MainActivity puts
        // under "segments".
        videoSegments = (List<AppNotice>) intent.getSerializableExtra("segments");
        thumbnailPath = intent.getStringExtra("thumbnail");
        videoLabel = intent.getStringExtra("label");

        videoView = (VideoView) findViewById(R.id.vv_preview);
        videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
        findViewById(R.id.btn_save).setOnClickListener(new FacePreviewSaveListener(this));
        findViewById(R.id.btn_discard).setOnClickListener(new FacePreviewDiscardListener(this));

        new VideoComposeTask(this).execute();
    }

    void openSender(VideoItem video) {
        Intent intent = new Intent(this, FaceSenderActivity.class);
        intent.putExtra("video", video);
        startActivity(intent);
        // Finishing removes the preview from the back stack, so back from the sender goes to the
        // camera screen.
        finish();
    }
}
