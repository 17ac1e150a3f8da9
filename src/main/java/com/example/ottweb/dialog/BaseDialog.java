/*
 * Common base for the app's dialogs. Each constructor passes its arguments to Dialog and then
 * turns off the background dim, so subclasses start with a fully transparent backdrop. Callers can
 * use showDialogToBottom to anchor the dialog at the bottom, stretched to the full screen width.
 */
package com.example.ottweb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.ottweb.R;

/**
 * <p>
 * 弹出框基类
 * </p>
 * 
 */
public abstract class BaseDialog extends Dialog
{
    /**
     * 创建一个BaseDialog实例.
     * 
     * @param context 上下文
     */
    public BaseDialog(Context context)
    {
        // The one-argument form always applies the app's base dialog style.
        super(context, R.style.dialog_base_style);
        init(context);
    }

    /**
     * 创建一个BaseDialog实例.
     * 
     * @param context 上下文
     * @param theme 主题: 如R.style.Theme_Dialog
     */
    public BaseDialog(Context context, int theme)
    {
        super(context, theme);
        init(context);
    }

    /**
     * 创建一个BaseDialog实例.
     * 
     * @param context 上下文
     * @param cancelable 是否可以用返回键取消
     * @param cancelListener 取消事件监听器
     */
    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * 初始化.
     * 
     * @param context 上下文
     */
    private void init(Context context)
    {
        // This runs in every constructor, before any subclass code, so subclass constructors
        // already see an undimmed window.
        enabledDimBehind(false);
    }

    /**
     * 是否启用背景阴影，当enable为true时保持默认的阴影，false的话则是全透明.
     * 
     * @param enable boolean
     */
    public void enabledDimBehind(boolean enable)
    {
        // Only false changes anything. Passing true does not bring the dim back once it has been
        // cleared.
        if (!enable)
        {
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.dimAmount = 0;// 阴影全透明
            getWindow().setAttributes(wl);
        }
    }

    /**
     * Dialog在底部弹出.
     * 
     * @param context
     */
    public void showDialogToBottom(Context context)
    {
        Window wl = this.getWindow();
        WindowManager.LayoutParams lp = wl.getAttributes();
        wl.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        
        DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        // The width comes from the display metrics of the given context, so the dialog spans the
        // full screen width. The attributes are set before show so that the first display already
        // uses them.
        lp.width = mDisplayMetrics.widthPixels;// 设置dialog显示的宽度

        wl.setAttributes(lp);
        show();
    }

}
