/*
 * Checks the image and thumbnail loaders and the DES helper. A loader's load returns a bitmap at
 * once when it holds one in memory. On the first request AsyncLoadImage returns null instead and
 * delivers the bitmap later through a callback that runs on the main looper, so waitOnMainLooper
 * idles that looper while it waits. Both loaders also write a disk cache that a fresh loader reads
 * back without going to the source again.
 */
package com.torrono.imusic.kalaok.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.function.BooleanSupplier;

import host.ImageServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheAndDesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void imageFromTheServerIsCachedInMemoryAndOnDisk() throws Exception {
		// The server serves a 40×30 image of one colour and counts the requests it receives.
		ImageServer server = new ImageServer(40, 30, 0x3366cc);
		try {
			String url = server.url("cover.png");
			AsyncLoadImage images = new AsyncLoadImage(context);
			Bitmap[] loaded = new Bitmap[2];
			// The first load finds nothing cached, so it returns null and hands the bitmap to the
			// callback later.
			assertNull(images.load(url, "cover", 0, 0, (bitmap, tag) -> loaded[0] = bitmap));
			waitOnMainLooper(() -> loaded[0] != null);
			assertEquals(40, loaded[0].getWidth());
			assertEquals(30, loaded[0].getHeight());
			assertTrue(new File(AsyncLoadImage.getURLCacheFullFileName(url)).length() > 0);
			// The second load must return the very same bitmap object from memory.
			assertSame(loaded[0], images.load(url, "cover", 0, 0, null));
			// another loader finds it on disk
			new AsyncLoadImage(context).loadLocalBitmap(url, "cover", (bitmap, tag) -> loaded[1] = bitmap);
			waitOnMainLooper(() -> loaded[1] != null);
			assertEquals(40, loaded[1].getWidth());
			// Exactly one request reached the server: the memory hit and the disk read made none.
			assertEquals(1, server.requests.get());
			// a screen releases the shared loader; the next one gets a working loader
			AsyncLoadImage.getAysncLoadImageInstance(context).release();
			Bitmap[] again = new Bitmap[1];
			AsyncLoadImage.getAysncLoadImageInstance(context).loadLocalBitmap(url, "cover", (bitmap, tag) -> again[0] = bitmap);
			waitOnMainLooper(() -> again[0] != null);
		} finally {
			// Stopping in finally frees the server even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void videoThumbnailIsCachedInMemoryAndOnDisk() throws Exception {
		String video = HomeConstant.getRecordDir() + "/works.mp4";
		// what the device's decoder reads from the video: 64x48, 2 s, a frame in the middle
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
		ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
		// 1000000 µs is the middle of the 2000 ms duration, where the frame for the thumbnail is
		// registered.
		ShadowMediaMetadataRetriever.addFrame(video, 1000000L, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		AsyncLoadThumb thumbs = new AsyncLoadThumb(context);
		Bitmap[] loaded = new Bitmap[3];
		thumbs.load(video, "works", (bitmap, tag) -> loaded[0] = bitmap);
		// Thumbnails are cached as the md5 of the video path plus .jpg in the cache directory.
		String file = HomeConstant.getCacheDir() + "/" + CommonTools.md5(video) + ".jpg";
		waitOnMainLooper(() -> loaded[0] != null && new File(file).length() > 0);
		// A thumbnail already in memory is returned at once, and the callback receives the same
		// object.
		assertSame(loaded[0], thumbs.load(video, "works", (bitmap, tag) -> loaded[1] = bitmap));
		assertSame(loaded[0], loaded[1]);
		// With the metadata cleared, a new loader can only succeed by reading the cached jpg.
		ShadowMediaMetadataRetriever.reset(); // the video is gone: only the cache file is left
		new AsyncLoadThumb(context).load(video, "works", (bitmap, tag) -> loaded[2] = bitmap);
		waitOnMainLooper(() -> loaded[2] != null);
		assertEquals(64, loaded[2].getWidth());
	}

	@Test
	public void desEncryptsWholeBlocksOnly() {
		DES des = new DES("12345678abc");
		String secret = des.getEncBase64String("karaoke!8bytes..");
		assertNotNull(secret);
		// A DES built from "12345678" decrypts what the longer key encrypted, so only the first 8
		// characters of the key take part here.
		assertEquals("karaoke!8bytes..", new DES("12345678").getDesBase64String(secret));
		assertEquals("karaoke!8bytes..", des.getDesBase64String(secret));
		// NoPadding: a text that is not a whole number of 8-byte blocks gives null
		assertNull(des.getEncBase64String("seven!!"));
	}

	private static void waitOnMainLooper(BooleanSupplier condition) throws InterruptedException {
		// Fails after 20 s; between checks it idles the main looper so callbacks posted there can
		// run.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
