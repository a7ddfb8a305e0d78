/*
 * Robolectric tests of AlbumActivity and AlbumAdapter against real files under crazyface/album on
 * the shadowed external storage, with one folder for videos and one for thumbnails. Every test
 * starts from the same three videos named "<millis>_<label>", and the grid is expected to show
 * each one's label, newest first, leaving out the video saved without a thumbnail. The looper is
 * idled after each step that posts work, so the assertions see the finished grid.
 */
package com.privivex.superface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivex.superface.model.VideoAlbum;
import com.privivex.superface.model.VideoItem;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The album lists the saved videos, deletes them in delete mode and opens the sender. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
	private File cry;
	private File smile;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// AsyncTasks run their work at once on the calling thread, so loading finishes by the time
		// the main looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		smile = save("1000_smile", true);
		cry = save("2000_cry", true);
		save("3000_nothumb", false);
	}

	/**
	 * Writes an empty video file and, when asked, an 8x8 PNG thumbnail of the same name in the
	 * sibling folder; returns the video file.
	 */
	private static File save(String name, boolean withThumbnail) throws Exception {
		File root = new File(Environment.getExternalStorageDirectory(), "crazyface/album");
		File video = new File(root, "video/" + name);
		video.getParentFile().mkdirs();
		new FileOutputStream(video).close();
		if (withThumbnail) {
			File thumbnail = new File(root, "thumbnail/" + name);
			thumbnail.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(thumbnail)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		return video;
	}

	private AlbumActivity open() {
		AlbumActivity activity = Robolectric.setupActivity(AlbumActivity.class);
		// Runs the work posted to the main looper, so the grid has its rows before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String name(AlbumActivity activity, int position) {
		return ((TextView) activity.albumGrid.getChildAt(position).findViewById(R.id.tv_face_name)).getText().toString();
	}

	@Test
	public void gridShowsBothVideosAndDeleteModeRemovesOne() {
		AlbumActivity activity = open();
		assertEquals(2, activity.albumGrid.getChildCount());
		// Position 0 is cry because its timestamp, 2000, is later than smile's 1000.
		assertEquals("cry", name(activity, 0));
		assertEquals("smile", name(activity, 1));

		activity.findViewById(R.id.tv_album_edit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, activity.backButton.getVisibility());
		// In delete mode the row's delete icon removes both the file and the row, leaving smile at
		// position 0.
		activity.albumGrid.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(cry.exists());
		assertTrue(smile.exists());
		assertEquals(1, activity.albumGrid.getChildCount());
		assertEquals("smile", name(activity, 0));
	}

	@Test
	public void aRecycledRowShowsItsNewItemsCachedThumbnailAndNotALateOne() {
		AlbumActivity activity = open();
		AlbumAdapter adapter = new AlbumAdapter(activity);
		adapter.addAlbums(VideoAlbum.getInstance().getVideos());
		adapter.getView(1, null, activity.albumGrid);
		shadowOf(Looper.getMainLooper()).idle();
		View row = adapter.getView(0, null, activity.albumGrid);
		adapter.getView(1, row, activity.albumGrid);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView face = (ImageView) row.findViewById(R.id.iv_face);
		assertSame(adapter.getBitmap(adapter.getAlbum(1).getThumbnailPath()), ((BitmapDrawable) face.getDrawable()).getBitmap());
	}

	@Test
	public void anAlbumFolderThatCannotBeListedShowsNoVideos() throws Exception {
		// The video folder is swapped for a plain file of the same name, and the album is then
		// expected to show no rows rather than fail.
		File folder = cry.getParentFile();
		for (File video : folder.listFiles()) {
			video.delete();
		}
		folder.delete();
		// It exists, but listFiles gives null.
		new FileOutputStream(folder).close();
		assertEquals(0, open().albumGrid.getChildCount());
	}

	@Test
	public void aTapInReadModeOpensTheSenderWithThatVideo() {
		AlbumActivity activity = open();
		// Position 1 is smile, so the sender's "video" extra must carry smile's path.
		activity.albumGrid.performItemClick(activity.albumGrid.getChildAt(1), 1, 1);
		Intent sender = shadowOf(activity).getNextStartedActivity();
		assertEquals(FaceSenderActivity.class.getName(), sender.getComponent().getClassName());
		assertEquals(smile.getPath(), ((VideoItem) sender.getSerializableExtra("video")).getVideoPath());
	}

	@Test
	public void aTapOpensNothingInDeleteModeOrWhenTheFilesAreGone() {
		AlbumActivity activity = open();
		activity.findViewById(R.id.tv_album_edit).performClick();
		activity.albumGrid.performItemClick(activity.albumGrid.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());

		// A second tap on edit leaves delete mode; cry's file is then deleted, so a tap on its
		// stale row must still start nothing.
		activity.findViewById(R.id.tv_album_edit).performClick();
		cry.delete();
		activity.albumGrid.performItemClick(activity.albumGrid.getChildAt(0), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
