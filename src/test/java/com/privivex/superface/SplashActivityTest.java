/*
 * Drives the app's start-up under Robolectric, with cloud function replies read from files in a
 * temporary folder and the ad image taken from a local file or from a local HTTP server. Most
 * tests write the getFlashScreen.json reply or put a cached ad in shared preferences, call
 * launch(), and check which screen the splash opened. The ad tests then build AdvertiseActivity
 * from the returned intent and use started() to see which screens it opened. setUp must run before
 * each test so that the cloud folder property, the inline AsyncTask executor and the cleared
 * FlashAdManager instance are in place, and tearDown puts the property back.
 */
package com.privivex.superface;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVUser;
import com.privivex.superface.capture.AppUpdater;
import com.privivex.superface.model.FlashAd;
import com.privivex.superface.model.FlashAdManager;
import com.privivex.superface.model.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The app's start, the splash and its flash-screen ads. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Gives each test fresh folders for the cloud replies and the ad image, removed after the
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The cloud folder property as it was before the test, restored in tearDown.
	 */
	private String savedCloudDir;
	private File cloud;
	private File image;
	/**
	 * Seconds since the epoch, the unit of the ads' start and end fields; for example, now - 60 to
	 * now + 3600 is a window that opened a minute ago and lasts an hour.
	 */
	private final long now = System.currentTimeMillis() / 1000;

	@Before
	public void setUp() throws Exception {
		// Code that checks the external storage state sees it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		savedCloudDir = System.getProperty("superface.cloud.dir");
		cloud = tmp.newFolder("cloud");
		// reply() writes the getFlashScreen.json reply into this per-test folder, so one test's
		// reply cannot reach another.
		System.setProperty("superface.cloud.dir", cloud.getPath());
		// AsyncTasks run inline on the calling thread, so their work is finished by the time
		// execute returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The manager keeps the first context it is given; each run has a new application.
		Field instance = FlashAdManager.class.getDeclaredField("sInstance");
		// The field is private, so reflection is needed to clear it.
		instance.setAccessible(true);
		instance.set(null, null);
		image = tmp.newFile("ad.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A real 8 by 8 PNG, so the ad image can be decoded and the ad screen's ImageView gets
			// a drawable.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@After
	public void tearDown() {
		System.setProperty("superface.cloud.dir", savedCloudDir);
	}

	private JSONObject ad(long start, long end) {
		JSONObject ad = new JSONObject();
		// A file: URI, so the image is fetched without a network.
		ad.put("image", image.toURI().toString());
		ad.put("url", "https://example.com/ad");
		// The display time that the timed ad in the first test waits out before it opens the main
		// screen.
		ad.put("time", 1);
		ad.put("start", start);
		ad.put("end", end);
		ad.put("skip", true);
		return ad;
	}

	private void reply(JSONObject... ads) throws Exception {
		JSONObject reply = new JSONObject();
		// The flash array holds the ads; ret "1" is the reply the splash acts on.
		reply.put("ret", "1");
		reply.put("flash", ads);
		// The file name matches the cloud function, so its reply is this JSON, written as UTF-8.
		Files.write(new File(cloud, "getFlashScreen.json").toPath(), reply.toJSONString().getBytes("UTF-8"));
	}

	/** Launches the splash, lets it run, and returns what it opened. */
	private Intent launch() {
		// setup() takes the splash through create, start and resume.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the paused main looper by 2 seconds of simulated time so the splash's delayed
		// steps run; by then it must be finishing.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		// Only the first started intent is returned; null would mean the splash opened nothing.
		return shadowOf(splash).getNextStartedActivity();
	}

	private static List<String> started(Activity activity) {
		List<String> names = new ArrayList<String>();
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			names.add(i.getComponent().getShortClassName() + (i.hasExtra("url") ? " " + i.getStringExtra("url") : ""));
		}
		// Sorted, so checks do not depend on the order in which screens were started.
		Collections.sort(names);
		return names;
	}

	private static String name(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	@Test
	public void firstLaunchGoesToMainAndTheNextShowsTheFetchedAd() throws Exception {
		reply(ad(now - 60, now + 3600));
		// The first launch goes to main even with a current ad; only the second launch shows it.
		assertEquals(".MainActivity", name(launch()));

		Intent adIntent = launch();
		assertEquals(".AdvertiseActivity", name(adIntent));
		AdvertiseActivity timed = Robolectric.buildActivity(AdvertiseActivity.class, adIntent).setup().get();
		// The ad image was loaded into the view.
		assertNotNull(((ImageView) timed.findViewById(R.id.iv_advertise)).getDrawable());
		List<String> opened = started(timed);
		// Polls in real time for up to 5 seconds, idling the main looper every 50 ms, until the
		// timed ad has started something.
		for (long end = System.currentTimeMillis() + 5000; opened.isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			opened = started(timed);
		}
		assertEquals(List.of(".MainActivity"), opened);
		assertTrue(timed.isFinishing());

		// A fresh ad screen from the same intent for each way out: timer, skip and tap.
		AdvertiseActivity skipped = Robolectric.buildActivity(AdvertiseActivity.class, adIntent).setup().get();
		skipped.findViewById(R.id.btn_advertise_skip).performClick();
		assertEquals(List.of(".MainActivity"), started(skipped));

		AdvertiseActivity tapped = Robolectric.buildActivity(AdvertiseActivity.class, adIntent).setup().get();
		tapped.findViewById(R.id.iv_advertise).performClick();
		// A tap opens both main and the page at the ad's url; sorting puts .MainActivity first.
		assertEquals(List.of(".MainActivity", ".WebViewActivity https://example.com/ad"), started(tapped));
		assertTrue(tapped.isFinishing());
	}

	/** The ad image over HTTP from this machine: the first reply breaks off halfway, later ones are whole. */
	private String serveImageCutOffOnce(byte[] png) throws Exception {
		// Port 0 picks a free port, bound to loopback only.
		ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			// n counts the connections; only connection 0 is cut off.
			for (int n = 0; ; n++) {
				try (Socket socket = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					// Skips the request up to the blank line that ends its headers.
					while (!request.readLine().isEmpty()) {
					}
					OutputStream out = socket.getOutputStream();
					// One chunk announced with the whole image's length in hex; for example, a
					// 300-byte image sends "12c".
					out.write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\nConnection: close\r\n\r\n"
							+ Integer.toHexString(png.length) + "\r\n").getBytes("UTF-8"));
					// The first reply sends half the chunk and no closing zero chunk, then the
					// socket closes, so the client gets less than was announced.
					out.write(png, 0, n == 0 ? png.length / 2 : png.length);
					out.write((n == 0 ? "" : "\r\n0\r\n\r\n").getBytes("UTF-8"));
				} catch (IOException e) {
					// A socket error ends the thread.
					return;
				}
			}
		});
		// A daemon thread, so the JVM can exit while accept blocks.
		thread.setDaemon(true);
		thread.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/ad.png";
	}

	@Test
	public void anAdImageCutOffIsFetchedWholeTheNextTime() throws Exception {
		byte[] png = Files.readAllBytes(image.toPath());
		JSONObject ad = ad(now - 60, now + 3600);
		ad.put("image", serveImageCutOffOnce(png));
		reply(ad);
		launch();
		// After the cut-off download, nothing is cached under the ad key.
		assertNull(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("flash_screen_adv_json_str", null));
		launch();
		String cached = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("flash_screen_adv_json_str", null);
		FlashAd saved = JSON.parseArray(cached, FlashAd.class).get(0);
		// The second download is whole: the cached ad's local file holds exactly the PNG's bytes.
		assertArrayEquals(png, Files.readAllBytes(new File(saved.getLocalPath()).toPath()));
	}

	@Test
	public void adOutsideItsWindowIsNeverShown() throws Exception {
		// One window ended an hour ago and the other opens in an hour; neither contains now.
		reply(ad(now - 7200, now - 3600), ad(now + 3600, now + 7200));
		assertEquals(".MainActivity", name(launch()));
		// The second launch does not show either ad.
		assertEquals(".MainActivity", name(launch()));

		// A cached ad whose window has ended since it was cached.
		FlashAd ended = JSON.parseObject(ad(now - 7200, now - 1).toJSONString(), FlashAd.class);
		ended.setLocalPath(image.getPath());
		// commit writes synchronously, so the cache is in place before the next launch.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("flash_screen_adv_json_str", JSON.toJSONString(List.of(ended))).commit();
		// With no reply file, the cloud call reports an error, so the cached ended ad is the only
		// one in play.
		new File(cloud, "getFlashScreen.json").delete();
		assertEquals(".MainActivity", name(launch()));
	}

	@Test
	public void adOpensMainOnceAndShowsSkipOnlyWhenAllowed() throws Exception {
		FlashAd ad = JSON.parseObject(ad(now - 60, now + 60).toJSONString(), FlashAd.class);
		// A display time of 0 with skipping turned off.
		ad.setTime(0);
		ad.setSkip(false);
		ad.setLocalPath(image.getPath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvertiseActivity.class).putExtra("ad", ad);
		AdvertiseActivity activity = Robolectric.buildActivity(AdvertiseActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.btn_advertise_skip).getVisibility());
		// The timer has already posted its way out when the tap comes: main opens once.
		Thread.sleep(300);
		activity.findViewById(R.id.iv_advertise).performClick();
		ShadowLooper.idleMainLooper();
		// Counted rather than listed, because the tap also opens the ad's page.
		assertEquals(1, Collections.frequency(started(activity), ".MainActivity"));
	}

	@Test
	public void deviceWithoutUserIsSignedUpAndLoggedIn() {
		CrazyFaceApplication app = (CrazyFaceApplication) RuntimeEnvironment.getApplication();
		// A unique ANDROID_ID for this run, set before the device id is read.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start" + System.nanoTime());
		String deviceId = AppUpdater.getDeviceId(app);
		app.loginWithDeviceId();
		// Runs the sign-up and login callbacks that were posted to the main thread.
		ShadowLooper.idleMainLooper();
		User user = (User) AVUser.getCurrentUser();
		// Both the user name and the deviceId field equal the device id.
		assertEquals(deviceId, user.getUsername());
		assertEquals(deviceId, user.getString("deviceId"));
	}
}
