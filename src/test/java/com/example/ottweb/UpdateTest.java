/*
 * Covers both update paths, chosen by the config's "upgrade" flag. With false, the portal's
 * versionInfo.jsp offers the version set on PortalServer. Confirming then downloads the APK with a
 * progress dialog and hands it to the package installer as an ACTION_VIEW intent, recorded in
 * AppHost.otherApps. With true, confirming VersionUpdateConfirmDialog sends the market service an
 * UPDATE operation as JSON and toasts its answer. Both paths log type UPDATE to operationLog.jsp.
 */
package com.example.ottweb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.example.ottweb.dialog.VersionUpdateConfirmDialog;

import host.AppHost;
import host.PortalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

/** Job A15: the update, from the portal's versionInfo.jsp (config "upgrade" false) or the market's service (true). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void aNewerVersionOnThePortalIsDownloadedWithItsProgressAndHandedToTheInstaller() throws Exception {
		AppHost.install();
		PortalServer portal = PortalServer.start();
		portal.setLatestVersion("1.0.1", "ottweb-1.0.1.apk");
		MainActivity main = AppHost.startApp();

		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		// The offer's title carries the portal's version 1.0.1.
		assertEquals("有新版本更新：V1.0.1", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();

		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Progress at 100 with the dialog gone shows the download finished before the installer
		// was asked.
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		Intent install = AppHost.otherApps().get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must be granted read access, since it opens the APK through a content URI.
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The bytes read through that URI must equal the portal's APK byte for byte.
		assertArrayEquals(new URL(PortalServer.BASE + "/apk/ottweb-1.0.1.apk").openStream().readAllBytes(),
				main.getContentResolver().openInputStream(install.getData()).readAllBytes());
		assertEquals("UPDATE", portal.requests("/interface/operationLog.jsp").get(0).param("type"));
	}

	@Test
	public void withTheMarketsUpdateTheConfirmedDialogAsksTheMarketToUpdate() throws Exception {
		AppHost.config("{\"mainUrl\":\"" + PortalServer.BASE + "\",\"provinceCode\":320000,\"authentication\":true,"
				+ "\"upgrade\":true}");
		AppHost.market().setUpdate("1.0.1");
		AppHost.startApp();

		VersionUpdateConfirmDialog dialog = (VersionUpdateConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.button_ok).performClick();
		AppHost.settle();

		// The market's first recorded operation is a JSON string naming the package and the
		// operation.
		JSONObject asked = new JSONObject(AppHost.market().operations.get(0));
		assertEquals("com.example.ottweb", asked.getString("packageName"));
		assertEquals("UPDATE", asked.getString("operate"));
		assertEquals("版本更新结果:com.example.ottweb updated to 1.0.1", ShadowToast.getTextOfLatestToast());
		assertEquals("UPDATE", PortalServer.start().requests("/interface/operationLog.jsp").get(0).param("type"));
	}
}
