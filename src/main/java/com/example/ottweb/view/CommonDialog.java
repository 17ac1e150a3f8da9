/*
 * Presents a message with one or two buttons and reports which button was pressed through the
 * nested callback interface. Each constructor inflates the layout via init. A setInfo overload
 * then fills in the texts, makes this dialog the click handler for the buttons and stores the
 * callback. On a click, onClick maps the button to TYPE_LEFT or TYPE_RIGHT, notifies the callback
 * if one was given, and dismisses the dialog.
 */
package com.example.ottweb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.ottweb.R;

/**
 * 通用的dialog
 */
public class CommonDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView mTxtInfo;
	private Button mBtnLeft;
	private Button mBtnRight;

	private OnClickListener mL;

	public CommonDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public CommonDialog(Context context) {
		super(context,R.style.dialog);
		init();
	}

	private void init() {
		View contentView = View.inflate(getContext(), R.layout.dislog_common,
				null);
		setContentView(contentView);
		mTxtInfo = (TextView) contentView.findViewById(R.id.txt_info);
		mBtnLeft = (Button) contentView.findViewById(R.id.btn_left);
		mBtnRight = (Button) contentView.findViewById(R.id.btn_rigth);
	}

	/**
	 * Single-button form: the right button is hidden and the left one shows btnInfo, so clicks
	 * reach the callback as TYPE_LEFT.
	 */
	public void setInfo(String info, String btnInfo, OnClickListener l) {
		mTxtInfo.setText(info);
		mBtnRight.setVisibility(View.GONE);
		mBtnLeft.setText(btnInfo);
		mBtnLeft.setOnClickListener(this);
		mL = l;
	}

	public void setInfo(String info, String lBtnInfo,
			String rBtnInfo, OnClickListener l) {
		mTxtInfo.setText(info);
		mBtnLeft.setText(lBtnInfo);
		mBtnRight.setText(rBtnInfo);
		mBtnLeft.setOnClickListener(this);
		mBtnRight.setOnClickListener(this);
		mL = l;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			if (mL != null) {
				mL.onClick(OnClickListener.TYPE_LEFT);
			}
			break;
		case R.id.btn_rigth:
			if (mL != null) {
				mL.onClick(OnClickListener.TYPE_RIGHT);
			}
			break;
		default:
			break;
		}
		// Dismissal happens after the callback, and also when no callback is set.
		dismiss();
	}

	public interface OnClickListener {
		static final int TYPE_LEFT = 1;
		static final int TYPE_RIGHT = 2;

		void onClick(int type);
	}
}
