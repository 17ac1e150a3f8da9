package com.example.ottweb.utils.http;

import java.util.HashMap;

public class HttpProtocol implements ProtocolCMD, ActionUrl {

    /**
     * Cache filled by getCommandURL; null until the first lookup.
     */
    protected static HashMap<Integer, String> mUrlrotocol;

    public static String SERVER_HOST = System.getProperty("imusic.server.host", "203.0.113.10:8096/remoting/portal_api/imusic");

    /**
     * Unlike SERVER_HOST, this value already includes the scheme and ends in a slash, so entries
     * concatenate paths to it directly instead of using getFullURL.
     */
    public static String MECAO_SERVER_HOST = System.getProperty("imusic.mecao.host", "http://music.example:8082/remoting/portal_api/imusic/");

    public static String SERVER_URL_FMT = "http://%s";

    public static String URI_HOME_DATA = "request/multi";

    public static String CLIENTTYPE = "2";

    public static String PORTAL = "";

    public static String TEMPLATE_ID = "91001941";

    /**
     * field
     */
    public static String FIELD_CLIENT = "client";
    public static String FIELD_PORTAL = "portal";

    public static String FIELD_CATEGORY_ID = "categoryId";

    public static String FIELD_USER_ID = "userId";
    public static String FIELD_MOBILE = "mobile";
    public static String FIELD_PASSWORD = "passWord";

    public static String FIELD_CHANNEL = "channelId";

    public static String FIELD_COMPONENT_ID = "componentId";

    public static String FIELD_BILLBOARD_ID = "billboardId";

    public static String FIELD_USER_PWD = "userPassWord";

    public static String FIELD_VERSION_REGION = "customerArea";
    public static String FIELD_VERSION_CUSTOMER = "customerName";

    // search 参数
    public static String FIELD_KEY_WORD = "keyWord";
    public static String FIELD_PAGE_NO = "pageNo";
    public static String FIELD_SEARCH_TYPE = "searchType";
    public static String FIELD_RESULT = "result";
    public static String FIELD_TYPE = "type";

    public static String FIELD_CODE_SPEED = "code_speed";
    public static String FIELD_FORMAT = "format";

    /**
     * 查询参数
     */
    public static String FIELD_SONG_ID = "songId";
    public static String FIELD_SONG_INFO = "song_info";
    public static String FIELD_SINGER_INFO = "singer_info";
    public static String FIELD_TOPIC_INFO = "topic_info";
    /**
     * FIELD_FAV_CODE_ID holds the same string, so both constants name the same request parameter.
     */
    public static String FIELD_FAV_CODE = "favCodeId";
    public static String FIELD_TOPIC_CLASS = "topic_class";
    public static String FIELD_TOPIC_CODE = "topicId";
    public static String FIELD_PAGE_CODE = "page_code";
    public static String FIELD_PAGE_INDEX = "pageIndex";
    public static String FIELD_PAGE_ROW = "page_row";
    public static String FIELD_PAGE_COUNT = "page_count";
    public static String FIELD_PAGE_SIZE = "pageSize";
    public static String FIELD_MEDIA_CODE = "media_code";
    public static String FIELD_SPELL_KEY = "spell_key";
    public static String FIELD_SPELL_VALUE = "spell_value";
    public static String FIELD_WORDS_NUM = "words_num";
    public static String FIELD_RECOMMEND_PAGE = "recommend_page";
    public static String FIELD_RECOMMEND_AEREA = "recommend_area";
    public static String FIELD_RESOLUTION = "resolution";  //分辨率
    public static String FIELD_RECOMMEND_INFO = "recommend_info";// 推荐信息编码
    public static String FIELD_SINGER_ID = "singerId";
    public static String FIELD_CONCERT_NAME = "title";
    public static String FIELD_CODE = "code";

    public static String FIELD_SOURCE = "source";
    public static String FIELD_LENGTH = "length";

    /**
     * 点播记录参数
     */
    public static String FIELD_SESSION_ID = "session_id";
    public static String FIELD_DEVICE_ID = "dev_id";
    public static String FIELD_REGION = "region";
    public static String FIELD_PLATFORM = "platform";
    public static String FIELD_STORE_CODE = "store_code";
    public static String FIELD_ORDER_TYPE = "order_type";
    public static String FIELD_FUNCTION = "func";
    public static String FIELD_ACCESS_TIME = "access_datetime";
    public static String FIELD_DURATION = "duration";
    public static String FIELD_ACCESS_TRACK = "access_track";
    public static String FIELD_TRAFFIC_TYPE = "traffic_type";
    public static String FIELD_TRAFFIC_COUNT = "traffic_count";
    public static String FIELD_CACHEKEY = "cacheKey";
    /**
     * 广播ID
     */
    public static String FIELD_RADIOID = "radioId";
    /**
     * 歌手名称
     */
    public static String FIELD_SINGER_NAME = "singerName";

    public static String FIELD_MDMC_MUSIC_ID = "mdmcMusicId";

    public static String FIELD_CONTENT_ID = "contentId";

    public static String FIELD_FAV_CODE_ID = "favCodeId";
    public static String FIELD_FAV_TYPE = "favType";

    public static String FIELD_VOD_CONTENT = "vodContent";

    public static String FIELD_COUNTRY = "country";
    public static String FIELD_SONG_TYPE = "songType";

    /**
     * 发送验证码参数
     */
    public static String FIELD_TEMPLATE_ID = "templateId";
    public static String FIELD_TEMPLATE_PARAM = "templateParam";
    public static String FIELD_SEND_SMS_ORDER = "sendSmsOrder";

    /**
     * 文件保存参数
     */
    public static String FIELD_FILE = "file";
    public static String FIELD_SCORE = "score";
    public static String FIELD_FILE_NAME = "fileName";
    public static String FIELD_MD5 = "md5";

    /**
     * Builds a new map on each call. Keys are the ProtocolCMD IDs, so two entries with the same ID
     * would overwrite each other. Distinct IDs may share a URL: CMD_QUERY_HOME and CMD_CLASSIFY
     * both map to the query_index_info path.
     */
    protected static HashMap<Integer, String> initUrlProtocol() {
        HashMap<Integer, String> result = new HashMap<Integer, String>();

        result.put(CMD_QUERY_HOME, HttpProtocol.getFullURL("ott_client/query_index_info"));
        result.put(CMD_GET_RECOMMAND_SINGER,
                HttpProtocol.getFullURL("ott_client/query_song_library"));
        result.put(CMD_QUERY_COMMAND_RAN,
                HttpProtocol.getFullURL("ott_client/query_topic_by_topicId"));
        result.put(CMD_QUERY_ALL_TOPIC,
                HttpProtocol.getFullURL("ott_client/query_sub_prefecture"));
        result.put(CMD_QUERY_BILLBORD_BYID,
                HttpProtocol.getFullURL("ott_client/query_billboard_by_billboardId"));

        result.put(CMD_QUERY_SINGER_SONG,
                HttpProtocol.getFullURL("ott_client/query_singer_songlis"));

        result.put(CMD_USER_LOGIN, HttpProtocol.getFullURL("ott_client/user_login"));

        result.put(CMD_SIGN_SYSTEM, HttpProtocol.getFullURL("ott_client/user_sign_system"));

        result.put(CMD_SAVE_MY_RECORD,
                HttpProtocol.getFullURL("ott_client/save_vod_record"));

        result.put(CMD_COLLECT_FAV, HttpProtocol.getFullURL("ott_client/save_fav_record"));

        result.put(CMD_DELETE_FAV_SONG_BYID,
                HttpProtocol.getFullURL("ott_client/del_fav_record"));

        result.put(CMD_QUERY_COLLECT_FAV,
                HttpProtocol.getFullURL("ott_client/query_fav_record"));

        result.put(CMD_ADD_PLAY_HISTORY,
                HttpProtocol.getFullURL("ott_client/save_play_history"));

        result.put(CMD_QUERY_PLAY_HISTORY,
                HttpProtocol.getFullURL("ott_client/query_play_history"));

        result.put(CMD_QUERY_SONG_BI_SINGERID,
                HttpProtocol.getFullURL("ott_client/query_song_by_singerId"));

        result.put(CMD_SEARCH_SONG, HttpProtocol.getFullURL("ott_client/search"));

        // CMD_QUERY_BILLBOARD_BY_ID (0x120) is a separate ID from CMD_QUERY_BILLBORD_BYID (0x105);
        // the two map to different hosts and paths, so pick the constant carefully.
        result.put(CMD_QUERY_BILLBOARD_BY_ID,
                MECAO_SERVER_HOST + "am_client/query_topic_by_id");

        result.put(CMD_QUERY_LRC_SOURCE,
                MECAO_SERVER_HOST + "am_client/query_lrcsource_singerimg");

        result.put(CMD_QUERY_LIST_INFO,
                HttpProtocol.getFullURL("ott_client/query_phb_info"));

        // Passed through getFullURL, so this am_client path is served from SERVER_HOST, not from
        // MECAO_SERVER_HOST like the two entries above.
        result.put(CMD_UPDATE_VERSION,
                HttpProtocol.getFullURL("am_client/get_version"));

        result.put(CMD_CLASSIFY, HttpProtocol.getFullURL("ott_client/query_index_info"));

        result.put(CMD_QUERY_SINGER_LIST,
                HttpProtocol.getFullURL("ott_client/query_singerlist"));

        result.put(CMD_QUERY_SONGINFO,
                HttpProtocol.getFullURL("ott_client/query_songinfo"));

        result.put(CMD_USER_LOGIN_MOBILE,
                HttpProtocol.getFullURL("ott_client/login_by_mobile"));

        result.put(CMD_USER_REGISTER,
                HttpProtocol.getFullURL("ott_client/register_by_mobile"));

        result.put(CMD_RESET_PASSWORD,
                HttpProtocol.getFullURL("ott_client/reset_pwd"));

        result.put(CMD_SAVE_FILE, HttpProtocol.getFullURL("ott_client/save_file"));

        result.put(CMD_QUERY_RANKING, HttpProtocol.getFullURL("ott_client/query_ranking"));

        result.put(CMD_SEND_TEMPLATE_SMS, HttpProtocol.getFullURL("sms_ability/send_templatesms"));

        return result;

    }

    public static String getCommandURL(int cmdID) {
        // The map is created on first use, so SERVER_HOST overrides made after this point are
        // ignored.
        if (mUrlrotocol == null) {
            mUrlrotocol = initUrlProtocol();
        }

        // Returns null for any ID without an entry, for example 0x100, so callers must handle a
        // missing URL.
        return mUrlrotocol.get(cmdID);
    }

    /**
     * 字符串转URL
     */
    public static String getFullURL(String tempURI) {
        String url = null;
        if (tempURI == null) {
            url = String.format(SERVER_URL_FMT, SERVER_HOST);
        } else {
            if (!tempURI.startsWith("http://")) {
                StringBuilder temp = new StringBuilder(String.format(
                        SERVER_URL_FMT, SERVER_HOST));
                temp.append("/");
                temp.append(tempURI);
                url = temp.toString();
            } else {
                url = tempURI;
            }
        }

        return url;
    }

}
