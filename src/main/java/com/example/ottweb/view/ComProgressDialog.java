/*
 * Shows a modal dialog whose content is an inflated progress layout with an image that spins only
 * while the dialog is visible. Each constructor calls init. show starts the loaded rotation on the
 * image, and dismiss cancels it.
 */
package com.example.ottweb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.example.ottweb.R;

public class ComProgressDialog extends Dialog{

	private ImageView mIvProgress;

	private Animation mRotate;

	public ComProgressDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public ComProgressDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public ComProgressDialog(Context context) {
		super(context);
		init();
	}

	/**
	 * Loads the animation once per dialog, so show can restart the same instance each time the
	 * dialog is displayed.
	 */
	private void init() {
		View v = View.inflate(getContext(), R.layout.dialog_progress, null);
		mIvProgress = (ImageView) v.findViewById(R.id.iv_progress);
		mRotate = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loadingg);
		setContentView(v);
	}

	@Override
	public void show() {
		super.show();
		mIvProgress.startAnimation(mRotate);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mRotate.cancel();
	}
}
