// Stand-in for the FeiLiPu pay SDK (vendor code, not available): nothing is charged; the answer is unpaid unless a test set sTestPaid.
package com.androids.app.payment.api;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.androids.app.payment.builder.PaymentBuilder;
import com.androids.app.payment.builder.PaymentBuilderRequest;

public class Payment {

	private static final int VERSION_CODE = 1;

	/** Set only by a test: answer paid instead of unpaid. */
	public static boolean sTestPaid = false;

	public Payment(Activity activity) {
	}

	public void callStart(Activity activity, PaymentBuilder builder) {
		Log.i("Payment", "callStart " + builder);
		PaymentBuilderRequest request = sTestPaid
				? new PaymentBuilderRequest(PaymentBuilderRequest.RESULT_PAID, builder.getDevOrderID(), null, VERSION_CODE)
				: new PaymentBuilderRequest(PaymentBuilderRequest.RESULT_UNPAID, builder.getDevOrderID(), "cancelled", VERSION_CODE);
		if (builder.getHandler() != null) {
			Message.obtain(builder.getHandler(), 0, request).sendToTarget();
		}
	}
}
