// Stand-in for the FeiLiPu pay SDK (vendor code, not available): the result handed back to the builder's Handler.
package com.androids.app.payment.builder;

public class PaymentBuilderRequest {

	public static final int RESULT_PAID = 1;

	public static final int RESULT_UNPAID = 0;

	private final int mPaymentResult;

	private final String mPaymentID;

	private final String mPaymentError;

	private final int mVersionCode;

	public PaymentBuilderRequest(int paymentResult, String paymentID, String paymentError, int versionCode) {
		mPaymentResult = paymentResult;
		mPaymentID = paymentID;
		mPaymentError = paymentError;
		mVersionCode = versionCode;
	}

	public int getPaymentResult() {
		return mPaymentResult;
	}

	public String getPaymentID() {
		return mPaymentID;
	}

	public String getPaymentError() {
		return mPaymentError;
	}

	public int getVersionCode() {
		return mVersionCode;
	}
}
