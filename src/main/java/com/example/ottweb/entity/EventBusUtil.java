/*
 * Static helpers that build small event objects and post them on the default greenrobot EventBus,
 * so senders need no reference to the receivers. The nested EventBusStringTag lists the tag
 * strings that mark which action a tag entry stands for. Most helpers post an
 * EventBusStringTagEntry with a tag and sometimes content. Others post entries for JavaScript
 * calls, JS callbacks or a bare content string. EventBus picks subscribers by the event's class.
 */
package com.example.ottweb.entity;

import android.text.TextUtils;

import com.example.ottweb.entity.response.EventBusStringEntry;

import de.greenrobot.event.EventBus;

/**
 * <p>
 * EventBus工具类
 * </p>
 * 
 */
public class EventBusUtil
{

    /**
     * 
     * EventBus使用的字符串标签
     * 
     * 
     */
    public class EventBusStringTag
    {

        /** 自动播放下一首歌曲 */
        public static final String AUTO_PLAY_NEXT_MUSIC = "auto_play_next_music";

        /** 播放完成 */
        public static final String PLAY_COMPLETION = "play_completion";

        /** 停止歌曲 */
        public static final String STOP_MUSIC = "stop_music";

        /** 结束当前Activity */
        public static final String FINISH_ACTIVITY = "finish_activity";

        /** 准备完毕 */
        public static final String ON_PREPARED_FINISH = "on_prepared_finish";

        /** 正在缓冲 */
        public static final String IS_BUFFERING = "is_buffering";

        /** 缓冲完毕 */
        public static final String IS_BUFFERING_FINISH = "is_buffering_finish";

        /** 让WebView加载指定的Url */
        public static final String WEBVIEW_LOAD_URL = "webview_load_url";

        /** 显示加载的Dialog */
        public static final String SHOW_LOADING_DIALOG = "show_loadding_dialog";

        /** 隐藏加载的Dialog */
        public static final String DISMISS_LOADING_DIALOG = "dismiss_loadding_dialog";

        /** 显示Toast */
        public static final String SHOW_TOAST = "show_toast";
    }

    /**
     * 结束当前Activity
     */
    public static void postFinishActivity()
    {
        // Every tag helper follows this pattern, so a subscriber receiving EventBusStringTagEntry
        // must compare the tag to tell the actions apart.
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.FINISH_ACTIVITY);

        // 通知检测当前Activity的
        EventBus.getDefault().post(stringEntry);
    }

    /**
     * Posts two events: first an entry naming the JS method to call, then the PLAY_COMPLETION tag
     * entry.
     */
    public static void postAutoPlayNextMusic()
    {
        EventBusCallJSEntry eventBusCallJSEntry = new EventBusCallJSEntry();
        // 自动播放下一首音频文件
        eventBusCallJSEntry.setJsMethodName("Epg.Vd.clientPlayNext");
        EventBus.getDefault().post(eventBusCallJSEntry);

        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.PLAY_COMPLETION);

        EventBus.getDefault().post(stringEntry);
    }

    public static void postStopMusic()
    {
        EventBus.getDefault().post(new EventBusStringTagEntry(EventBusStringTag.STOP_MUSIC));
    }

    /**
     * 播放指定url对应的音乐.
     * 
     * @param url
     */
    public static void postPlayMusic(String url)
    {
        // A null or empty url posts nothing, so receivers never get an empty play request.
        if (!TextUtils.isEmpty(url))
        {
            // This entry carries no tag, only content: Mp3PlayerService plays it.
            EventBusStringEntry stringEntry = new EventBusStringEntry();

            // 设置播放歌曲的url到其中
            stringEntry.setContent(url);

            // 通知检测当前Activity的
            EventBus.getDefault().post(stringEntry);
        }
    }

    /**
     * 获取歌曲的总时长
     * 
     * @param callback 回调的JS方法的名字
     * @param params 回调的JS方法的参数
     */
    public static void postGetDration(String callback, String params)
    {
        // The JS callback name and its parameters travel together in one entry, and neither is
        // checked for null here.
        EventBusCallBackEntry eventBusCallBackEntry = new EventBusCallBackEntry();
        eventBusCallBackEntry.setCallBack(callback);
        eventBusCallBackEntry.setParams(params);
        EventBus.getDefault().post(eventBusCallBackEntry);
    }

    /**
     * Buffering is signalled by the tag alone, with no content; postIsBufferingFinish sends the
     * matching end tag.
     */
    public static void postIsBuffering()
    {
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.IS_BUFFERING);
        EventBus.getDefault().post(stringEntry);
    }

    public static void postOnPreparedFinish()
    {
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.ON_PREPARED_FINISH);
        EventBus.getDefault().post(stringEntry);
    }

    /**
     * 加载指定的Url页面.
     * 
     * @param loadUrl 需要加载页面的url
     */
    public static void postWebViewLoadUrl(String loadUrl)
    {
        // Unlike postPlayMusic, this does not check the url, so a null or empty url is still
        // posted with the tag.
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.WEBVIEW_LOAD_URL);
        stringEntry.setContent(loadUrl);
        EventBus.getDefault().post(stringEntry);
    }

    /**
     * 显示加载的Dialog
     */
    public static void postShowLoadingDialog()
    {
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.SHOW_LOADING_DIALOG);
        EventBus.getDefault().post(stringEntry);
    }

    /**
     * 销毁加载的Dialog
     */
    public static void postDismissLoadingDialog()
    {
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.DISMISS_LOADING_DIALOG);
        EventBus.getDefault().post(stringEntry);
    }

    /**
     * 缓冲完毕.
     */
    public static void postIsBufferingFinish()
    {
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.IS_BUFFERING_FINISH);
        EventBus.getDefault().post(stringEntry);
    }
    
    public static void postShowToast(String msg)
    {
        EventBusStringTagEntry stringEntry = new EventBusStringTagEntry(EventBusStringTag.SHOW_TOAST);
        // The message travels as the entry content next to the SHOW_TOAST tag, with no empty
        // check.
        stringEntry.setContent(msg);
        EventBus.getDefault().post(stringEntry);
    }
}
