/*
 * Robolectric tests of the monthly order the page places through its activity route, with
 * AppHost.operator() standing in for the operator's service. A paid user's order sends the stored
 * token and client id, answers the page with RESULT 0, shows a toast and loads the return URL. An
 * unpaid order answers with code 9301 and a toast, and loads nothing.
 */
package com.example.ottweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.AppHost;
import host.HostWebView;
import host.OperatorService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job A14: the monthly order (ActivityApi.monthOrder) goes to the operator's service with the stored sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * The return URL the page passes, which a successful order loads.
	 */
	private static final String BACK = "http://localhost:18080/portal-web/home.jsp?ordered=1";

	@Test
	public void aMonthlyOrderTheUserHasPaidAnswersThePageAndLoadsTheReturnUrl() throws Exception {
		MainActivity main = AppHost.startApp();
		AppHost.operator().setPaid(true);

		JSONObject answer = order(main);

		List<String> sent = AppHost.operator().requests;
		// The last request sent to the operator service, parsed as JSON.
		JSONObject request = new JSONObject(sent.get(sent.size() - 1));
		assertEquals(AppHost.operator().token(), request.getString("USERTOKEN"));
		assertEquals(OperatorService.CLIENTID, request.getString("CLIENTID"));
		assertEquals("month1", request.getString("PRODUCTID"));
		assertEquals("0", answer.getString("RESULT"));
		assertEquals(OperatorService.CLIENTID, answer.getString("CLIENTID"));
		// The success toast text is checked exactly.
		assertTrue(ShadowToast.showedToast("订购成功!"));
		List<HostWebView.Load> loads = HostWebView.of(AppHost.portal(main)).loads();
		assertEquals(BACK, loads.get(loads.size() - 1).url);
	}

	@Test
	public void aMonthlyOrderAsANewUserAnswersThePageUnpaid() throws Exception {
		MainActivity main = AppHost.startApp();
		// The load count before ordering, so the test can show no page was loaded.
		int loads = HostWebView.of(AppHost.portal(main)).loads().size();

		JSONObject answer = order(main);

		assertEquals("9301", answer.getString("RESULT"));
		assertTrue(ShadowToast.showedToast("9301:order not paid"));
		// An unpaid order leaves the page where it was.
		assertEquals(loads, HostWebView.of(AppHost.portal(main)).loads().size());
	}

	/** The page orders the month through its internal://js route and gets the answer in its callback. */
	private static JSONObject order(MainActivity main) throws Exception {
		// Sends the order route with a product, package, fee, return URL and a callback named
		// ordered.
		PayTest.page(main, "activity", "monthOrder", "{'productid':'month1','packageid':'pk1','fee':'1',"
				+ "'returnurl':'" + BACK + "','callback':'ordered'}");
		String call = AppHost.lastJsCall(main);
		assertTrue(call, call.startsWith("javascript:ordered("));
		// Strips the callback name and the closing parenthesis, leaving the JSON answer to parse.
		return new JSONObject(call.substring("javascript:ordered(".length(), call.length() - 1));
	}
}
