/*
 * Builds a general-purpose dialog from one layout. It has an optional title, a body that is either
 * plain text or a caller-supplied view, and up to two buttons. Each constructor only records its
 * arguments in fields and then calls init, which shows or hides each part according to which
 * fields were set. Parts left unset are hidden, and the whole button bar disappears when neither
 * button has a listener. After construction, setTitle and hideLeftButton change the views that are
 * already built.
 */
package com.example.ottweb.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.ottweb.R;

/**
 * <p>
 * 弹出框
 * </p>
 *
 */
public class CustomDialog extends BaseDialog {

    /** 标题控件 */
    private TextView mTitleTextView = null;
    /** 内容控件:用来替换的方式 */
    private TextView mContentTextView = null;
    /** 按钮:左 */
    private Button mLeftButton = null;
    /** 按钮:右 */
    private Button mRightButton = null;
    /** 内容的布局 */
    private LinearLayout mContentLayout = null;
    /** 内容控件，方便设置其他数据 */
    private View mContentView = null;
    /** 显示标题 */
    private String mTitle = null;
    /** 显示内容 */
    private String mContent = null;
    /** 左按钮文本 */
    private String mLeftButtonText = null;
    /** 右按钮文本 */
    private String mRightButtonText = null;
    /** 左按钮点击监听器 */
    private View.OnClickListener mLeftButtonClickListener = null;
    /** 右按钮点击监听器 */
    private View.OnClickListener mRightButtonClickListener = null;

    /**
     * CustomDialog的构造函数.
     *
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param leftButtonText 左按钮文本内容
     * @param leftButtonListener 左按钮点击事件
     * @param rightButtonText 右按钮文本内容
     * @param rightButtonListener 右按钮点击事件
     */
    public CustomDialog(Context context, String title, String content, String leftButtonText
            , View.OnClickListener leftButtonListener, String rightButtonText, View.OnClickListener rightButtonListener)
    {
        // Fields are filled before init because init decides visibility from them. The right
        // button appears only when rightButtonListener is non-null.
        super(context);
        mTitle = title;
        mContent = content;
        mLeftButtonText = leftButtonText;
        mRightButtonText = rightButtonText;
        mLeftButtonClickListener = leftButtonListener;
        mRightButtonClickListener = rightButtonListener;

        init(context);
    }

    /**
     * CustomDialog的构造函数.
     *
     * @param context 上下文
     * @param title 标题
     * @param contentView 内容视图
     * @param leftButtonText 左按钮文本内容
     * @param leftButtonListener 左按钮点击事件
     * @param rightButtonText 右按钮文本内容
     * @param rightButtonListener 右按钮点击事件
     */
    public CustomDialog(Context context, String title, View contentView, String leftButtonText
            , View.OnClickListener leftButtonListener, String rightButtonText, View.OnClickListener rightButtonListener)
    {
        super(context);
        mTitle = title;
        // This view is added to the content layout by init, so it must not already have a parent;
        // Android's addView throws in that case.
        mContentView = contentView;
        mLeftButtonText = leftButtonText;
        mRightButtonText = rightButtonText;
        mLeftButtonClickListener = leftButtonListener;
        mRightButtonClickListener = rightButtonListener;

        init(context);
    }

    /**
     * CustomDialog的构造函数.
     *
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param buttonText 按钮文本内容
     * @param buttonListener 按钮点击事件
     */
    public CustomDialog(Context context, String title, String content, String buttonText
            , View.OnClickListener buttonListener)
    {
        super(context);
        mTitle = title;
        mContent = content;
        // The single button uses the left slot. The right button stays hidden because its listener
        // remains null.
        mLeftButtonText = buttonText;
        mLeftButtonClickListener = buttonListener;

        init(context);
    }

    /**
     * CustomDialog的构造函数.
     *
     * @param context 上下文
     * @param title 标题
     * @param contentView 内容视图
     * @param buttonText 按钮文本内容
     * @param buttonListener 按钮点击事件
     */
    public CustomDialog(Context context, String title, View contentView, String buttonText
            , View.OnClickListener buttonListener)
    {
        super(context);
        mTitle = title;
        mContentView = contentView;
        mLeftButtonText = buttonText;
        mLeftButtonClickListener = buttonListener;

        init(context);
    }

    /**
     * CustomDialog的构造函数.
     *
     * @param context 上下文
     * @param title 标题
     * @param contentView 内容视图
     */
    public CustomDialog(Context context, String title, View contentView)
    {
        // No listener is given, so init hides both buttons, the divider line and the whole button
        // bar.
        super(context);
        mTitle = title;
        mContentView = contentView;

        init(context);
    }


    /**
     * CustomDialog的构造函数.
     *
     * @param context 上下文
     * @param content 内容
     * @param buttonText 按钮文本内容
     * @param buttonListener 按钮点击事件
     */
    public CustomDialog(Context context, String content, String buttonText
            , View.OnClickListener buttonListener)
    {
        super(context);
        // The title stays null here, so the title view is hidden.
        mContent = content;
        mLeftButtonText = buttonText;
        mLeftButtonClickListener = buttonListener;

        init(context);
    }

    /**
     * 构造一个CustomDialog实例.
     *
     * @param context 上下文
     */
    public CustomDialog(Context context)
    {
        super(context);

        init(context);
    }

    /**
     * 构造一个CustomDialog实例.
     *
     * @param context 上下文
     * @param theme 必须使用无背景的值
     */
    public CustomDialog(Context context, int theme)
    {
        // The theme argument is ignored, and the base style from the one-argument BaseDialog
        // constructor is used instead.
        super(context);

        init(context);
    }

    /**
     * 构造一个CustomDialog实例，请勿使用.
     *
     * @param context 上下文
     * @param cancelable 无效的一个参数
     * @param cancelListener 无效的一个参数
     */
    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        // The base dialog is created first, and then construction always fails with a
        // RuntimeException that names the one-argument constructor. The cancelable and listener
        // arguments never take effect.
        super(context);

        throw new RuntimeException("Please use " + CustomDialog.class.getSimpleName() + "(Context context) construtor");
    }

    /**
     * 初始化弹出框.
     *
     * @param context 上下文
     */
    private void init(Context context)
    {
        // Views are looked up only after setContentView; looking them up earlier would return
        // null.
        setContentView(R.layout.dialog_base_layout);

        mTitleTextView = (TextView) findViewById(R.id.textview_title);
        mContentTextView = (TextView) findViewById(R.id.textview_content);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mLeftButton = (Button) findViewById(R.id.button_left);
        mRightButton = (Button) findViewById(R.id.button_right);

        // 标题,内容控件的显示
        if (mTitle != null)
        {
            // A non-null but empty title still shows the title view, because this check is only
            // for null. The content check below uses TextUtils.isEmpty instead.
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(mTitle);
        }
        else
        {
            mTitleTextView.setVisibility(View.GONE);
        }

        // Text content takes priority over a content view; if both are set, the view is never
        // added. An empty string counts as no text, so content "" together with a view goes to the
        // view branch.
        if (!TextUtils.isEmpty(mContent))
        {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
            mContentTextView.setText(mContent);
        }
        else if (mContentView != null)
        {
            mContentLayout.setVisibility(View.VISIBLE);
            mContentTextView.setVisibility(View.GONE);
            // The view is added only once per dialog, because init runs only from the
            // constructors.
            mContentLayout.addView(mContentView);
        }
        else
        {
            mContentLayout.setVisibility(View.GONE);
            mContentTextView.setVisibility(View.GONE);
        }

        // 左右按钮显示控制
        if (mLeftButtonClickListener != null)
        {
            mLeftButton.setVisibility(View.VISIBLE);
            // Visibility depends on the listener, not the text. A listener with null text shows a
            // button with no label.
            mLeftButton.setText(mLeftButtonText);
            mLeftButton.setOnClickListener(mLeftButtonClickListener);
        }
        else
        {
            mLeftButton.setVisibility(View.GONE);
        }
        if (mRightButtonClickListener != null)
        {
            mRightButton.setVisibility(View.VISIBLE);
            mRightButton.setText(mRightButtonText);
            mRightButton.setOnClickListener(mRightButtonClickListener);
        }
        else
        {
            mRightButton.setVisibility(View.GONE);
        }

        // The divider line and the button bar are hidden only when both listeners are null. A
        // single button keeps the bar visible.
        if (mLeftButtonClickListener == null && mRightButtonClickListener == null)
        {
            findViewById(R.id.view_divider_line).setVisibility(View.GONE);
            findViewById(R.id.button_bar).setVisibility(View.GONE);
        }

    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title)
    {
        // This is an overload of Dialog.setTitle for String, not an override. It changes the text
        // but leaves visibility as init set it, so a dialog built without a title keeps its title
        // view hidden.
        mTitleTextView.setText(title);
    }

    /**
     * 隐藏左侧按钮
     */
    public void hideLeftButton()
    {
        // This hides view_divider, which is a different view from the view_divider_line that init
        // controls, along with the left button.
        findViewById(R.id.view_divider).setVisibility(View.GONE);
        mLeftButton.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }
}
