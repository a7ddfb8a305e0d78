/*
 * Checks FacePreviewActivity. It receives recorded segments as AppNotices, where the title is a
 * raw H.264 file, the content a sound path, the type a frame count and the time in milliseconds.
 * It also gets thumbnail and label extras. The activity joins the segments into one MP4 with the
 * sound fitted to the video length and plays it in a loop. Save moves the result into VideoAlbum
 * and opens the sender, while discard deletes it. The helpers build real inputs with jcodec and
 * mp4parser, and AsyncTasks run inline, so the join is finished when open() returns.
 */
package com.privivex.superface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.privivex.superface.model.AppNotice;
import com.privivex.superface.model.VideoAlbum;
import com.privivex.superface.model.VideoItem;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The preview joins the segments with the sticker's sound, then saves or discards. */
@RunWith(RobolectricTestRunner.class)
public class FacePreviewActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Runs the joining task inline so its result is ready when the activity is set up.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** A recorded segment: Annex-B H.264 frames at 10 fps, with the sticker's sound. */
	private AppNotice segment(int frames, File sound) throws Exception {
		// Each segment gets its own temporary file.
		File file = tmp.newFile();
		H264Encoder encoder = H264Encoder.createH264Encoder();
		Picture picture = Picture.create(64, 64, ColorSpace.YUV420J);
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < frames; i++) {
				// One encoded 64×64 frame fits in the 20000-byte buffer; each call appends one
				// frame's NAL units to the file.
				ByteBuffer data = encoder.encodeFrame(picture, ByteBuffer.allocate(20000)).getData();
				out.getChannel().write(data);
			}
		}
		AppNotice notice = new AppNotice();
		notice.setTitle(file.getPath());
		// A segment may have no sound; the failed-join test uses that.
		notice.setContent(sound == null ? null : sound.getPath());
		notice.setType(frames);
		// At 10 fps each frame is 100 ms, so 20 frames give 2000 ms.
		notice.setTime(frames * 100L);
		return notice;
	}

	/** An m4a of silent AAC-LC frames (44.1 kHz stereo, 1024 samples each). */
	private File sound(int frames) throws Exception {
		byte[] adts = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, 0x01, (byte) 0xBF, (byte) 0xFC,
				0x21, 0x10, 0x04, 0x60, (byte) 0x8C, 0x1C};
		// The same 13-byte frame is repeated to make a raw ADTS stream.
		File aac = tmp.newFile();
		try (FileOutputStream out = new FileOutputStream(aac)) {
			for (int i = 0; i < frames; i++) {
				out.write(adts);
			}
		}
		Movie movie = new Movie();
		// mp4parser parses the ADTS stream into a track, and DefaultMp4Builder wraps it as an m4a.
		movie.addTrack(new AACTrackImpl(new FileDataSourceImpl(aac)));
		// The name is fixed, so sound() can run only once per test; TemporaryFolder refuses to
		// create an existing name.
		File m4a = tmp.newFile("sound.m4a");
		try (FileOutputStream out = new FileOutputStream(m4a)) {
			new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
		}
		return m4a;
	}

	private FacePreviewActivity open(AppNotice... segments) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FacePreviewActivity.class)
				.putExtra("segments", new ArrayList<AppNotice>(List.of(segments)))
				.putExtra("thumbnail", tmp.newFile().getPath())
				.putExtra("label", "smile");
		FacePreviewActivity activity = Robolectric.buildActivity(FacePreviewActivity.class, intent).setup().get();
		// Runs what the joining task posted back, such as setting the video path.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private FacePreviewActivity composed() throws Exception {
		// 43 frames × 1024 samples / 44100 Hz ≈ 0.998 s.
		File sound = sound(43); // 1 s: padded for the 2 s segment, cut for the 0.5 s one
		// 20 + 5 frames give 25 video samples and 2.0 + 0.5 = 2.5 s of sound to fit.
		return open(segment(20, sound), segment(5, sound));
	}

	private static Track track(Movie movie, String handler) {
		// The handler types are "vide" for the video track and "soun" for the sound track.
		for (Track track : movie.getTracks()) {
			if (track.getHandler().equals(handler)) {
				return track;
			}
		}
		throw new AssertionError("no " + handler + " track");
	}

	@Test
	public void segmentsBecomeOneVideoWithTheSoundFittedAndPlayInALoop() throws Exception {
		FacePreviewActivity activity = composed();
		Movie movie = MovieCreator.build(activity.videoSource);
		assertEquals(25, track(movie, "vide").getSamples().size());
		Track sound = track(movie, "soun");
		// The sound's length in seconds is its duration over its timescale, and it must match the
		// video's 2.5 s within 0.05 s.
		assertEquals(2.5, (double) sound.getDuration() / sound.getTrackMetaData().getTimescale(), 0.05);

		ShadowVideoView video = shadowOf(activity.videoView);
		assertEquals(activity.videoSource, video.getVideoPath());
		activity.videoView.pause();
		// Ending playback by hand stands in for the video reaching its end.
		video.getOnCompletionListener().onCompletion(null);
		// 500 ms of looper time lets a delayed restart run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}

	@Test
	public void saveMovesTheVideoIntoTheAlbumAndOpensTheSender() throws Exception {
		FacePreviewActivity activity = composed();
		activity.findViewById(R.id.btn_save).performClick();
		List<VideoItem> videos = VideoAlbum.getInstance().getVideos();
		assertEquals(1, videos.size());
		assertEquals("smile", videos.get(0).getName());
		// The saved file keeps both the video and the sound track.
		assertEquals(2, MovieCreator.build(videos.get(0).getVideoPath()).getTracks().size());
		Intent sender = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaceSenderActivity.class.getName(), sender.getComponent().getClassName());
		assertEquals(videos.get(0).getVideoPath(), ((VideoItem) sender.getSerializableExtra("video")).getVideoPath());
		// After handing the video to the sender, the preview closes itself.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void discardDeletesTheVideoAndThumbnail() throws Exception {
		FacePreviewActivity activity = composed();
		// The path is taken before the click, in case discarding clears the field.
		String video = activity.videoSource;
		activity.findViewById(R.id.btn_discard).performClick();
		assertFalse(new File(video).exists());
		assertFalse(new File(activity.thumbnailPath).exists());
		assertTrue(VideoAlbum.getInstance().getVideos().isEmpty());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedJoinReportsAndLeavesNothingToSave() throws Exception {
		AppNotice lost = segment(5, null);
		// Deleting the H.264 file makes the join fail.
		new File(lost.getTitle()).delete();
		FacePreviewActivity activity = open(lost);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("视频合成失败"));
		assertNull(activity.videoSource);
		activity.findViewById(R.id.btn_save).performClick();
		// With no joined video, save starts nothing and the screen stays open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
	}
}
