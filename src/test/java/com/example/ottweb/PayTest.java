package com.example.ottweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.androids.app.payment.api.Payment;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.de.aligame.api.AliTvSdk;

import host.AppHost;
import host.HostWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job A13: the page's payments (AliTV, Dangbei, FeiLiPu); a paid one loads the page's returnUrl. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Each returnUrl is BACK plus a tag for the call that used it, so the order of the loads shows
	 * which payment produced which load.
	 */
	private static final String BACK = "http://localhost:18080/portal-web/home.jsp?paid=";

	@Test
	public void paidPaymentsLoadThePagesReturnUrl() {
		MainActivity main = AppHost.startApp();
		// Load count before paying, so only loads caused by pay() are compared.
		int loads = HostWebView.of(AppHost.portal(main)).loads().size();
		AliTvSdk.sTestPaid = DangBeiPayActivity.sTestPaid = Payment.sTestPaid = true;
		try {
			pay(main);
		} finally {
			// Reset in finally: the flags are static and would carry paid answers into later tests
			// if pay() threw.
			AliTvSdk.sTestPaid = DangBeiPayActivity.sTestPaid = Payment.sTestPaid = false;
		}

		List<String> urls = new ArrayList<>();
		// subList(loads, loads + 4) throws if fewer than four new loads happened, so a payment
		// that loaded nothing fails here.
		for (HostWebView.Load load : HostWebView.of(AppHost.portal(main)).loads().subList(loads, loads + 4))
			urls.add(load.url);
		assertEquals(Arrays.asList(BACK + "ali", BACK + "alirepay", BACK + "dangbei", BACK + "feilipu"), urls);
	}

	@Test
	public void asANewUserEveryPaymentAnswersUnpaidAndTheAppStaysUsable() {
		MainActivity main = AppHost.startApp();
		int loads = HostWebView.of(AppHost.portal(main)).loads().size();

		pay(main);

		// Unpaid: the number of loads must not change at all.
		assertEquals(loads, HostWebView.of(AppHost.portal(main)).loads().size());
		assertTrue(ShadowToast.showedToast("用户取消支付"));
		assertTrue(ShadowToast.showedToast("取消支付"));
		assertTrue(AppHost.screen(DangBeiPayActivity.class).isDestroyed());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A DPAD_CENTER key-up after every cancellation must still reach the page as
		// moveDir('enter'), showing no pay screen or dialog kept the keys.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertEquals("javascript:moveDir('enter')", AppHost.lastJsCall(main));
	}

	/** The page's pay calls, through its internal://js route, one after another. */
	private static void pay(MainActivity main) {
		page(main, "AliPay", "pay", "{'title':'Month','amount':'100','orderId':'a1','returnUrl':'" + BACK + "ali'}");
		page(main, "AliPay", "repay", "{'subject':'Month','orderId':'a2','interval':'month','priceList':'100 90',"
				+ "'title':'Month','notifyUrl':'http://localhost:18080/portal-web/notify.jsp','returnUrl':'" + BACK + "alirepay'}");
		page(main, "DangBeiPay", "pay", "{'PID':'p1','Pname':'Month','Pprice':'1.00','order':'d1','returnUrl':'" + BACK + "dangbei'}");
		page(main, "FeiLiPuPay", "pay", "{'payMoney':'100','orderID':'f1','orderTitle':'Month','returnUrl':'" + BACK + "feilipu'}");
	}

	static void page(MainActivity main, String api, String method, String json) {
		HostWebView.of(AppHost.portal(main)).follow(AppHost.route(api, method, json));
		// One second of simulated time lets each payment's delayed work answer before the next
		// call is made.
		AppHost.run(1000);
	}
}
