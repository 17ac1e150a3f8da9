/*
 * Shows the outcome of an authentication request in a one-button dialog. The constructor stores
 * the response and the click listener, then builds the view, so the text is fixed when the dialog
 * is created.
 */
package com.example.ottweb.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.ottweb.R;
import com.example.ottweb.entity.response.AuthenticationResponse;

/**
 * <p>
 * 认证结果弹出框
 * </p>
 * 
 */
public class AuthenticationResultDialog extends BaseDialog
{

    /** 内容控件:用来替换的方式 */
    private TextView mContentTextView = null;
    /** 按钮点击事件监听器 */
    private View.OnClickListener mListener = null;
    /** 返回信息 */
    private AuthenticationResponse mAuthenticationResponse = null;

    /**
     * The response and the listener are stored before init runs, because init reads both. A null
     * response would fail when the text is built.
     */
    public AuthenticationResultDialog(Context context, AuthenticationResponse response, View.OnClickListener listener)
    {

        super(context);
        mListener = listener;
        mAuthenticationResponse = response;
        init(context);
    }

    /**
     * 初始化弹出框.
     * 
     * @param context 上下文
     */
    private void init(Context context)
    {
        setContentView(R.layout.dialog_authentication_result);
        // The caller's listener is attached unchanged, and this class never dismisses itself, so
        // closing the dialog on OK is up to that listener.
        findViewById(R.id.button_ok).setOnClickListener(mListener);
        mContentTextView = (TextView) findViewById(R.id.textview_content);
        
        // The text is RESULT, then a colon and a space, then MESSAGE; for example, result 0 and
        // message ok give "0: ok".
        mContentTextView.setText(mAuthenticationResponse.getRESULT() + ": " + mAuthenticationResponse.getMESSAGE());
    }

}
