// Stand-in for the Dangbei pay SDK's billing activity (vendor code, not available): nothing is charged; it answers cancelled (back=0) unless a test set sTestPaid.
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {

	/** Set only by a test: answer paid (back=1) instead of cancelled. */
	public static boolean sTestPaid = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		Intent result = new Intent();
		result.putExtra("back", sTestPaid ? 1 : 0);
		result.putExtra("Out_trade_no", request.getStringExtra("order"));
		result.putExtra("pid", request.getStringExtra("PID"));
		result.putExtra("extra", request.getStringExtra("extra"));
		setResult(RESULT_OK, result);
		finish();
	}
}
