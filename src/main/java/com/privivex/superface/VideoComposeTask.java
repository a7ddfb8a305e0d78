/*
 * Builds one mp4 from the activity's recorded segments on a background thread while a loading
 * dialog is shown. Each segment's raw H.264 file is wrapped as a track. Audio, if the segment has
 * a file for it, is cropped or padded to the segment's length. The result is written to a
 * temporary mp4 whose path goes back into the segment's URL. Those files are then read again,
 * their sound and video tracks are appended end to end, and the joined movie's path is stored in
 * activity.videoSource. onPreExecute sets activity.ready and shows the dialog; showResult clears
 * ready, hides the dialog, and then either plays the result or shows the error.
 */
package com.privivex.superface;

import android.os.AsyncTask;
import android.widget.Toast;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.authoring.tracks.SilenceTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.h264.H264TrackImpl;
import com.privivex.superface.capture.FileUtil;
import com.privivex.superface.model.AppNotice;
import com.privivex.superface.widget.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// video edit
class VideoComposeTask extends AsyncTask<Void, Void, Boolean> {

    final FacePreviewActivity activity;
    private LoadingDialog progressDialog;
    /**
     * Set from the exception that stopped composeVideo; showResult reads it only when the task
     * returned false.
     */
    private String errorMessage;

    VideoComposeTask(FacePreviewActivity activity) {
        this.activity = activity;
    }

    // Snaps a time to a sync sample time: the next one if flag is set, otherwise the previous one.
    private double findSyncTime(final Track track, final double sampleTime, boolean flag) {
        // One slot per sync sample, holding that sample's start time in seconds; sync sample
        // numbers are 1-based, hence j + 1, and binarySearch needs them sorted.
        final double[] samples = new double[track.getSyncSamples().length];
        double scansTime = 0.0;
        for (int i = 0, j = 0; i < track.getSampleDurations().length; i++, j++) {
            final long delta = track.getSampleDurations()[i];
            if (Arrays.binarySearch(track.getSyncSamples(), j + 1) >= 0)
                samples[Arrays.binarySearch(track.getSyncSamples(), j + 1)] = scansTime;
            scansTime += (double) delta / (double) track.getTrackMetaData().getTimescale();
        }
        // With sync samples at 0, 1.0 and 2.0 s and sampleTime 1.5, flag true returns 2.0 and flag
        // false returns 1.0; a time past the last sync sample returns the last one.
        double previous = 0.0;
        for (double sample : samples)
            if (sample > sampleTime) {
                if (flag)
                    return sample;
                else
                    return previous;
            } else
                previous = sample;
        return samples[samples.length - 1];
    }

    // Crops the audio tracks to the given time range, padding with silence if they are too short.
    private List<Track> cropAudioTracks(Movie movie, double startTime, double endTime) {
        List<Track> tracks = new ArrayList<Track>();
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals("soun")) {
                // Without this guard findSyncTime would index an empty array; each sound track
                // widens the range already widened by the one before it.
                if ((track.getSyncSamples() != null) && (track.getSyncSamples().length > 0)) {
                    startTime = findSyncTime(track, startTime, false);
                    endTime = findSyncTime(track, endTime, true);
                }
            }
        }
        for (Track track : movie.getTracks()) {
            if (track.getHandler().equals("soun")) {
                long sampleIndex = 0;
                double scansTime = 0.0;
                double previousTime = -1.0;
                long scansStart = -1;
                long scansEnd = -1;
                double timeScale = track.getTrackMetaData().getTimescale();
                for (int i = 0; i < track.getSampleDurations().length; i++) {
                    final long delta = track.getSampleDurations()[i];
                    // scansStart ends as the index of the last sample starting at or before
                    // startTime, and scansEnd likewise for endTime.
                    if ((scansTime > previousTime) && (scansTime <= startTime))
                        scansStart = sampleIndex;
                    if ((scansTime > previousTime) && (scansTime <= endTime))
                        scansEnd = sampleIndex;
                    previousTime = scansTime;
                    scansTime += delta / timeScale;
                    sampleIndex++;
                }
                tracks.add(new CroppedTrack(track, scansStart, scansEnd));
                // scansTime is now the whole track length; a 2.4 s track with endTime 3.0 gets 600
                // ms of silence appended.
                if (scansTime < endTime)
                    tracks.add(new SilenceTrackImpl(track, (long) ((endTime - scansTime) * 1000)));
            }
        }
        return tracks;
    }

    private void writeClip(AppNotice clip) throws IOException {
        // The title holds the raw video path, content the audio path, and time the clip length in
        // milliseconds.
        String filename = clip.getTitle();
        // Integer division of type * 1000 by time, e.g. 90 and 3000 give 30, used as the timescale
        // with one tick per sample so each sample lasts 1/30 s; a time of 0 throws, which
        // composeVideo catches.
        long duration = clip.getType() * 1000 / clip.getTime();
        Movie original = new Movie();
        original.addTrack(new H264TrackImpl(new FileDataSourceImpl(filename), "eng", duration, 1));
        String audio = clip.getContent();
        if (audio != null) {
            // A missing or null audio path leaves the clip with video only.
            if (new File(audio).exists()) {
                Movie backing = MovieCreator.build(audio);
                List<Track> tracks = cropAudioTracks(backing, 0, (double) clip.getTime() / 1000);
                original.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
            }
        }
        clip.setUrl(writeMovie(original).getAbsolutePath());
    }

    // Writes the movie as an mp4 under crazyface/temp, then closes its tracks, which closes the
    // files they read: the raw video and audio of a clip, or the clips MovieCreator opened.
    private File writeMovie(Movie movie) throws IOException {
        File videoFile = FileUtil.createFile(activity, "/crazyface/temp/", System.currentTimeMillis() + "");
        Container container = new DefaultMp4Builder().build(movie);
        FileOutputStream fos = new FileOutputStream(videoFile);
        FileChannel fc = fos.getChannel();
        try {
            container.writeContainer(fc);
        } finally {
            fc.close();
            fos.close();
            for (Track track : movie.getTracks())
                track.close();
        }
        return videoFile;
    }

    protected Boolean composeVideo(Void... param) {
        try {
            // Every clip is written before any is joined, so one failure stops the whole compose.
            for (AppNotice clip : activity.videoSegments)
                writeClip(clip);
            List<Track> videoTracks = new ArrayList<Track>();
            List<Track> audioTracks = new ArrayList<Track>();
            for (AppNotice clip : activity.videoSegments) {
                // Reopened from the written file because writeMovie closed the tracks it wrote.
                Movie clipVideo = MovieCreator.build(clip.getUrl());
                for (Track track : clipVideo.getTracks()) {
                    if (track.getHandler().equals("soun"))
                        audioTracks.add(track);
                    if (track.getHandler().equals("vide"))
                        videoTracks.add(track);
                }
            }
            Movie result = new Movie();
            // Each kind of track is joined only if at least one clip supplied it.
            if (audioTracks.size() > 0)
                result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
            if (videoTracks.size() > 0)
                result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
            activity.videoSource = writeMovie(result).getAbsolutePath();
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            errorMessage = ex.getMessage();
        }
        return false;
    }

    protected void showResult(Boolean value) {
        activity.ready = false;
        super.onPostExecute(value);
        progressDialog.dismiss();
        activity.ready = false;
        if (!value) {
            // Cleared so a failed compose leaves no stale path behind.
            activity.videoSource = null;
            Toast.makeText(activity, "视频合成失败:" + errorMessage, Toast.LENGTH_SHORT).show();
        } else {
            activity.videoView.setVideoPath(activity.videoSource);
            activity.videoView.start();
        }
    }

    @Override
    protected Boolean doInBackground(Void... ph) {
        // Runs off the UI thread; the dialog handling stays in onPreExecute and onPostExecute.
        return composeVideo(ph);
    }

    @Override
    protected void onPreExecute() {
        activity.ready = true;
        super.onPreExecute();
        // The dialog is built once per task instance and reused.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(activity, R.style.DialogStyle);
            progressDialog.setMessageText("正在合成视频...");
        }
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showResult(result);
    }
}
