/*
 * Connects a native EditText to a web page, so the page can open and close the soft keyboard and
 * receive what the user types. setEditText attaches a watcher that pushes the full field text to
 * the page's resetTextValue function on every change. The open overloads fill and focus the field
 * and show the keyboard, and close hides it. setActivity and setEditText must be called before
 * open or close, and setWebView before any text changes.
 */
package com.example.ottweb.webapi;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * description:网页键盘相关接口
 */

public class KeyBoardApi extends BaseApi {
    private Activity mActivity;
    private WebView mWebView;
    private EditText mEt;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void setWebView(WebView wv) {
        mWebView = wv;
    }

    @Override
    protected String getJsName() {
        return "keyboard";
    }

    /**
     * Every call adds another watcher, so calling it twice on the same field would send each
     * change twice.
     */
    public void setEditText(EditText editText) {
        mEt = editText;
        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Sends the whole current text, not just the changed range, so the page can replace
            // its value outright. This also fires for the setText inside open.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("DD","当前内容："+mEt.getText().toString());
                // pass the text as an escaped JS string literal
                mWebView.loadUrl("javascript:resetTextValue(" + JSONObject.quote(mEt.getText().toString()) + ")");
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 默认参数 0，普通键盘
     */
    @JavascriptInterface
    public void open() {
        // An empty text and inputType 0 keep the field's current input type.
        open("",0);
    }

    /**
     * @param inputType 参照{@link android.text.InputType}
     */
    @JavascriptInterface
    public void open(int inputType) {
        open("",inputType);
    }

    @JavascriptInterface
    public void open(String text) {
        open(text,0);
    }

    /**
     * An inputType of 0 or below leaves the current type in place. A value of 1 is mapped to
     * TYPE_CLASS_PHONE, and any other positive value is applied as raw InputType bits; for
     * example, 2 is TYPE_CLASS_NUMBER.
     */
    @JavascriptInterface
    public void open(String text, int inputType) {
        try {
            mEt.setVisibility(View.VISIBLE);
            mEt.setText(text);
            if (inputType > 0) {
                switch (inputType) {
                    case 1:
                        mEt.setInputType(InputType.TYPE_CLASS_PHONE);
                        break;
                    default:
                        mEt.setInputType(inputType);
                        break;
                }
            }
            // Places the caret after the inserted text, so further typing appends to it.
            mEt.setSelection(text.length());
            mEt.requestFocusFromTouch();
        } catch (Exception e) {
            Log.e("DD","error",e);
        }

        // The keyboard is requested even if the field setup above threw an exception, since that
        // exception is only logged.
        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(mEt, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard using the field's window token. The field itself keeps its visibility and
     * text.
     */
    @JavascriptInterface
    public void close() {
        InputMethodManager inputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
    }
}
