/*
 * Declares a PopupWindow subclass that keeps a Context field; its constructor does no setup.
 */
package com.example.ottweb.view;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 评分dialog
 */
public class GradeViewDialog extends PopupWindow {

	private Context mContext;

	public GradeViewDialog(Context context) {
	}

}
