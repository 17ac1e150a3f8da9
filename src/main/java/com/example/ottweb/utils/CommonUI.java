package com.example.ottweb.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

public class CommonUI {

	/**
	 * Shows the message in a dialog with one OK button that closes it.
	 */
	public static void showMessage(Context contxt, String aMsg) {
		AlertDialog.Builder aBuilder = new AlertDialog.Builder(contxt);
		aBuilder.setTitle("");
		if (aMsg != null) {
			aBuilder.setMessage(aMsg);
			aBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			aBuilder.create().show();
		}
	}

	public static void showHintLong(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void showHintShort(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void setViewOnClick(View parent, int res, final View.OnClickListener l) {
		if (parent == null || res == 0) return;

		View view = parent.findViewById(res);
		if (view != null) {
			view.setOnClickListener(l);
		}
	}

	/**
	 * Shows the child view (true) or removes it from the layout (false).
	 */
	public static void setViewVisable(View parent, int res, boolean isVisable) {
		View view = parent.findViewById(res);
		if (view != null) view.setVisibility(isVisable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Same as setViewVisable: true shows the child view, false makes it GONE.
	 */
	public static void setViewGone(View parent, int res, boolean isVisable) {
		setViewVisable(parent, res, isVisable);
	}

	public static boolean connectNetwork(Context context) {
		return NetworkUtils.hasNetworkConnected(context);
	}
}
