/*
 * Asks the user to confirm a version update with OK and cancel buttons, and reports the choice
 * through the nested ConfirmListener callback. Each button first cancels the dialog, then calls
 * the matching callback if a listener was given.
 */
package com.example.ottweb.dialog;

import android.content.Context;
import android.view.View;

import com.example.ottweb.R;

/**
 * <p>
 * 系统更新确认弹出框
 * </p>
 * 
 */
public class VersionUpdateConfirmDialog extends BaseDialog
{

    /**
     * 
     * 点击按钮回调接口
     * 
     * 
     */
    public static interface ConfirmListener
    {
        /**
         * 
         * 立即更新当前版本
         */
        void versionUpdate();

        /**
         * 
         * 取消更新当前版本
         */
        void cancleUpdate();
    }

    /** 按钮点击事件监听器 */
    private ConfirmListener mListener = null;

    /**
     * The listener may be null; in that case the buttons only close the dialog.
     */
    public VersionUpdateConfirmDialog(Context context, ConfirmListener listener)
    {
        super(context);
        mListener = listener;
        init(context);
    }

    /**
     * 初始化弹出框.
     * 
     * @param context 上下文
     */
    private void init(Context context)
    {
        setContentView(R.layout.dialog_version_update);

        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // cancel runs before the callback, so the dialog is already closing, and any
                // cancel listener registered on the dialog fires as well.
                cancel();

                if (null != mListener)
                {
                    mListener.versionUpdate();
                }
            }
        });

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                cancel();

                if (null != mListener)
                {
                    mListener.cancleUpdate();
                }
            }
        });
    }

}
