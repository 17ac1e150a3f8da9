/*
 * Holds static URL constants for the web music pages and a microphone flag. Every page URL below
 * ROOT and DEBUG_URL is built by appending a path to WEB_ROOT, which is read once from ConfigUtils
 * when the class is first loaded.
 */
package com.example.ottweb.utils.http;

import com.example.ottweb.OttApplication;
import com.example.ottweb.utils.ConfigUtils;

public class HttpContains {

    /****************** Constants **************************/
    public static final boolean IS_DEBUG = false;
    public static final String ROOT = "http://172.21.58.4:8081/karaoke-api/";
    public static final String DEBUG_URL = "http://10.1.0.24:8080/test/hhh.ts";

    public static boolean mHasMic = false;

    public static boolean ismHasMic() {
        return mHasMic;
    }

    /**
     * IS_DEBUG is the compile-time constant false, so this setter never changes mHasMic; the flag
     * changes only if mHasMic is assigned directly.
     */
    public static void setmHasMic(boolean mHasMic) {
        if (IS_DEBUG)
            HttpContains.mHasMic = mHasMic;
    }

    /**
     * This is evaluated once during class initialisation, so whatever ConfigUtils returns at that
     * moment fixes every URL below for the life of the process.
     */
    public static final String WEB_ROOT = ConfigUtils
            .getInstance(OttApplication.getContext()).getMainMusicUrl();

    public static final String VIDEO_FLOAD = WEB_ROOT + "/upload/";

    public static final String UPLOAD_URL = WEB_ROOT
            + "/interface/fileUpload.jsp";

    // 点歌dialog
    public static final String ORDER_SONG_DIALOG = WEB_ROOT
            + "/column/mp/index2.jsp?method=searchPlayerAndSong&mp=default&code=";

    // 歌单dialog
    public static final String SONG_LIST_DIALOG = WEB_ROOT
            + "/column/mp/index2.jsp?method=getSongList&mp=default&code=";

    // 音乐版本
    public static final String GET_VERSION = WEB_ROOT
            + "/interface/versionInfo.jsp";

    public static final String GET_SONG_DETAIL = WEB_ROOT + "/song.jsp";

}
