/*
 * Checks that YXEntryActivity handles two kinds of incoming intent by showing a toast and
 * finishing at once. One intent carries a request title, which becomes the toast text, and the
 * other carries a response error code.
 */
package com.torrono.imusic.kalaok.activity.yxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import im.yixin.sdk.api.BaseYXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class YXEntryActivityTest {

	@Test
	public void yixinRequestAndShareResultAreShownAndTheActivityCloses() {
		Intent request = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class)
				.putExtra(BaseYXEntryActivity.EXTRA_REQ_TITLE, "My song");
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class, request).create().get().isFinishing());
		assertEquals("My song", ShadowToast.getTextOfLatestToast());

		Intent result = new Intent(RuntimeEnvironment.getApplication(), YXEntryActivity.class)
				.putExtra(BaseYXEntryActivity.EXTRA_RESP_ERR_CODE, -2);
		assertTrue(Robolectric.buildActivity(YXEntryActivity.class, result).create().get().isFinishing());
		// Toasts accumulate across the test, so a count of 2 means the result intent showed one
		// more toast after the request's.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
