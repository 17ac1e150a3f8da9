/*
 * Checks startup from the launcher. AppHost.startApp goes through WelComeActivity to MainActivity,
 * whose portal WebView first loads index.jsp with device fields, the operator sign-in fields and
 * fixed headers. The JavaScript interface objects must be registered in a fixed order. The other
 * two tests change the environment before launch. With no active network the welcome screen shows
 * the network dialog. With sign-in refused, AuthenticationResultDialog appears with no page load,
 * and its OK finishes MainActivity.
 */
package com.example.ottweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.example.ottweb.activity.WelComeActivity;
import com.example.ottweb.dialog.AuthenticationResultDialog;

import host.AppHost;
import host.HostWebView;
import host.OperatorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.example.ottweb.utils.DeviceInfoUtils;
import com.example.ottweb.utils.DeviceUtils;

import java.util.Arrays;

/** Job A1: the app starts from its launcher intent to the portal. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsFromTheWelcomeScreenToThePortalWithTheSignInAndTheJavaScriptObjects() {
		MainActivity main = AppHost.startApp();

		// The welcome screen is the first screen and is already finishing once the portal is up.
		assertTrue(AppHost.screens().get(0) instanceof WelComeActivity);
		assertTrue(AppHost.screens().get(0).isFinishing());
		HostWebView.Load portal = HostWebView.of(AppHost.portal(main)).loads().get(0);
		String mac = DeviceInfoUtils.getMacAddress(main), ip = DeviceInfoUtils.getIPAddress(main);
		assertTrue(portal.url, portal.url.startsWith("http://localhost:18080/portal-web/index.jsp?userid=" + DeviceUtils.getUserId(main) + "&"));
		assertTrue(portal.url, portal.url.contains("&market=PORTAL&ip=" + ip + "&mac=" + mac + "&"));
		// The token differs per run, so it is read from AppHost.operator; CLIENTID, ACCOUNT and
		// AREA are constants of OperatorService.
		assertTrue(portal.url, portal.url.endsWith("&result=0&clientid=" + OperatorService.CLIENTID + "&account="
				+ OperatorService.ACCOUNT + "&usertoken=" + AppHost.operator().token() + "&productlist=&area=" + OperatorService.AREA));
		assertEquals("{market=PORTAL, city=320000, apk_version=1.0.0}", portal.headers.toString());
		assertEquals(200, portal.status);
		// The key set is compared as a list, so the order of the names is part of what is checked.
		assertEquals(Arrays.asList("MediaPlayer", "VideoPlayer", "WebViewParams", "VolumeUtils", "MediaAndVideoPlayer",
				"video", "fav", "save", "upload", "activity", "history", "keyboard", "AliPay", "DangBeiPay", "FeiLiPuPay"),
				Arrays.asList(HostWebView.of(AppHost.portal(main)).javascriptInterfaces().keySet().toArray()));
		assertEquals(View.GONE, main.findViewById(R.id.rl_welcome).getVisibility());
	}

	@Test
	public void withoutNetworkTheWelcomeScreenShowsTheNetworkDialog() {
		Context app = RuntimeEnvironment.getApplication();
		// Null active network info makes the app see no connection at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		AppHost.launch();

		Dialog dialog = ShadowDialog.getShownDialogs().get(0);
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.network_dialog_content),
				((TextView) dialog.findViewById(R.id.textview_content)).getText().toString());
		AppHost.launch(); // started again from the launcher: the new welcome screen shows its own dialog
		// Two shown dialogs: the first launch's and the second welcome screen's, the latest still
		// showing.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aRefusedSignInShowsItsDialogWhoseOkLeavesTheApp() {
		AppHost.operator().setSignInFails(true);

		MainActivity main = AppHost.startApp();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AuthenticationResultDialog);
		assertEquals("9101: set-top box not registered with the operator",
				((TextView) dialog.findViewById(R.id.textview_content)).getText().toString());
		// A refused sign-in must stop before the portal loads anything.
		assertTrue(HostWebView.of(AppHost.portal(main)).loads().isEmpty());
		dialog.findViewById(R.id.button_ok).performClick();
		assertTrue(main.isFinishing());
	}
}
