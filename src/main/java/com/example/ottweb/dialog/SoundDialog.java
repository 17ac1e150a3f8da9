package com.example.ottweb.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;

import com.example.ottweb.R;

/**
 * Volume dialog for the music stream. Apart from the context, constructor arguments are ignored.
 */
public class SoundDialog extends BaseDialog
{

    /** 音频管理器 */
    private AudioManager mAudioManager = null;
    /** 拖动 */
    private SeekBar mSoundSeekBar = null;

    /** 最大的音量 */
    private int mMaxSound = 0;
    /** 当前的音量 */
    private int mCurrentSound = 0;
    /** 是否第一次执行 */
    private boolean isInit = true;

    /**
     * SoundDialog的构造函数，除上下文外的参数均不使用.
     * 
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param leftButtonText 左按钮文本内容
     * @param leftButtonListener 左按钮点击事件
     * @param rightButtonText 右按钮文本内容
     * @param rightButtonListener 右按钮点击事件
     */
    public SoundDialog(Context context, String title, String content, String leftButtonText,
            View.OnClickListener leftButtonListener, String rightButtonText, View.OnClickListener rightButtonListener)
    {
        super(context);
        init(context);
    }

    /**
     * SoundDialog的构造函数，除上下文外的参数均不使用.
     * 
     * @param context 上下文
     * @param title 标题
     * @param content 内容
     * @param buttonText 按钮文本内容
     * @param buttonListener 按钮点击事件
     */
    public SoundDialog(Context context, String title, String content, String buttonText,
            View.OnClickListener buttonListener)
    {
        super(context);
        init(context);
    }

    /**
     * 构造一个SoundDialog实例.
     * 
     * @param context 上下文
     */
    public SoundDialog(Context context)
    {
        super(context);
        init(context);
    }

    /**
     * 构造一个SoundDialog实例.
     * 
     * @param context 上下文
     * @param theme 不使用
     */
    public SoundDialog(Context context, int theme)
    {
        super(context);
        init(context);
    }

    /**
     * SoundDialog的构造函数，除上下文外的参数均不使用.
     * 
     * @param context 上下文
     * @param content 内容
     * @param buttonText 按钮文本内容
     * @param buttonListener 按钮点击事件
     */
    public SoundDialog(Context context, String content, String buttonText, View.OnClickListener buttonListener)
    {
        super(context);
        init(context);
    }

    /**
     * 构造一个SoundDialog实例，请勿使用.
     * 
     * @param context 上下文
     * @param cancelable 无效的一个参数
     * @param cancelListener 无效的一个参数
     */
    public SoundDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context);
        // This always throws, and the cancel arguments are never applied.
        throw new RuntimeException("Please use " + SoundDialog.class.getSimpleName() + "(Context context) construtor");
    }

    /**
     * 初始化弹出框.
     * 
     * @param context 上下文
     */
    private void init(Context context)
    {
        setContentView(R.layout.dialog_sound_layout);

        mSoundSeekBar = (SeekBar) findViewById(R.id.seekbar_sound);
        // The listener is attached before the progress is set at the end of init, so that first
        // change passes through the isInit check.
        mSoundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                mSoundSeekBar.setProgress(progress);

                // 首次设置进度时不修改系统音量
                if (!isInit)
                {
                    // Progress maps one to one onto the stream volume, because the bar's max is
                    // the stream max. For example, progress 7 with max 15 sets volume 7 of 15.
                    // Flags 0 means no system volume panel is shown.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
                else
                {
                    // This skips only the first change, the one made by setting the current volume
                    // in init, so opening the dialog does not write the volume back.
                    isInit = false;
                }
            }
        });
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mMaxSound = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大音量
        mCurrentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值

        // Max is set before progress so the current volume lands on the stream's own 0 to max
        // scale.
        mSoundSeekBar.setMax(mMaxSound); // 拖动条最大值
        mSoundSeekBar.setProgress(mCurrentSound); // 设置当前值
        isInit = false;

    }
}
