/*
 * Holds the string keys, file names and numeric codes shared across the app, plus static helpers
 * that report storage space and build the app's working paths. Every folder path comes from
 * getStorageHomeDir, which picks external storage when it is mounted and otherwise a package
 * folder under the data directory, then adds PATH_HOME. The photo, music, record and cache helpers
 * each append one subfolder and create it if it is missing, and the file-name helpers append a
 * fixed name to one of those folders. An empty base path makes most helpers return an empty
 * string, while the two chat helpers return null. getSyncCommandFromHttp maps numeric sub-codes
 * onto the SYNC_ constants and gives 0 for any code it does not list.
 */
package com.torrono.imusic.kalaok.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 参数常量
 */
public class HomeConstant {

    public static final String KEY_QQ_REDIRECT_KEY = "weibo.qq.redirect_uri";
    public static final String KEY_SINA_REDIRECT_KEY = "weibo.sina.redirect_uri";
    /**** 是否有线插上 ****/
    public static final String WORKS_IS_WIRED_HEADSETON = "works_is_wired_headseton";
    public static final String WORKS_RECORD_FREQUENCY = "works_record_frequency";
    /**** 录制歌曲的时长 ****/
    public static final String WORKS_RECORD_DURATION = "works_record_duration";
    /**** 是否跟唱 ****/
    public static final String WORKS_RECORD_ACCOMPANY = "works_record_accompany";

    public static final String KEY_NAME_VIDEO_FILE = "key_video_file";

    /** 歌曲类型 **/
    public static final String BRIEF_SONG_TYPE_SONG = "song";
    /** 歌手类型 **/
    public static final String BRIEF_SONG_TYPE_SINGER = "singer";
    /** 专题类型 **/
    public static final String BRIEF_SONG_TYPE_TOPIC = "topic";
    /** 全部 **/
    public static final String BRIEF_SONG_TYPE_ALL = "all";

    // 精品 或者 最新 MV分类根目录
    public static final String HOT_OR_NEW_MV = "hot_or_new_mv";
    public static final String STAR_OF_MV = "star_of_mv";
    public static final String DETAIL_LIST_MV = "detail_list_mv";
    public static final String PATTERN_DETAIL_MV = "pattern_detail_mv";

    public static final String MEDIA_SPEED_CODE = "hight";

    public static final int MUSIC_SONG_INFO_TYPE = 0;
    public static final int MUSIC_SINGER_INFO_TYPE = 1;

    /**
     * Preference key
     */
    public static final String KEY_NAME_NET_MOBILE = "net_mobile";
    public static final String KEY_NAME_LOGIN_ID = "user_id";
    public static final String KEY_NAME_LOGIN_NAME = "login_name";
    public static final String KEY_NAME_LOGIN_PASSWORD = "login_password";
    public static final String KEY_NAME_USER_PROVINCE = "user_province";
    public static final String KEY_NAME_ACCOUNT_TYPE = "account_type";
    public static final String KEY_NAME_SESSION_KEY = "session_key";
    public static final String KEY_NAME_PICTURE_TYPE = "pickture_type";
    public static final String KEY_NAME_IS_CRBT_CONTINUE = "is_crbt_continue";
    public static final String KEY_NAME_CRBT_CONTINUE_PHONE = "crbt_continue_phone";
    public static final String KEY_FLOWER_EXCHANGE_VALUE = "flower_exchange_count";
    public static final String KEY_SONG_FEE_VALUE = "song_free_value";

    public static final String KEY_SONG_MEDIA_CODE = "song_media_code";
    public static final String KEY_SONG_MEDIA_NAME = "song_media_name";
    public static final String KEY_SONG_SINGER_NAME = "song_singer_name";
    public static final String KEY_SONG_THUMB_URL = "song_thumb_url";
    public static final String KEY_SONG_WORDS_URL = "song_words_url";
    public static final String KEY_SONG_STROE_URL = "song_stroe_url";
    public static final String KEY_SONG_SIGNLE_URL = "song_single_url";
    public static final String KEY_SONG_DOWNLOAD_PERCENT = "song_download_percent";
    public static final String KEY_SONG_DOWNLOAD_STATUS = "song_download_status";

    // 个人主页歌手歌曲大分类名称
    public static final String KEY_SINGER_TITLE = "key_singer_title";

    // 个人主页歌手歌曲大分类：全部、男声、女声、组合
    public static final String KEY_SINGER_TYPE = "key_singer_type";
    // 歌手 男声 分类
    public static final String SINGER_TYPE_MALE = "male";
    // 歌手 女声 分类
    public static final String SINGER_TYPE_FEMALE = "female";
    // 歌手 组合 分类
    public static final String SINGER_TYPE_GROUP = "group";
    // 歌手 全部 分类
    public static final String SINGER_TYPE_ALL = "all";

    public static final String VALUE_RECORD_TYPE_NORMAL = "normal";
    public static final String VALUE_RECORD_TYPE_ACTIVITY = "activity";
    public static final String KEY_NAME_RECORD_TYPE = "key_record_type";

    public static final String KEY_LOADING_PAGE = "loading";

    public static final String KEY_ACTIVITY_BACKGROUND = "activity_background";
    public static final String KEY_ACTIVITY_GIF_CODE = "activity_gif_code";
    public static final String KEY_ACTIVITY_NEWYEAR_BLESS = "activity_newyear_bless";
    public static final String KEY_ACTIVITY_TIMER = "activity_timer";

    public static final int VALUE_RECORD_TYPE_AUDIO = 0;
    public static final int VALUE_RECORD_TYPE_VIDEO = 1;

    public static final String KEY_NAME_CLASS_NAME = "class_name";

    // 小语种集合分类
    public static final String SY_ALL_SONG = "song";
    public static final String SY_ALL_SINGER = "player";
    public static final String SY_ALL_TOPIC = "topic";

    // 艺人歌曲类型：男歌手、女歌手的类型ID
    public static final String SEX_MALE = "m";
    public static final String SEX_FEMALE = "f";

    // 搜索类型：综合类型
    public static final String SEARCH_TYPE_ALL = "all";

    // 菜单索引
    public static final int MENU_INDEX_HOME = 0;
    public static final int MENU_INDEX_SING = 1;
    public static final int MENU_INDEX_MY = 2;
    public static final int MENU_INDEX_SHOW = 3;
    public static final int MENU_INDEX_ACTIVITY = 4;
    public static final int MENU_INDEX_CRBT = 5;
    public static final int MENU_INDEX_MORE = 6;

    /**
     * 根目录:PATH_HOME 音乐文件：music 图片文件：photo 缓存：cache 录音文件：record
     */

    public static final String DIRECTORY_SPITE = "/";

    /**
     * Query sizes rise from 10 to 20 to 45 items; the page limit happens to equal the smallest
     * size, 10.
     */
    public static final int MAX_QUERY_PAGE_COUNT = 10;
    public static final int KEY_QUERY_COUNT_SMALL = 10;
    public static final int KEY_QUERY_COUNT_MIDDLE = 20;
    public static final int KEY_QUERY_COUNT_LAGE = 45;

    // home directory
    public static final String PATH_HOME = ".mobile_kala_ok";

    // music object
	public static final String PATH_MEDIA = "music";

    // photo object
    public static final String PATH_PHOTO = "photo";

    // cache object
	public static final String PATH_CACAHE = "cache";

    // record object
	public static final String PATH_RECORD = "record";

    // 登录账号 name
    public static final String LOGIN_SYS_NAME = "user_name";
    // XMPP 登录密码 name
    public static final String XMPP_PASSWORD = "xmpp_password";

    // ShowMsgActivity 传递参数的 key
    public static class ShowMsgActivity {
        /**
         * Extra keys for passing a title, a message and thumbnail data to a message screen; sender
         * and receiver must use the same strings.
         */
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
        public static final String BAThumbData = "showmsg_thumb_data";
    }

    public static final String PROFILE_PARAMETER = "config.dat";
    public static final String PROFILE_USERINFO = "user_info.dat";
    public static final String MP3_NEW_SONG = "mp3_new_song";

    // 歌曲类型缓存文件名称
    public static final String FILENAME_SONG_TYPE_CACHE = "mp3_query_all_topic.dat";

    // 最新歌曲缓存文件名称
    public static final String FILENAME_MP3_RECOMMEND_SONG_CACHE = "mp3_new_song.dat";

    // 媒体文件下载缓存文件名称
    public static final String FILENAME_MEDIA_DOWNLOAD_CACHE = "media_download_cache.text";

    // 最新、最热作品缓存文件
    public static final String FILENAME_HOME_WORKS_CACHE = "hot_works.txt";

    // 个人主页及歌手分类缓存文件名称

    public static final String FILENAME_PERSONAL_HOT = "personal_hot";
    public static final String FILENAME_PERSONAL_NEW = "personal_new";
    public static final String FILENAME_PERSONAL_FLOWERS = "personal_flowers";

    public static final String FILENAME_SINGER_MV_MALE = "singer_mv_male";
    public static final String FILENAME_SINGER_MV_FEMALE = "singer_mv_female";
    public static final String FILENAME_SINGER_MV_COMPLEX = "singer_mv_complex";
    public static final String FILENAME_SINGER_MV_All = "singer_mv_all";

    public static final String FILENAME_SINGER_MP3_MALE = "singer_mp3_male";
    public static final String FILENAME_SINGER_MP3_FEMALE = "singer_mp3_female";
    public static final String FILENAME_SINGER_MP3_COMPLEX = "singer_mp3_complex";
    public static final String FILENAME_SINGER_MP3_All = "singer_mp3_all";

	public static final String FILENAME_WORKS_ONLY_DAY = "works_only_day";
	public static final String FILENAME_WORKS_ONLY_WEEK = "works_only_week";
	public static final String FILENAME_WORKS_ONLY_HOT = "works_only_hot";
	public static final String FILENAME_WORKS_MV_HOT = "works_mv_hot";
	public static final String FILENAME_WORKS_MV_NEW = "works_mv_new";
	public static final String FILENAME_WORKS_WEEK_HOT = "works_week_hot";
	public static final String FILENAME_WORKS_WEEK_NEW = "works_week_new";
	public static final String FILENAME_USER_WORKS_LSIT = "user_workslist";
	public static final String FILENAME_WORKS_SUBJECT_HOME = "works_only_home_subject";
	public static final String FILENAME_WORKS_SEARCH_HOME = "works_only_home_search";
	
    // 音频文件名称

    public static final String RECORD_TMP_RAWFILE = "tmp_raw.raw";
    public static final String RECORD_TMP_FILENAME = "tmp_record.wav";
    public static final String RECORD_MP3_FILENAME = "tmp_record.mp3";
    public static final String RECORD_MV_FILENAME = "tmp_record.mp4";
    // 上下行的伴奏文件
    public static final String ACCOMPANY_TEMP_FILENAME = "tep_accompany.wav";
    public static final String RECORD_NOIZE_FILENAME = "temp_noise.wav";
    public static final String MERAGE_TEMP_FILENAME = "temp_merage.wav";
    public static final String REVERB_TEMP_FILENAME = "temp_reverb.wav";

    // 图片文件名称
    public static final String PIC_TEMP_MAIN_FILENAME = "pic_background_main.jpg";
    public static final String PIC_TEMP_ACTIVITY_FILENAME = "pic_background_activity.jpg";
    public static final String PIC_TEMP_HOME_ACTIVITY_FILENAME = "pic_background_home_activity.jpg";
    public static final String PIC_TEMP_GIF_FILENAME = "pic_temp_gif.gif";
    public static final String CAMERA_TMP_FILENAME = "tmp_picture.jpg";
    public static final String HEADIMAGE_TMP_FILENAME = "tmp_head_image.jpg";

    // 同步命令
    public static final int SYNC_RECOMMEND_SONG_LIST = 1;
    public static final int SYNC_TOPIC_SONG_CODE = 3;
    public static final int SYNC_ALL_SINGER = 4;
    public static final int SYNC_ALL_SONG = 5;
    public static final int SYNC_ALL_TOPIC_TEXT = 2;
    // 标准静态分辨率，以兼容wvga标准屏幕
    public static final int DISP_BASE_WIDTH = 480;
    public static final int DISP_BASE_HEIGHT = 800;
    public static final float DISP_BASE_DENSITY = 1.5f;
    // 接口类型
    public static final String MEDIA_FORMAT_MP3 = "mp3";
    public static final String MEDIA_FORMAT_MV = "mv";
    public static final int FLING_MIN_VELOCITX = 100;// 触发翻页时横向滑动的速度


    public static final String APP_CLASS_BACK = "app_class_back";
    // 载入Activity
    public static final String APP_CLASS_GO = "app_class_go";
    public static final int FILE_CHACHE_SUCCESS = 210;

    public static final String VALUE_ACTIVITY_TRUE = "activity_true";
    public static final String VALUE_ACTIVITY_FALSE = "activity_false";
    public static final String KEY_HOME_ACTIVITY_BUTTON = "activity_button";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_NICKNAME = "key_user_nickname";
    public static final String KEY_USER_BIND_PHONE = "user_bind_phone";

    public static final String KALAXIU_HOT_WORK = "hot_on_week";
    public static final String KALAXIU_NEW_WORK = "new_on_week";
    public static final String DOMOA_PUBLISHER_ID = "YOUR_DOMOB_PUBLISHER_ID";
    public static final String DOMOA_PPID = "YOUR_DOMOB_PPID";

    public static final String KEY_SONG_BASE_CODE = "000100000001";

    // 屏幕消息
    public static final String HOME_SCROLL_MESSAGE_POSITION = "home_position";

    /**
     * 获取手机空闲内存大小
     */
    // sdcard是否可用
    public static boolean externalMemoryAvailable() {
        // True only when the state equals MEDIA_MOUNTED, so a read-only or removed card gives
        // false and sends the path helpers to the data directory.
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    // 可用的手机内存大小
    public static long getAvailableInternalMemorySize() {
        // Free bytes on the data partition are available blocks times block size. Both values are
        // held as long, so the product is computed in long; e.g. 250,000 blocks of 4096 bytes give
        // 1,024,000,000.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    // 手机内存的总大小
    public static long getTotalInternalMemorySize() {
        // Total bytes are computed the same way, using the block count instead of the available
        // blocks.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    // sdcard可用空间
    public static long getAvailableExternalMemorySize() {
        // Returns -1 when no card is mounted, so callers must check for a negative value before
        // they compare sizes.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    // sdcard总空间大小
    public static long getTotalExternalMemorySize() {
        // Same rule as above: -1 without a mounted card, otherwise total blocks times block size.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return -1;
        }
    }

    // 获取 手机 或者 内存可用总大小
    public static long getAvailableMemorySize() {
        // Reports free space where getStorageHomeDir would place files. Both use the same mounted
        // test, so unless the state changes between the two checks, the -1 branch of the external
        // size method is not reached from here.
        if (externalMemoryAvailable()) {
            return getAvailableExternalMemorySize();
        } else {
            return getAvailableInternalMemorySize();
        }
    }

    private static final int ERROR = -1;

    public static enum Enum_delete_status {
    }

    public static String getStorageHomeDir() {
        String path = "";
        File dir = null;
        // External storage root when mounted; otherwise a fixed package folder under the data
        // directory, e.g. /data/data/com.imusic.kalaok2 when that directory is /data.
        if (externalMemoryAvailable()) {
            dir = android.os.Environment.getExternalStorageDirectory();
            if (dir != null) {
                path = dir.getAbsolutePath();
            }
        } else {
            dir = android.os.Environment.getDataDirectory();
            if (dir != null) {
                path = dir.getAbsolutePath() + "/data"
                        + "/com.imusic.kalaok2";
            }
        }
        // dir stays null only if the platform returned no directory. The empty string then tells
        // every caller that there is no base, and they all test its length.
        if (dir == null) {
            path = ""; // UNLEGAL PATH

        } else {
            // Appends PATH_HOME, e.g. <root>/.mobile_kala_ok, and creates it if it is absent.
            // mkdir makes only this last level, so the parent chosen above must already exist.
            path = String.format("%s/%s", path, PATH_HOME);
            if (!(new File(path)).exists()) {
                File fpdir = new File(path);
                fpdir.mkdir();
            }

        }

        return path;
    }

    public static String getPhotoDir() {
        String photo = "";
        String path = getStorageHomeDir();
        // An empty home path yields an empty result, which makes the photo file-name getters
        // return empty too. Otherwise <home>/photo is created if it is missing.
        if (path.length() <= 0) {
            photo = ""; // UNLEGAL PATH
        } else {
            photo = String.format("%s/%s", path, PATH_PHOTO);
            File f = new File(photo);
            if (!f.exists()) {
                f.mkdir();
            }
        }

        return photo;
    }

    public static String getMusicDir() {
        String music = "";
        String path = getStorageHomeDir();

        if (path.length() <= 0) {
            music = ""; // UNLEGAL PATH

        } else {
            // getStorageHomeDir already creates the home folder, so this repeated check matters
            // only if the folder disappeared between the two calls.
            if (!new File(path).exists()) {
                File dir = new File(path);
                dir.mkdir();
            }
            // The result is <home>/music, created on first use with a single mkdir.
            music = String.format("%s/%s",
                    path, PATH_MEDIA);
            if (!new File(music).exists()) {
                File dir = new File(music);
                dir.mkdir();
            }
        }

        return music;
    }

    public static String getRecordDir() {
        String path = "";
        String home = getStorageHomeDir();

        if (home.length() <= 0) {
            path = ""; // UNLEGAL PATH

        } else {
            File dir = new File(home);
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The record folder holds the temporary audio, video and chat files named by the
            // getters below; it is created on first use.
            path = String.format("%s/%s",
                    home, PATH_RECORD);
            if (!(new File(path)).exists()) {
                File rdir = new File(path);
                rdir.mkdir();
            }
        }

        return path;
    }

    public static String getChatRecordTmpfile() {
        // Unlike the other getters, this one starts from null and so returns null, not an empty
        // string, when no record folder exists; callers must check for null. The name is fixed, so
        // every call yields the same tempChat.amr path.
        String filename = null;
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    "tempChat.amr");
        }
        return filename;
    }

    public static String getChatNewRecordFile() {
        String filename = null;
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            // The name is the current time in milliseconds, e.g. <record>/<millis>.amr, so calls
            // in different milliseconds get distinct files, while two calls within the same
            // millisecond get the same name.
            filename = path
                    + DIRECTORY_SPITE
                    + System.currentTimeMillis()
                    + ".amr";
        }
        return filename;
    }

    public static String getRecordTmpfilename() {
        // This getter and the ones after it share one pattern: the folder from getRecordDir or
        // getPhotoDir, plus a fixed name constant, or an empty string when the folder is
        // unavailable. Each call repeats the folder lookup and its existence checks.
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    RECORD_TMP_FILENAME);
        }
        return filename;
    }

    public static String getRecordMp3filename() {
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    RECORD_MP3_FILENAME);
        }
        return filename;
    }

    public static String getRecordVideofilename() {
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    RECORD_MV_FILENAME);
        }
        return filename;
    }

    public static String getAccompanyfilename() {
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    ACCOMPANY_TEMP_FILENAME);
        }
        return filename;
    }

    public static String getMergeTempfilename() {
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    MERAGE_TEMP_FILENAME);
        }
        return filename;
    }

    public static String getReverbTempfilename() {
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    REVERB_TEMP_FILENAME);
        }
        return filename;
    }

    public static String getNoiseTempFilename() {
        String filename = "";
        String path = getRecordDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    RECORD_NOIZE_FILENAME);
        }
        return filename;
    }

    /**
     * From here the getters resolve inside the photo folder, so an empty result means
     * getStorageHomeDir found no base directory.
     */
    public static String getMainBackgroundFile() {
        String filename = "";
        String path = getPhotoDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    PIC_TEMP_MAIN_FILENAME);
        }
        return filename;
    }

    public static String getActivityBackgroundFile() {
        String filename = "";
        String path = getPhotoDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    PIC_TEMP_ACTIVITY_FILENAME);
        }
        return filename;
    }

    public static String getHomeActivityBackgroundFile() {
        String filename = "";
        String path = getPhotoDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    PIC_TEMP_HOME_ACTIVITY_FILENAME);
        }
        return filename;
    }

    public static String getTempGifFile() {
        String filename = "";
        String path = getPhotoDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    PIC_TEMP_GIF_FILENAME);
        }
        return filename;
    }

    public static String getCameraTmpfilename() {
        String filename = "";
        String path = getPhotoDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    CAMERA_TMP_FILENAME);
        }
        return filename;
    }

    public static String getHeadImagefilename() {
        String filename = "";
        String path = getPhotoDir();

        if (path != null && path.length() != 0) {
            filename = String.format("%s/%s", path,
                    HEADIMAGE_TMP_FILENAME);
        }
        return filename;
    }

    public static String getCacheDir() {
        String cache = "";
        String path = getStorageHomeDir();

        // Same empty-path rule as the other folder helpers; when a base exists, <home>/cache is
        // created if it is absent.
        if (path != null && path.length() != 0) {
            cache = String.format("%s/%s",
                    path,
                    PATH_CACAHE);
            if (!new File(cache).exists()) {
                File f = new File(cache);
                f.mkdir();
            }

        } else {
            cache = ""; // UNLEGAL PATH
        }

        return cache;
    }

    public static int getSyncCommandFromHttp(int sub) {
        // Starts at 0, so any sub-code not listed below maps to 0, a value no SYNC_ constant uses;
        // e.g. 64 gives SYNC_TOPIC_SONG_CODE (3) and 99 gives 0.
        int syncflag = 0;
        switch (sub) {
        case 15:
            syncflag = SYNC_RECOMMEND_SONG_LIST;
            break;
        case 64:
            syncflag = SYNC_TOPIC_SONG_CODE;
            break;
        case 63:
            syncflag = SYNC_ALL_SINGER;
            break;
        case 62:
            syncflag = SYNC_ALL_SONG;
            break;
        case 36:
            syncflag = SYNC_ALL_TOPIC_TEXT;
            break;
        default:
            break;
        }

        return syncflag;
    }
}
