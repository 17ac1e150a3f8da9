/*
 * Resolves numeric command IDs to absolute HTTP endpoint URLs for a karaoke client, and turns
 * server status codes into display text from Android string-array resources. Path constants come
 * in two kinds. Relative ones are joined under SERVER_HOST by getFullURL. Ones already absolute on
 * the upload or vote hosts pass through unchanged. getCommandURL builds the whole ID-to-URL table
 * once through buildCommandUrlMap, keeps it in commandUrlCache and answers later calls from it. A
 * new command needs a CMD_ ID with a distinct value plus a put in buildCommandUrlMap, usually with
 * its own path constant. The three getStatusString overloads all end in the four-argument form,
 * which searches resource entries written as code:text.
 */
package com.torrono.imusic.kalaok.comm;

import android.content.res.Resources;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so the class serves as a shared table. Callers pass a CMD_ value to
 * getCommandURL rather than building URLs themselves, and commandUrlCache is the only field that
 * changes at run time.
 */
public class KalaOKProtocol {

	public static final String SERVER_URL_FMT = "http://%s";
	/**
	 * Parent domain of SERVER_HOST. getFullURL and getRemoteUrl build their URLs from SERVER_HOST,
	 * not from this value.
	 */
	public static final String SERVER_DOMAIN = "service.example";
	/**
	 * Host for every relative path in this class. Changing it moves each map entry built from a
	 * relative path, but leaves the absolute upload and vote URLs on their own hosts.
	 */
	public static final String SERVER_HOST = "in-mobile.service.example";

	public static String getFullURL(String url) {
		// Null yields the root without a trailing slash, the same string getRemoteUrl returns.
		if (url == null) {
			url = String.format(SERVER_URL_FMT, SERVER_HOST);
		} else if (url.startsWith("http://") == false) {
			// The builder starts from the formatted root and the path is not trimmed. A leading
			// slash in url therefore produces a double slash, and an empty string yields the root
			// followed by a single slash.
			StringBuilder sb = new StringBuilder(String.format(SERVER_URL_FMT,
					SERVER_HOST));
			// The separator is added here because SERVER_URL_FMT ends at the host, so relative
			// constants are written without a leading slash.
			sb.append("/");
			sb.append(url);
			url = sb.toString();
		}
		// The parameter is reassigned in the first two branches and left as is in the third, so
		// one return covers all three cases.
		return url;
	}
	
	public static String getRemoteUrl(){
		return String.format(SERVER_URL_FMT, SERVER_HOST);
	}

	// 上传服务器地址
	public static final String FILE_HOST_UPLOAD = "upload.service.example:8080";

	/**
	 * Lazily filled lookup from command ID to absolute URL. It stays null until the first
	 * getCommandURL call, which replaces it with the result of buildCommandUrlMap; from then on
	 * the same map answers every lookup. Being protected, it is also reachable from subclasses and
	 * same-package code, and any change made to it there is seen by every later lookup.
	 */
	protected static HashMap<Integer, String> commandUrlCache = null;

	// 验证码URL
	public static final String URI_CHECK_VIRIFY_CODE = "http://"
			+ FILE_HOST_UPLOAD + "/diy/verify_code";
	public static final String URI_INSEART_SEARCH_KEY="search/add_search_log";
	public static final String URI_SEACH_KEY_RECOMMEND="search/recommend_key";
	/**
	 * Keyed under CMD_GET_REMOTE_TIME (0xf4). The path sits in the activity_module group, although
	 * it is declared next to the search paths.
	 */
	public static final String URI_GET_REMOTE_TIME="activity_module/query_current_time";

	// 业务列表接口地址
	public static final String URI_USER_REGISTE = "user/register";
	/**
	 * Paths from here down are grouped by their first segment (user/, music/, works/, challenge/
	 * and so on). getFullURL treats them all alike; the segment only shapes the final URL.
	 */
	public static final String URI_USER_LOGIN = "user/login";
	public static final String URI_QUERY_USER_INFO = "user/query";
	public static final String URI_MODIFY_USER_INFO = "user/modify";
	public static final String URI_QUERY_PLAYER_INFO = "user/query_player_info";
	public static final String URI_QUERY_ACHIEVEMENT = "user/query_player_achieve";
	public static final String URI_FOLLOW_USER = "user/follow_user";
	public static final String URI_QUERY_FOLLOW_LIST = "user/query_follow_list";
	public static final String URI_QUERY_FANS_LIST = "user/get_fans_list";
	/**
	 * Absolute on the upload host and port, so getFullURL returns it unchanged and SERVER_HOST has
	 * no effect on it. The other upload constants below follow the same pattern.
	 */
	public static final String URI_UPLOAD_PICTURE = "http://" + FILE_HOST_UPLOAD
			+ "/user/upload_picture";
	public static final String URI_DELETE_PICTURE = "user/delete_picture";
	public static final String URI_QUERY_PICTURE_LIST = "user/query_picture_list";
	public static final String URI_QUERY_TOPIC_CLASS = "music/query_topic_class";
	public static final String URI_QUERY_TOPIC = "music/query_topic";
	public static final String URI_QUERY_ALL_TOPIC = "music/query_all_topic";
	/**
	 * These three paths each back two command IDs. The plain ID and its _EX counterpart are both
	 * put with the same URL in buildCommandUrlMap.
	 */
	public static final String URI_QUERY_ALL_TOPIC_SONG_CODE = "music/query_all_topic_song_code";
	public static final String URI_QUERY_ALL_SONG_BY_SPELL = "music/query_all_song_by_spell";
	public static final String URI_QUERY_ALL_SINGER_BY_SPELL = "music/query_all_singer_by_spell";
	public static final String URI_QUERY_SONG_LIST = "music/query_list";
	public static final String URI_QUERY_SONG_INFO = "music/query_list_from_id";
	public static final String URI_SPELL_SEARCH = "music/search_general";
	public static final String URI_SEARCH_SINGER = "music/search_singer";
	public static final String URI_SEARCH_SONG = "music/search_song";
	public static final String URI_QUERY_SONG_FROM_SINGER = "music/get_song_from_singer";
	public static final String URI_UPLOAD_WORKS = "http://" + FILE_HOST_UPLOAD
			+ "/works/upload";
	public static final String URI_UPLOAD_FILE = "http://" + FILE_HOST_UPLOAD
			+ "/works/point_upload_works";
	public static final String URI_QUERY_WORKS_INFO = "works/query_info";
	/**
	 * Same path as URL_CMD_CHRISTMAS_WORKS, so CMD_QUERY_WORKS_LIST and CMD_CHRISTMAS_WORKS
	 * resolve to one URL. They are separate constants, so editing one does not move the other.
	 */
	public static final String URI_QUERY_WORKS_LIST = "works/query_author_list";
	public static final String URI_DELETE_WORKS = "works/delete";
	public static final String URI_COMMENT_WORKS = "works/comment";
	public static final String URI_COMMENT_REPLY = "works/comment_reply";
	public static final String URI_QUERY_WORKS_COMMENT = "works/query_works_comment";
	public static final String URI_QUERY_COMMENT_REPLY = "works/query_comment_reply";
	public static final String URI_ENCOURAGE_WORKS = "works/encourage";
	public static final String URI_CHALLENGE_LAUNCH = "challenge/launch";
	public static final String URI_QUERY_CHALLENGE = "challenge/query";
	public static final String URI_QUERY_CHALLENGE_LIST = "challenge/query_list";
	public static final String URI_QUERY_HIS_CHALLENGE_LIST = "challenge/query_history_list";
	public static final String URI_CHALLENGE_VOTE = "challenge/vote_1vs1";
	public static final String URI_CHALLENGE_ALL_LIST = "challenge/query_all_list";
	public static final String URI_BIND_ACCOUNT = "user/bind_account";
	public static final String URI_QUERY_HOT_WORKS = "works/query_hot_works";
	public static final String URI_QUERY_HOT_AUTHOR = "works/query_hot_authors";
	public static final String URI_FIND_PERSON = "user/find_person";
	public static final String URI_QUERY_WORKS_DETAIL_LIST = "works/query_works_detail_list";
	public static final String URI_QUERY_NEWEST = "form/get_newest";
	public static final String URI_FIND_OPPONENT_WORKS = "challenge/find_opponent_works";
	public static final String URI_LISTEN_WORKS = "works/listen";
	public static final String URI_SET_WORKS_SHARE = "works/set_works_share";
	public static final String URI_SET_STICKY_TYPE = "works/set_sticky_type";
	public static final String URI_GET_RECOMMEND = "form/get_mobile_recommend";
	public static final String URI_FIND_RINGID = "imusic/find_ring_by_music_name";
	/**
	 * Absolute on the upload host even though it is a lookup rather than an upload, so
	 * CMD_FIND_PHONE_NUMBER does not follow SERVER_HOST.
	 */
	public static final String URI_FIND_PHONE_NUMBER = "http://"
			+ FILE_HOST_UPLOAD + "/user/url_request";
	public static final String URI_FIND_PHONE_FROM_IMSI = "http://"
			+ FILE_HOST_UPLOAD + "/user/find_phonenumber_imsi";
	/**
	 * Keyed under CMD_UPDATE_VERSION. The constant and the command are spelled differently, so
	 * trace this entry by value.
	 */
	public static final String URI_UPDATE_VIERSION = "version/detect";
	public static final String URI_MESSAGE_SUGGESTION = "message/up_suggestion";
	public static final String URI_GET_RESPONSE_MESSAGE = "message/get_message";
	// MV秀场
	public static final String URI_MV_MATCH_SIGN_UP = "mv_match/sign_up";
	public static final String URI_MV_MATCH_UPLOAD = "http://" + FILE_HOST_UPLOAD
			+ "/mv_match/upload";
	/**
	 * MV match paths are keyed by the consecutive IDs 0x65 to 0x73 in buildCommandUrlMap. Most
	 * stay under mv_match/, but the share and upload-count constants further down use works/
	 * paths.
	 */
	public static final String URI_MV_MATCH_QUERY_AUTHOR_LIST = "mv_match/query_author_list";
	public static final String URI_MV_MATCH_VOTE = "mv_match/vote";
	public static final String URI_MV_MATCH_DELETE = "mv_match/delete";
	public static final String URI_MV_MATCH_COMMENT_WORKS = "mv_match/comment_works";
	public static final String URI_MV_MATCH_COMMENT_REPLY = "mv_match/comment_reply";
	public static final String URI_MV_MATCH_QUERY_WORKS_COMMENT = "mv_match/query_works_comment";
	public static final String URI_MV_MATCH_QUERY_COMMENT_REPLY = "mv_match/query_comment_reply";
	public static final String URI_MV_MATCH_MODIFY_SIGN_UP = "mv_match/modify_sign_up";
	public static final String URI_MV_MATCH_QUERY_SIGN_UP = "mv_match/query_sign_up";

	// 作品分享接口
	public static final String URI_MV_MATCH_SET_WORKS_SHARE = "works/video_works_share";
	// 推荐作品接口
	public static final String URI_MV_MATCH_QUERY_RECOMMEND_WORKS = "mv_match/recommend_works";
	// 查询作品上传次数接口
	public static final String URI_MV_MATCH_QUERY_GAMEING_WORKS = "works/upload_count";

	// 管理员登录接口
	public static final String URI_MV_MATCH_MANAGER_LOGIN = "mv_match/admin_login";
	// 活动规则展示接口
	public static final String URI_ACTIVITY_QUERY_RULE = "resources/rule/activityrule.html";
	// 帮助页面
	public static final String URI_HELP_INFO = "resources/help/help.html";
	public static final String URI_HELP_ABOUT = "resources/help/about.html";
	public static final String URI_HELP_COPYRIGHT = "resources/help/copyright.html";

	public static final String URI_APP_MULT_CMD = "request/multi";
	public static final String URI_N_QUERY_SONG_BY_CODE = "works/query_works_by_song_code";
	public static final String URI_N_QUERY_USER_SONG_BY_CODE = "works/query_user_work_by_song_code";
	public static final String URI_N_QUERY_RECOMMENDS_BY_TYPE = "home/query_recommends_by_type";
	public static final String URI_QUERY_HOME_RECOMMEND = "home/query_home_recommend";
	/**
	 * The chat rule update and query paths are keyed by 0x100 and 0xf5, far apart in value though
	 * both sit in the user/ group.
	 */
	public static final String URI_UPDATE_CHAT_RULE = "user/update_message_rule";
	public static final String URI_QUERY_CHAT_RULE = "user/select_message_rule";
	public static final String URI_QUERY_SYSTEM_PROVINCE = "system/province_city_restrict";
	public static final String URI_QUERY_USER_WORKS = "works/query_user_works";
	// 新闻
	public static final String URI_QUERY_SYSTEM_NOTIFY = "user/query_system_info";
	public static final String URI_QUERY_USER_BOARD_LIST = "user/query_user_board";
	/**
	 * Shared by three IDs. CMD_HOT_HOME (0x59), CMD_QUERY_MAIN_BOARD (0x3c) and CMD_NEW_HOME
	 * (0x57) all map to this one path, so changing it moves all three.
	 */
	public static final String URI_QUERY_MAIN_BOARD = "works/query_board";
	public static final String URI_QUERY_BOUND_LIST = "user/query_bound_list";
	/**
	 * The three database archive URLs are absolute on the upload host and have no command ID, so
	 * they do not appear in the map. Code that needs them reads these constants directly.
	 */
	public static final String URI_SY_SONG = "http://" + FILE_HOST_UPLOAD
			+ "/resources/db/tbl_song.db.gz";
	public static final String URI_SY_TOPIC = "http://" + FILE_HOST_UPLOAD
			+ "/resources/db/tbl_topic_song.db.gz";
	public static final String URI_SY_SINGER = "http://" + FILE_HOST_UPLOAD
			+ "/resources/db/tbl_singer.db.gz";

	public static final String URI_QUERY_QUESTION_ANSWER = "user/query_user_question";
	public static final String URI_USER_REMOVE_BIND = "user/remove_bind";
	public static final String URI_QUERY_USER_RANKING = "user/query_rank_no";
	public static final String URI_QUERY_USER_NOREAD_COUNT = "user/query_noread_count";
	public static final String URI_DELETE_USER_TRENDINFOS = "trends/delete_infos";
	public static final String URI_QUERY_USER_TRENDINFOS = "trends/user_infos";
	public static final String URI_QUERY_TRENDS_NOREAD_COUNT = "user/query_trends_noread_by_user";
	public static final String URI_QUERY_TRENDS_WORKS_LIST = "works/query_works_trends_list";
	public static final String URI_QUERY_WORKS_TYPE = "works/query_works_types";
	public static final String URI_QUERY_WORKS_BY_TYPE = "works/query_works_by_type_code";
	public static final String URI_QUERY_WORKS_TRENDS = "trends/user_works_trends";
	public static final String URI_QUERY_COMMENT_TRENDS = "trends/user_comment_trends";
	public static final String URI_QUERY_PARAMTER_VALUE = "query_system_paramter_value";
	public static final String URI_KB_EXCHANGER_FLOWER = "exchange/kb_exchange_flower";
	public static final String URI_QUERY_BOARD_LOGO_LIST = "works/query_board_top_logo_list";
	public static final String URI_KALAOK_INFORM = "tip/tip_user_works";
	public static final String URI_QUERY_USER_IS_ATTENTION = "user/check_if_follow";

	public static final String URI_EDIT_USER_PROVINCE = "user/edit_user_province";

	public static final String URI_QUERY_ALL_WORKS_LIST = "works/query_all_works";
	/** 作品评论未读总数据接口 */
	public static final String URI_QUERY_NOREAD_COMMENT = "works/query_no_read_comment_count";

	public static final String URI_REGISTE_VISITOR = "user/register_visitor";

	public static final String URI_REGISTE_WEIBO = "user/register_weibo";
	
	public static final String URI_USERNAME_LOGON = "user/login_on";
	
	public static final String URI_REGIST_ACK_USER="user/register_ack_user";

	public static final String URI_EDIT_USERNAME_PASSWORD="user/edit_user_Name_and_pwd";

	// The voting/children's-MV and share servers are fixed IPs; a system property may point them elsewhere.
	private static final String VOTE_HOST = System.getProperty("kalaok.vote.host", "203.0.113.10");
	/**
	 * Both hosts are read once, when the class initializes. These fields and the URLs built from
	 * them are computed at load time rather than being compile-time constants, so setting the
	 * property later has no effect on the vote, children's-MV or YX_SHARE_URL strings.
	 */
	private static final String SHARE_IP = System.getProperty("kalaok.share.host", "203.0.113.20");
	// 投票
	public static final String URI_QUERY_VOTER_LIST = "http://" + VOTE_HOST + ":8580/vote-system/player/info";
	/**
	 * The vote-system URLs use port 8580, while the children's-MV constants below use 8180 on the
	 * same VOTE_HOST. Both vote URLs are absolute, so getFullURL returns them unchanged when they
	 * are put under 0x3e9 and 0x3ea.
	 */
	public static final String URI_VOTER_VOTE = "http://" + VOTE_HOST + ":8580/vote-system/player/vote";

	public static final String URL_CMD_QUERY_REPORT = "tip/song_error_tip";

	public static final String URL_CMD_QUERY_DAILY_STAR = "works/query_star_day_works";

	public static final String URL_CMD_QUERY_DEL_NOTIFY = "user/delete_system_info";

	// 根据配置项查询活动接口
	public static final String URL_CMD_QUERY_POPULARIZE_MUSIC_LIST = "activity_module/query_activity_restrict_songs";

	/** 模块接口 */
	public static final String URL_CMD_POPULARIZE_LIST = "activity_module/query_activity_list";
	public static final String URL_CMD_POPULARIZE_ZONE = "activity_module/query_activity_zone_list";
	public static final String URL_CMD_POPULARIZE_ENTRIES = "activity_module/query_activity_zone_works";
	public static final String URL_CMD_SING_UP_FOR = "activity_module/sing_up_activity";
	public static final String URL_CMD_CHECK_USER = "activity_module/query_if_activate";
	public static final String URL_CMD_ACTIVED_USER = "activity_module/activate_user";
	public static final String URL_CMD_POPULARIZE_VOTE = "activity_module/vote";
	public static final String URL_CMD_INVOLVED_ACTIVITYS = "activity_module/query_user_activitys";
	/**
	 * Same path as URL_CMD_QUERY_HOME_LOGOS, so CMD_HOME_POPULARIZE_LOGO (0x82) and
	 * CMD_QUERY_HOME_LOGOS (0xcd) fetch from one URL.
	 */
	public static final String URL_CMD_HOME_POPULARIZE_LOGO = "activity_module/query_activity_logos";
	public static final String URL_CMD_QUERY_ACTIVITY_MAKE = "activity_module/query_activity_make_if_start";

	public static final String URL_CMD_SEARCH_HOME = "works/search_works";
	public static final String URL_CMD_HOT_TOP_LIST = "works/query_user_works_rank";
	public static final String URL_CMD_SUBJECT_HOME = "works/list_works_special";
	/**
	 * Same path as URI_QUERY_NOREAD_COMMENT, so CMD_UNREAD_HOME (0x5b) and
	 * CMD_QUERY_NOREAD_COMMEND (0x55) resolve identically.
	 */
	public static final String URL_CMD_UNREAD_HOME = "works/query_no_read_comment_count";
	public static final String URL_CMD_SUBJECT = "works_special/list_special_works";
	/**
	 * Keyed under CMD_GET_FILE_LENGTH (0x5e); the constant and the command are named differently.
	 */
	public static final String URL_CMD_GET_PATH_LENGTH = "works/query_file_length";

	public static final String URL_CMD_QUERY_SAY_STAR = "activity_module/query_star_list";
	public static final String URL_CMD_QUERY_HOME_LOGOS = "activity_module/query_activity_logos";

	public static final String URL_CMD_CHRISTMAS = "activity_module/query_activity_elements";
	public static final String URL_CMD_CHRISTMAS_WORKS = "works/query_author_list";
	public static final String URL_CMD_CHRISTMAS_SHARE = "activity_module/insert_activity_share";
	public static final String URL_CMD_HOME_TAG = "user/query_user_note";
	public static final String URL_CMD_PLAYING_VOTE = "activity_module/query_works_activity_info";
	public static final String URL_CMD_ACHIEVEMENT = "user/query_achievement_info";
	public static final String URL_CMD_ZONE_BG_CHANGED = "user/modify_space_background";

	// 找出演老师
	public static final String URL_CMD_FIND_SOUND_TEACHER_HOME = "activity_module/query_activity_teacher_remark";
	public static final String URL_CMD_FIND_SOUND_TEACHER_VOTE = "activity_module/teacher_remark_vote";
	
	
	/**
	 * Statistics reporting paths, mapped under 0xf2 and 0xf3.
	 */
	public static final String URL_CMD_STATISTICS_PAGE = "report/page_access_info";
	public static final String URL_CMD_STATISTICS_ACTION = "report/site_click_info";

	// 童星秀接口
	public static final String URL_CMD_QUERY_CHILDREN_MV = "http://" + VOTE_HOST + ":8180/ack/player_info";
	/**
	 * The children's-MV URLs share VOTE_HOST and port 8180 with the one above. All five are
	 * absolute and are keyed 0xdb to 0xdf.
	 */
	public static final String URL_CMD_QUERY_CHILDREN_MV_VOTE = "http://" + VOTE_HOST + ":8180/ack/player_vote";
	public static final String URL_CMD_QUERY_CHILDREN_MV_VOTE_PHONE = "http://" + VOTE_HOST + ":8180/ack/insert_user_phone";
	public static final String URL_CMD_QUERY_CHILDREN_MV_GET_PHONE = "http://" + VOTE_HOST + ":8180/ack/query_user_phone";
	public static final String URL_CMD_QUERY_CHILDREN_MV_SEARCH = "http://" + VOTE_HOST + ":8180/ack/query_player_info";

	// 分享
	public static final String SHARE_HOST = "share.example/us";
	/**
	 * Ends with a slash, so a share path can be appended directly, and is built from SHARE_IP at
	 * class load. SHARE_HOST above is a host-and-path string with no scheme. Neither constant is
	 * put in the command map.
	 */
	public static final String YX_SHARE_URL = "http://" + SHARE_IP + ":8080/us/";

	// 彩铃接口
	public static final String URI_QUERY_IS_CRBT_USER = "http://"
			+ FILE_HOST_UPLOAD + "/diy/is_crbt_user";
	/**
	 * The CRBT and verify-code URLs sit on the upload host. They map to IDs 0x4f through 0x54 and
	 * 0x86 through 0x88.
	 */
	public static final String URI_QUERY_USER_IS_CRBTED = "http://" + FILE_HOST_UPLOAD
			+ "/diy/query_diy_business";
	public static final String URI_SET_USER_OPEN_CRBT = "http://" + FILE_HOST_UPLOAD
			+ "/diy/diy_open";
	public static final String URI_SET_USER_CLOSE_CRBT = "http://" + FILE_HOST_UPLOAD
			+ "/diy/diy_close";
	public static final String URI_UPLOAD_USER_CRBT = "http://" + FILE_HOST_UPLOAD
			+ "/diy/diy_upload";
	public static final String URI_SEND_VIRIFY_CODE = "http://" + FILE_HOST_UPLOAD
			+ "/diy/send_verify_code";
	public static final String URI_ORDING_SUBSCRIBE = "http://" + FILE_HOST_UPLOAD
			+ "/diy/subscribe";
	public static final String URI_SEND_SUBSCRIBE_SMS = "http://" + FILE_HOST_UPLOAD
			+ "/diy/send_subscribe_sms";

	// ============================================================
	// BEGIN 指令ID段，如果新增加一个指令，则增加一个CMD_变量。
	// 指令ID根据约定，首先约定模块的大概取值范围。
	// 每个大的模块中，又分具体的子模块，ID分配留出空间。

	public static final int CMD_APP_MULT_CMD = 2011;

	/**
	 * Plain string keys kept beside the command table for callers that build or read request
	 * fields. getCommandURL and getStatusString do not use them.
	 */
	public static final String FIELD_USER_ID="user_id";
	public static final String FIELD_TYPE="type";
	public static final String FIELD_FORMAT = "format";
	public static final String FIELD_RESULT="result";
	public static final String FIELD_USER_NAME="user_name";
	public static final String FIELD_USER_PWD="user_pwd";
	public static final String FIELD_CODE_SPEED = "code_speed";

	/**
	 * Command IDs are plain int map keys: mostly hex, plus the decimal 2011 (0x7db) above. The map
	 * depends only on their being distinct. A duplicate value would make a later put in
	 * buildCommandUrlMap silently overwrite the earlier one, and an ID with no put returns null
	 * from getCommandURL. When adding an ID, compare numeric values rather than spelling, since
	 * 0x7D and 0x7d are the same key.
	 */
	public static final int CMD_USER_REGISTE = 0x1;
	public static final int CMD_USER_LOGIN = 0x2;
	public static final int CMD_QUERY_USER_INFO = 0x3;
	public static final int CMD_MODIFY_USER_INFO = 0x4;
	public static final int CMD_QUERY_PLAYER_INFO = 0x5;
	public static final int CMD_QUERY_ACHIEVEMENT = 0x6;
	public static final int CMD_FOLLOW_USER = 0x7;
	public static final int CMD_QUERY_FOLLOW_LIST = 0x8;
	public static final int CMD_QUERY_FANS_LIST = 0x9;
	public static final int CMD_UPLOAD_PICTURE = 0xa;
	public static final int CMD_DELETE_PICTURE = 0xb;
	public static final int CMD_QUERY_PICTURE_LIST = 0xc;
	public static final int CMD_QUERY_TOPIC_CLASS = 0xd;
	public static final int CMD_QUERY_TOPIC = 0xe;
	public static final int CMD_QUERY_SONG_LIST = 0xf;
	public static final int CMD_QUERY_SONG_INFO = 0x10;
	public static final int CMD_SPELL_SEARCH = 0x11;
	public static final int CMD_SEARCH_SINGER = 0x12;
	public static final int CMD_SEARCH_SONG = 0x13;
	public static final int CMD_QUERY_SONG_FROM_SINGER = 0x14;
	public static final int CMD_UPLOAD_WORKS = 0x15;
	public static final int CMD_QUERY_WORKS_INFO = 0x16;
	public static final int CMD_QUERY_WORKS_LIST = 0x17;
	public static final int CMD_DELETE_WORKS = 0x18;
	public static final int CMD_COMMENT_WORKS = 0x19;
	public static final int CMD_COMMENT_REPLY = 0x1a;
	public static final int CMD_QUERY_WORKS_COMMENT = 0x1b;
	public static final int CMD_QUERY_COMMENT_REPLY = 0x1c;
	public static final int CMD_ENCOURAGE_WORKS = 0x1d;
	public static final int CMD_CHALLENGE_LAUNCH = 0x1e;
	public static final int CMD_QUERY_CHALLENGE = 0x1f;
	public static final int CMD_QUERY_CHALLENGE_LIST = 0x20;
	public static final int CMD_QUERY_HIS_CHALLENGE_LIST = 0x21;
	public static final int CMD_CHALLENGE_VOTE = 0x22;
	/**
	 * 0x35 is declared between 0x22 and 0x23, so declaration order is not numeric order. Search by
	 * value before reusing a number.
	 */
	public static final int CMD_CHALLENGE_ALL_LIST = 0x35;
	public static final int CMD_BIND_ACCOUNT = 0x23;
	public static final int CMD_QUERY_ALL_TOPIC = 0x24;
	public static final int CMD_QUERY_HOT_WORKS = 0x25;
	public static final int CMD_QUERY_HOT_AUTHOR = 0x26;
	public static final int CMD_FIND_PERSON = 0x27;
	public static final int CMD_QUERY_WORKS_DETAIL_LIST = 0x28;
	public static final int CMD_QUERY_NEWEST = 0x29;
	public static final int CMD_FIND_OPPONENT_WORKS = 0x2a;
	public static final int CMD_LISTEN_WORKS = 0x2b;
	public static final int CMD_SET_WORKS_SHARE = 0x2c;
	public static final int CMD_GET_RECOMMEND = 0x2d;
	public static final int CMD_FIND_RINGID = 0x2e;
	public static final int CMD_FIND_PHONE_NUMBER = 0x2f;
	public static final int CMD_UPDATE_VERSION = 0x30;
	public static final int CMD_MESSAGE_SUGGESTION = 0x31;
	public static final int CMD_GET_RESPONSE_MESSAGE = 0x36;
	/**
	 * MV match IDs run 0x65 to 0x73 with no gaps, and CMD_ACTIVITY_QUERY_RULE then takes 0x74.
	 */
	public static final int CMD_MV_MATCH_SIGN_UP = 0x65;
	public static final int CMD_MV_MATCH_UPLOAD = 0x66;
	public static final int CMD_MV_MATCH_QUERY_AUTHOR_LIST = 0x67;
	public static final int CMD_MV_MATCH_VOTE = 0x68;
	public static final int CMD_MV_MATCH_DELETE = 0x69;
	public static final int CMD_MV_MATCH_COMMENT_WORKS = 0x6a;
	public static final int CMD_MV_MATCH_COMMENT_REPLY = 0x6b;
	public static final int CMD_MV_MATCH_QUERY_WORKS_COMMENT = 0x6c;
	public static final int CMD_MV_MATCH_QUERY_COMMENT_REPLY = 0x6d;
	public static final int CMD_MV_MATCH_MODIFY_SIGN_UP = 0x6e;
	public static final int CMD_MV_MATCH_QUERY_SIGN_UP = 0x6f;
	public static final int CMD_MV_MATCH_SET_WORKS_SHARE = 0x70;
	public static final int CMD_MV_MATCH_QUERY_RECOMMEND_WORKS = 0x71;
	public static final int CMD_MV_MATCH_QUERY_GAMEING_WORKS = 0x72;
	public static final int CMD_MV_MATCH_MANAGER_LOGIN = 0x73;
	public static final int CMD_ACTIVITY_QUERY_RULE = 0x74;
	/**
	 * Declared as 0xe8, 0xe7, 0xe9, out of numeric order; only the value keys the map.
	 */
	public static final int CMD_N_QUERY_SONG_BY_CODE = 0xe8;
	public static final int CMD_N_QUERY_USER_SONG_BY_CODE = 0xe7;
	public static final int CMD_N_QUERY_RECOMMEND_BY_TYPE= 0xe9;
	public static final int CMD_SEARCH_HOME = 0x56;
	public static final int CMD_HOT_HOME = 0x59;
	public static final int CMD_SUBJECT_HOME = 0x5a;
	public static final int CMD_UNREAD_HOME = 0x5b;
	public static final int CMD_USER_REMOVE_BIND = 0x5c;
	public static final int CMD_SUBJECT = 0x5d;
	public static final int CMD_NEW_HOME = 0x57;
	public static final int CMD_UPLOAD_BACKGROUND_PICKTURE = 0x32;
	public static final int CMD_DELETE_BACKGROUND_PICKTURE = 0x34;
	public static final int CMD_QUERY_BACKGROUND_PICKTURE = 0x33;
	/**
	 * 0x100 and the later 0x101 to 0x105 exceed one byte. The Integer key accepts any int, as do
	 * the decimal 2011 and the vote IDs 0x3e9 and 0x3ea.
	 */
	public static final int CMD_UPDATE_CHAT_RULE = 0x100;
	public static final int CMD_QUERY_CHAT_RULE = 0xf5;
	public static final int CMD_QUERY_SYSTEM_PROVINCE = 0x101;
	public static final int CMD_QUERY_USER_WORKS = 0x102;
	public static final int CMD_QUERY_USER_RANKING = 0x45;
	public static final int CMD_QUERY_USER_NOREAD_COUNT = 0x46;
	public static final int CMD_QUERY_TRENDS_NOREAD_COUNT = 0x47;
	public static final int CMD_QUERY_TRENDS_WORKS_LIST = 0x48;
	public static final int CMD_FIND_PHONE_FROM_IMSI = 0x49;
	public static final int CMD_QUERY_SYSTEM_NOTIFY = 0x41;
	public static final int CMD_HELP_INFO = 0x42;
	public static final int CMD_HELP_ABOUT = 0x43;
	public static final int CMD_HELP_COPYRIGHT = 0x44;
	public static final int CMD_QUERY_MAIN_BOARD = 0x3c;
	public static final int CMD_QUERY_BOUND_LIST = 0x3d;
	public static final int CMD_QUERY_ALL_SONG_BY_SPELL = 0x3e;
	public static final int CMD_QUERY_ALL_SINGER_BY_SPELL = 0x3f;
	public static final int CMD_QUERY_ALL_TOPIC_SONG_CODE = 0x40;
	/**
	 * The _EX variants reuse the paths of 0x3e, 0x3f and 0x40. The map gives each pair the same
	 * URL, so the two IDs differ only for callers that tell them apart.
	 */
	public static final int CMD_QUERY_ALL_SONG_BY_SPELL_EX = 0x4a;
	public static final int CMD_QUERY_ALL_SINGER_BY_SPELL_EX = 0x4b;
	public static final int CMD_QUERY_ALL_TOPIC_SONG_CODE_EX = 0x4c;
	public static final int CMD_QUERY_USER_BOARD_LIST = 0x4d;
	public static final int CMD_QUERY_USER_IS_ATTENTION = 0x4e;
	/**
	 * 0x86 sits apart from the other CRBT IDs, which run 0x4f to 0x54.
	 */
	public static final int CMD_QUERY_IS_CRBT_USER = 0x86;
	public static final int CMD_QUERY_USER_IS_CRBTED = 0x4f;
	public static final int CMD_SET_USER_OPEN_CRBT = 0x50;
	public static final int CMD_SET_USER_CLOSE_CRBT = 0x51;
	public static final int CMD_UPLOAD_USER_CRBT = 0x52;
	public static final int CMD_SEND_VERIFY_CODE = 0x53;
	public static final int CMD_CHECK_VERIFY_CODE = 0x54;
	public static final int CMD_QUERY_NOREAD_COMMEND = 0x55;
	public static final int CMD_GET_FILE_LENGTH = 0x5e;
	public static final int CMD_QUERY_SAY_STAR = 0xda;
	public static final int CMD_QUERY_WORKS_BY_TYPE = 0x84;
	public static final int CMD_POPULARIZE_LIST = 0x78;
	public static final int CMD_POPULARIZE_ZONE = 0x79;
	public static final int CMD_POPULARIZE_ENTRIES = 0x7a;
	public static final int CMD_SING_UP_FOR = 0x7b;
	public static final int CMD_CHECK_USER = 0x7e;
	/**
	 * Written with an upper-case hex digit; 0x7D is 125, between 0x7c and 0x7e.
	 */
	public static final int CMD_ACTIVED_USER = 0x7D;
	public static final int CMD_POPULARIZE_VOTE = 0x7c;
	public static final int CMD_POPULARIZE_SYNOPSIS = 0x7f;
	public static final int CMD_POPULARIZE_RILES = 0x80;
	public static final int CMD_INVOLVED_ACTIVITYS = 0x81;
	public static final int CMD_HOME_POPULARIZE_LOGO = 0x82;
	public static final int CMD_QUERY_WORKS_TYPE = 0x83;
	public static final int CMD_QUERY_BOARD_LOGO_LIST = 0x85;
	public static final int CMD_QUERY_ALL_WORKS_LISST = 0xc8;
	public static final int CMD_QUERY_POPULARIZE_MUSIC_LIST = 0xc9;
	public static final int CMD_QUERY_DEL_NOTIFY = 0xca;
	public static final int CMD_QUERY_REPORT = 0xcb;
	public static final int CMD_QUERY_DAILY_STAR = 0xcc;
	public static final int CMD_ORDING_SUBSCRIBE = 0x88;
	public static final int CMD_SEND_SUBSCRIBE_SMS = 0x87;
	public static final int CMD_QUERY_HOME_LOGOS = 0xcd;
	public static final int CMD_QUERY_COMMENT_TRENDS = 0xd0;
	public static final int CMD_QUERY_PARAMTER_VALUE = 0xd1;
	public static final int CMD_KB_EXCHANGER_FLOWER = 0xd2;
	public static final int CMD_QUERY_WORKS_TRENDS = 0xcf;
	public static final int CMD_QUERY_ACTIVITY_MAKE = 0xce;
	public static final int CMD_EDIT_USER_PROVINCE = 0xd3;
	public static final int CMD_REGISTE_VISITOR = 0xd4;
	public static final int CMD_REGISTE_WEIBO = 0xd5;
	public static final int CMD_USERNAME_LOGON = 0xd6;
	public static final int CMD_KALAOK_INFORM = 0xd9;
	public static final int CMD_QUERY_CHILDREN_MV = 0xdb;
	public static final int CMD_QUERY_CHILDREN_MV_VOTE = 0xdc;
	public static final int CMD_QUERY_CHILDREN_MV_VOTE_PHONE = 0xdd;
	public static final int CMD_QUERY_CHILDREN_MV_GET_PHONE = 0xde;
	public static final int CMD_QUERY_CHILDREN_MV_SEARCH = 0xdf;
	public static final int CMD_QUERY_HOME_RECOMMEND = 0xe0;
	public static final int CMD_QUERY_QUESTION_ANSWER = 0xe2;
	public static final int CMD_REGIST_ACK_USER = 0xE1;
	public static final int CMD_EDIT_USERNAME_PASSWORD =0xE3;
	public static final int CMD_CHRISTMAS = 0xe4;
	public static final int CMD_CHRISTMAS_WORKS = 0xe5;
	public static final int CMD_CHRISTMAS_SHARE = 0xe6;
	public static final int CMD_ACHIEVEMENT = 0xea;
	public static final int CMD_ZONE_BG_CHANGED = 0xEB;
	public static final int CMD_HOT_TOP_LIST = 0xEC;
	public static final int CMD_UPLOAD_FILE = 0xed;

	public static final int CMD_DELETE_USER_TRENDINFOS = 0x105;

	public static final int CMD_QUERY_USER_TRENDINFOS = 0x104;
	public static final int CMD_SET_STICKY_TYPE = 0x103;
	public static final int CMD_HOME_TAG = 0xee;
	public static final int CMD_PLAYING_VOTE = 0xef;


	public static final int CMD_STATISTICS_PAGE = 0xf2;
	public static final int CMD_STATISTICS_ACTION = 0xf3;
	
	public static final int CMD_SEACH_KEY_RECOMMEND = 0xf0;
	public static final int CMD_INSEART_SEARCH_KEY = 0xf1;
	public static final int CMD_GET_REMOTE_TIME= 0xf4;

	public static final int CMD_FIND_SOUND_TEACHER_HOME = 0xd7;
	public static final int CMD_FIND_SOUND_TEACHER_VOTE = 0xd8;

	/**
	 * Decimal 1001 and 1002, the largest IDs after 2011. Both map to absolute URLs on VOTE_HOST.
	 */
	public static final int CMD_QUERY_VOTER_LIST = 0x3e9;
	public static final int CMD_VOTER_VOTE = 0x3ea;

	public static String getCommandURL(int cmd) {
		// This class never resets the cache once it is assigned. The table is therefore built at
		// most once unless other code sets the field back to null.
		if (commandUrlCache == null){
			commandUrlCache = buildCommandUrlMap();
		}
			
		// cmd is boxed to Integer for the lookup. An unknown ID returns null rather than throwing,
		// so callers check the result before using it as a URL.
		String url = commandUrlCache.get(cmd);
		return url;
	}

	/**
	 * Builds a fresh map on each call, running every path through getFullURL so relative entries
	 * gain the SERVER_HOST root and absolute ones pass through. Each put pairs one CMD_ ID with
	 * one URL. Several IDs may share a URL (0x3c, 0x57 and 0x59 all get the main-board path), but
	 * a repeated ID keeps only its last put.
	 */
	protected static HashMap<Integer, String> buildCommandUrlMap() {
		HashMap<Integer, String> newHashMap = new HashMap<Integer, String>();
		
		// Put first. Its key is decimal 2011, unlike the hex IDs that follow.
		newHashMap.put(CMD_APP_MULT_CMD, getFullURL(URI_APP_MULT_CMD));
		
		newHashMap.put(CMD_USER_REGISTE,getFullURL(URI_USER_REGISTE));
		newHashMap.put(CMD_USER_LOGIN,getFullURL(URI_USER_LOGIN));
		newHashMap.put(CMD_QUERY_USER_INFO,getFullURL(URI_QUERY_USER_INFO));
		newHashMap.put(CMD_MODIFY_USER_INFO,getFullURL(URI_MODIFY_USER_INFO));
		newHashMap.put(CMD_QUERY_PLAYER_INFO,getFullURL(URI_QUERY_PLAYER_INFO));
		newHashMap.put(CMD_QUERY_ACHIEVEMENT,getFullURL(URI_QUERY_ACHIEVEMENT));
		newHashMap.put(CMD_FOLLOW_USER,getFullURL(URI_FOLLOW_USER));
		newHashMap.put(CMD_QUERY_FOLLOW_LIST,getFullURL(URI_QUERY_FOLLOW_LIST));
		newHashMap.put(CMD_QUERY_FANS_LIST,getFullURL(URI_QUERY_FANS_LIST));
		// Comes from an absolute constant and is stored unchanged, so this entry points at the
		// upload host rather than SERVER_HOST.
		newHashMap.put(CMD_UPLOAD_PICTURE ,getFullURL(URI_UPLOAD_PICTURE));
		newHashMap.put(CMD_DELETE_PICTURE ,getFullURL(URI_DELETE_PICTURE));
		newHashMap.put(CMD_QUERY_PICTURE_LIST ,getFullURL(URI_QUERY_PICTURE_LIST));
		newHashMap.put(CMD_QUERY_ALL_TOPIC ,getFullURL(URI_QUERY_ALL_TOPIC));
		newHashMap.put(CMD_QUERY_TOPIC_CLASS ,getFullURL(URI_QUERY_TOPIC_CLASS));
		newHashMap.put(CMD_QUERY_TOPIC ,getFullURL(URI_QUERY_TOPIC));
		newHashMap.put(CMD_QUERY_SONG_LIST ,getFullURL(URI_QUERY_SONG_LIST));
		newHashMap.put(CMD_QUERY_SONG_INFO ,getFullURL(URI_QUERY_SONG_INFO));
		newHashMap.put(CMD_SPELL_SEARCH ,getFullURL(URI_SPELL_SEARCH));
		newHashMap.put(CMD_SEARCH_SINGER ,getFullURL(URI_SEARCH_SINGER));
		newHashMap.put(CMD_SEARCH_SONG ,getFullURL(URI_SEARCH_SONG));
		newHashMap.put(CMD_QUERY_SONG_FROM_SINGER ,getFullURL(URI_QUERY_SONG_FROM_SINGER));
		newHashMap.put(CMD_UPLOAD_WORKS ,getFullURL(URI_UPLOAD_WORKS));
		newHashMap.put(CMD_QUERY_WORKS_INFO ,getFullURL(URI_QUERY_WORKS_INFO));
		newHashMap.put(CMD_QUERY_WORKS_LIST ,getFullURL(URI_QUERY_WORKS_LIST));
		newHashMap.put(CMD_DELETE_WORKS ,getFullURL(URI_DELETE_WORKS));
		newHashMap.put(CMD_COMMENT_WORKS ,getFullURL(URI_COMMENT_WORKS));
		newHashMap.put(CMD_COMMENT_REPLY ,getFullURL(URI_COMMENT_REPLY));
		newHashMap.put(CMD_QUERY_WORKS_COMMENT ,getFullURL(URI_QUERY_WORKS_COMMENT));
		newHashMap.put(CMD_QUERY_COMMENT_REPLY ,getFullURL(URI_QUERY_COMMENT_REPLY));
		newHashMap.put(CMD_ENCOURAGE_WORKS ,getFullURL(URI_ENCOURAGE_WORKS));
		newHashMap.put(CMD_CHALLENGE_LAUNCH ,getFullURL(URI_CHALLENGE_LAUNCH));
		newHashMap.put(CMD_QUERY_CHALLENGE ,getFullURL(URI_QUERY_CHALLENGE));
		newHashMap.put(CMD_QUERY_CHALLENGE_LIST ,getFullURL(URI_QUERY_CHALLENGE_LIST));
		newHashMap.put(CMD_QUERY_HIS_CHALLENGE_LIST ,getFullURL(URI_QUERY_HIS_CHALLENGE_LIST));
		newHashMap.put(CMD_CHALLENGE_VOTE ,getFullURL(URI_CHALLENGE_VOTE));
		newHashMap.put(CMD_CHALLENGE_ALL_LIST ,getFullURL(URI_CHALLENGE_ALL_LIST));
		newHashMap.put(CMD_BIND_ACCOUNT ,getFullURL(URI_BIND_ACCOUNT));
		newHashMap.put(CMD_QUERY_HOT_WORKS ,getFullURL(URI_QUERY_HOT_WORKS));
		newHashMap.put(CMD_QUERY_HOT_AUTHOR ,getFullURL(URI_QUERY_HOT_AUTHOR));
		newHashMap.put(CMD_FIND_PERSON ,getFullURL(URI_FIND_PERSON));
		newHashMap.put(CMD_QUERY_WORKS_DETAIL_LIST ,getFullURL(URI_QUERY_WORKS_DETAIL_LIST));
		newHashMap.put(CMD_QUERY_NEWEST ,getFullURL(URI_QUERY_NEWEST));
		newHashMap.put(CMD_FIND_OPPONENT_WORKS ,getFullURL(URI_FIND_OPPONENT_WORKS));
		newHashMap.put(CMD_LISTEN_WORKS ,getFullURL(URI_LISTEN_WORKS));
		newHashMap.put(CMD_SET_WORKS_SHARE ,getFullURL(URI_SET_WORKS_SHARE));
		newHashMap.put(CMD_GET_RECOMMEND ,getFullURL(URI_GET_RECOMMEND));
		newHashMap.put(CMD_FIND_RINGID ,getFullURL(URI_FIND_RINGID));
		newHashMap.put(CMD_FIND_PHONE_NUMBER, getFullURL(URI_FIND_PHONE_NUMBER));
		newHashMap.put(CMD_UPDATE_VERSION, getFullURL(URI_UPDATE_VIERSION));
		newHashMap.put(CMD_MESSAGE_SUGGESTION, getFullURL(URI_MESSAGE_SUGGESTION));
		newHashMap.put(CMD_GET_RESPONSE_MESSAGE,
				getFullURL(URI_GET_RESPONSE_MESSAGE));
		// MV秀场
		newHashMap.put(CMD_MV_MATCH_SIGN_UP ,getFullURL(URI_MV_MATCH_SIGN_UP));
		newHashMap.put(CMD_MV_MATCH_UPLOAD ,getFullURL(URI_MV_MATCH_UPLOAD));
		newHashMap.put(CMD_MV_MATCH_QUERY_AUTHOR_LIST ,getFullURL(URI_MV_MATCH_QUERY_AUTHOR_LIST));
		newHashMap.put(CMD_MV_MATCH_VOTE ,getFullURL(URI_MV_MATCH_VOTE));
		newHashMap.put(CMD_MV_MATCH_DELETE ,getFullURL(URI_MV_MATCH_DELETE));
		newHashMap.put(CMD_MV_MATCH_COMMENT_WORKS ,getFullURL(URI_MV_MATCH_COMMENT_WORKS));
		newHashMap.put(CMD_MV_MATCH_COMMENT_REPLY ,getFullURL(URI_MV_MATCH_COMMENT_REPLY));
		newHashMap.put(CMD_MV_MATCH_QUERY_WORKS_COMMENT ,getFullURL(URI_MV_MATCH_QUERY_WORKS_COMMENT));
		newHashMap.put(CMD_MV_MATCH_QUERY_COMMENT_REPLY ,getFullURL(URI_MV_MATCH_QUERY_COMMENT_REPLY));
		newHashMap.put(CMD_MV_MATCH_MODIFY_SIGN_UP ,getFullURL(URI_MV_MATCH_MODIFY_SIGN_UP));
		newHashMap.put(CMD_MV_MATCH_QUERY_SIGN_UP ,getFullURL(URI_MV_MATCH_QUERY_SIGN_UP));
		newHashMap.put(CMD_MV_MATCH_SET_WORKS_SHARE ,getFullURL(URI_MV_MATCH_SET_WORKS_SHARE));
		newHashMap.put(CMD_MV_MATCH_QUERY_RECOMMEND_WORKS ,getFullURL(URI_MV_MATCH_QUERY_RECOMMEND_WORKS));
		newHashMap.put(CMD_MV_MATCH_QUERY_GAMEING_WORKS ,getFullURL(URI_MV_MATCH_QUERY_GAMEING_WORKS));
		newHashMap.put(CMD_MV_MATCH_MANAGER_LOGIN ,getFullURL(URI_MV_MATCH_MANAGER_LOGIN));
		// A relative HTML page path, so the entry is a page URL on SERVER_HOST rather than an API
		// path.
		newHashMap.put(CMD_ACTIVITY_QUERY_RULE ,getFullURL(URI_ACTIVITY_QUERY_RULE));
		// This entry and the two below all point at URI_QUERY_MAIN_BOARD under three different
		// IDs; the blank line does not separate them in the map.
		newHashMap.put(CMD_HOT_HOME, getFullURL(URI_QUERY_MAIN_BOARD));

		newHashMap.put(CMD_QUERY_MAIN_BOARD, getFullURL(URI_QUERY_MAIN_BOARD));
		newHashMap.put(CMD_NEW_HOME, getFullURL(URI_QUERY_MAIN_BOARD));
		newHashMap.put(CMD_QUERY_BOUND_LIST ,getFullURL(URI_QUERY_BOUND_LIST));

		newHashMap.put(CMD_QUERY_ALL_SONG_BY_SPELL ,getFullURL(URI_QUERY_ALL_SONG_BY_SPELL));
		newHashMap.put(CMD_QUERY_ALL_TOPIC_SONG_CODE ,getFullURL(URI_QUERY_ALL_TOPIC_SONG_CODE));
		newHashMap.put(CMD_QUERY_ALL_SINGER_BY_SPELL ,getFullURL(URI_QUERY_ALL_SINGER_BY_SPELL));
		// Each _EX ID is put with the same path as its base ID three lines above, so both resolve
		// to one URL.
		newHashMap.put(CMD_QUERY_ALL_SONG_BY_SPELL_EX ,	getFullURL(URI_QUERY_ALL_SONG_BY_SPELL));
		newHashMap.put(CMD_QUERY_ALL_TOPIC_SONG_CODE_EX ,getFullURL(URI_QUERY_ALL_TOPIC_SONG_CODE));
		newHashMap.put(CMD_QUERY_ALL_SINGER_BY_SPELL_EX ,getFullURL(URI_QUERY_ALL_SINGER_BY_SPELL));
		newHashMap.put(CMD_QUERY_SYSTEM_NOTIFY ,getFullURL(URI_QUERY_SYSTEM_NOTIFY));
		newHashMap.put(CMD_QUERY_USER_RANKING, getFullURL(URI_QUERY_USER_RANKING));
		newHashMap.put(CMD_QUERY_USER_NOREAD_COUNT,getFullURL(URI_QUERY_USER_NOREAD_COUNT));
		newHashMap.put(CMD_QUERY_TRENDS_NOREAD_COUNT,getFullURL(URI_QUERY_TRENDS_NOREAD_COUNT));
		newHashMap.put(CMD_QUERY_TRENDS_WORKS_LIST, getFullURL(URI_QUERY_TRENDS_WORKS_LIST));
		newHashMap.put(CMD_FIND_PHONE_FROM_IMSI, getFullURL(URI_FIND_PHONE_FROM_IMSI));
		newHashMap.put(CMD_HELP_INFO, getFullURL(URI_HELP_INFO));
		newHashMap.put(CMD_HELP_ABOUT, getFullURL(URI_HELP_ABOUT));
		newHashMap.put(CMD_HELP_COPYRIGHT, getFullURL(URI_HELP_COPYRIGHT));
		newHashMap.put(CMD_QUERY_USER_BOARD_LIST, getFullURL(URI_QUERY_USER_BOARD_LIST));
		newHashMap.put(CMD_QUERY_USER_IS_ATTENTION, getFullURL(URI_QUERY_USER_IS_ATTENTION));
		// CRBT entries come from absolute constants on the upload host and pass through getFullURL
		// unchanged.
		newHashMap.put(CMD_QUERY_IS_CRBT_USER, getFullURL(URI_QUERY_IS_CRBT_USER));
		newHashMap.put(CMD_QUERY_USER_IS_CRBTED,getFullURL(URI_QUERY_USER_IS_CRBTED));
		
		newHashMap.put(CMD_SET_USER_OPEN_CRBT, getFullURL(URI_SET_USER_OPEN_CRBT));
		newHashMap.put(CMD_SET_USER_CLOSE_CRBT, getFullURL(URI_SET_USER_CLOSE_CRBT));
		newHashMap.put(CMD_UPLOAD_USER_CRBT, getFullURL(URI_UPLOAD_USER_CRBT));
		newHashMap.put(CMD_SEND_VERIFY_CODE, getFullURL(URI_SEND_VIRIFY_CODE));
		// The verify-code check uses the constant declared near the top of the class rather than
		// one from the CRBT group, though both are on the upload host.
		newHashMap.put(CMD_CHECK_VERIFY_CODE , getFullURL(URI_CHECK_VIRIFY_CODE));
		newHashMap.put(CMD_QUERY_NOREAD_COMMEND , getFullURL(URI_QUERY_NOREAD_COMMENT));
		// Home-screen IDs draw on URL_CMD_ constants. The prefix makes no difference: these
		// resolve exactly like the URI_ constants.
		newHashMap.put(CMD_SEARCH_HOME, getFullURL(URL_CMD_SEARCH_HOME));

		newHashMap.put(CMD_SUBJECT_HOME, getFullURL(URL_CMD_SUBJECT_HOME));
		// Same path as the CMD_QUERY_NOREAD_COMMEND entry above, under a different ID.
		newHashMap.put(CMD_UNREAD_HOME, getFullURL(URL_CMD_UNREAD_HOME));
		newHashMap.put(CMD_SUBJECT, getFullURL(URL_CMD_SUBJECT));
		newHashMap.put(CMD_USER_REMOVE_BIND, getFullURL(URI_USER_REMOVE_BIND));
		newHashMap.put(CMD_GET_FILE_LENGTH, getFullURL(URL_CMD_GET_PATH_LENGTH));
		newHashMap.put(CMD_QUERY_BOARD_LOGO_LIST,
				getFullURL(URI_QUERY_BOARD_LOGO_LIST));
		newHashMap.put(CMD_QUERY_WORKS_TYPE, getFullURL(URI_QUERY_WORKS_TYPE));
		newHashMap.put(CMD_QUERY_WORKS_BY_TYPE,
				getFullURL(URI_QUERY_WORKS_BY_TYPE));
		// ############活动#############

		newHashMap.put(CMD_POPULARIZE_LIST,getFullURL(URL_CMD_POPULARIZE_LIST));
		newHashMap.put(CMD_POPULARIZE_ZONE,getFullURL(URL_CMD_POPULARIZE_ZONE));
		newHashMap.put(CMD_POPULARIZE_ENTRIES,getFullURL(URL_CMD_POPULARIZE_ENTRIES));
		newHashMap.put(CMD_SING_UP_FOR,getFullURL(URL_CMD_SING_UP_FOR));
		newHashMap.put(CMD_CHECK_USER, getFullURL(URL_CMD_CHECK_USER));
		newHashMap.put(CMD_ACTIVED_USER, getFullURL(URL_CMD_ACTIVED_USER));
		newHashMap.put(CMD_POPULARIZE_VOTE,getFullURL(URL_CMD_POPULARIZE_VOTE));
		newHashMap.put(CMD_INVOLVED_ACTIVITYS,getFullURL(URL_CMD_INVOLVED_ACTIVITYS));
		newHashMap.put(CMD_QUERY_HOME_RECOMMEND, getFullURL(URI_QUERY_HOME_RECOMMEND));
		newHashMap.put(CMD_QUERY_ALL_WORKS_LISST,getFullURL(URI_QUERY_ALL_WORKS_LIST));
		newHashMap.put(CMD_N_QUERY_SONG_BY_CODE,getFullURL(URI_N_QUERY_SONG_BY_CODE));
		newHashMap.put(CMD_N_QUERY_USER_SONG_BY_CODE,getFullURL(URI_N_QUERY_USER_SONG_BY_CODE));
		newHashMap.put(CMD_N_QUERY_RECOMMEND_BY_TYPE,getFullURL(URI_N_QUERY_RECOMMENDS_BY_TYPE));
		newHashMap.put(CMD_QUERY_POPULARIZE_MUSIC_LIST,	getFullURL(URL_CMD_QUERY_POPULARIZE_MUSIC_LIST));
		newHashMap.put(CMD_QUERY_DEL_NOTIFY,getFullURL(URL_CMD_QUERY_DEL_NOTIFY));
		newHashMap.put(CMD_QUERY_REPORT, getFullURL(URL_CMD_QUERY_REPORT));
		newHashMap.put(CMD_QUERY_DAILY_STAR, getFullURL(URL_CMD_QUERY_DAILY_STAR));

		newHashMap.put(CMD_HOME_POPULARIZE_LOGO, getFullURL(URL_CMD_HOME_POPULARIZE_LOGO));
		// Same path as the CMD_HOME_POPULARIZE_LOGO entry just above, stored a second time under
		// 0xcd.
		newHashMap.put(CMD_QUERY_HOME_LOGOS, getFullURL(URL_CMD_QUERY_HOME_LOGOS));
		newHashMap.put(CMD_QUERY_ACTIVITY_MAKE, getFullURL(URL_CMD_QUERY_ACTIVITY_MAKE));
		newHashMap.put(CMD_ORDING_SUBSCRIBE, getFullURL(URI_ORDING_SUBSCRIBE));
		newHashMap.put(CMD_SEND_SUBSCRIBE_SMS, getFullURL(URI_SEND_SUBSCRIBE_SMS));
		newHashMap.put(CMD_QUERY_COMMENT_TRENDS, getFullURL(URI_QUERY_COMMENT_TRENDS));
		newHashMap.put(CMD_QUERY_PARAMTER_VALUE, getFullURL(URI_QUERY_PARAMTER_VALUE));
		newHashMap.put(CMD_KB_EXCHANGER_FLOWER, getFullURL(URI_KB_EXCHANGER_FLOWER));
		newHashMap.put(CMD_QUERY_WORKS_TRENDS, getFullURL(URI_QUERY_WORKS_TRENDS));
		newHashMap.put(CMD_EDIT_USER_PROVINCE, getFullURL(URI_EDIT_USER_PROVINCE));
		newHashMap.put(CMD_REGISTE_VISITOR, getFullURL(URI_REGISTE_VISITOR));
		newHashMap.put(CMD_REGISTE_WEIBO, getFullURL(URI_REGISTE_WEIBO));
		newHashMap.put(CMD_USERNAME_LOGON, getFullURL(URI_USERNAME_LOGON));
		newHashMap.put(CMD_KALAOK_INFORM, getFullURL(URI_KALAOK_INFORM));
		newHashMap.put(CMD_FIND_SOUND_TEACHER_HOME,	getFullURL(URL_CMD_FIND_SOUND_TEACHER_HOME));
		newHashMap.put(CMD_FIND_SOUND_TEACHER_VOTE,	getFullURL(URL_CMD_FIND_SOUND_TEACHER_VOTE));
		newHashMap.put(CMD_QUERY_SAY_STAR, getFullURL(URL_CMD_QUERY_SAY_STAR));
		newHashMap.put(CMD_QUERY_QUESTION_ANSWER, getFullURL(URI_QUERY_QUESTION_ANSWER));
		newHashMap.put(CMD_REGIST_ACK_USER, getFullURL(URI_REGIST_ACK_USER));
		newHashMap.put(CMD_EDIT_USERNAME_PASSWORD, getFullURL(URI_EDIT_USERNAME_PASSWORD));
		newHashMap.put(CMD_CHRISTMAS, getFullURL(URL_CMD_CHRISTMAS));
		// Same path as the CMD_QUERY_WORKS_LIST entry.
		newHashMap.put(CMD_CHRISTMAS_WORKS, getFullURL(URL_CMD_CHRISTMAS_WORKS));
		newHashMap.put(CMD_CHRISTMAS_SHARE, getFullURL(URL_CMD_CHRISTMAS_SHARE));
		newHashMap.put(CMD_ACHIEVEMENT, getFullURL(URL_CMD_ACHIEVEMENT));
		newHashMap.put(CMD_QUERY_USER_WORKS, getFullURL(URI_QUERY_USER_WORKS));
		newHashMap.put(CMD_SET_STICKY_TYPE, getFullURL(URI_SET_STICKY_TYPE));
		newHashMap.put(CMD_ZONE_BG_CHANGED, getFullURL(URL_CMD_ZONE_BG_CHANGED));
		newHashMap.put(CMD_HOT_TOP_LIST, getFullURL(URL_CMD_HOT_TOP_LIST));
		
		newHashMap.put(CMD_UPLOAD_FILE , getFullURL(URI_UPLOAD_FILE));
		newHashMap.put(CMD_HOME_TAG, getFullURL(URL_CMD_HOME_TAG));
		newHashMap.put(CMD_PLAYING_VOTE, getFullURL(URL_CMD_PLAYING_VOTE));
		
		// Absolute on VOTE_HOST port 8180. The host was fixed when the class loaded, so these
		// entries reflect the kalaok.vote.host property as it was read then.
		newHashMap.put(CMD_QUERY_CHILDREN_MV, getFullURL(URL_CMD_QUERY_CHILDREN_MV));
		newHashMap.put(CMD_QUERY_CHILDREN_MV_VOTE, getFullURL(URL_CMD_QUERY_CHILDREN_MV_VOTE));
		newHashMap.put(CMD_QUERY_CHILDREN_MV_VOTE_PHONE, getFullURL(URL_CMD_QUERY_CHILDREN_MV_VOTE_PHONE));
		newHashMap.put(CMD_QUERY_CHILDREN_MV_GET_PHONE, getFullURL(URL_CMD_QUERY_CHILDREN_MV_GET_PHONE));
		newHashMap.put(CMD_QUERY_CHILDREN_MV_SEARCH, getFullURL(URL_CMD_QUERY_CHILDREN_MV_SEARCH));
		
		newHashMap.put(CMD_STATISTICS_PAGE, getFullURL(URL_CMD_STATISTICS_PAGE));
		newHashMap.put(CMD_STATISTICS_ACTION, getFullURL(URL_CMD_STATISTICS_ACTION));
		
		newHashMap.put(CMD_SEACH_KEY_RECOMMEND, getFullURL(URI_SEACH_KEY_RECOMMEND));
		newHashMap.put(CMD_INSEART_SEARCH_KEY, getFullURL(URI_INSEART_SEARCH_KEY));
		newHashMap.put(CMD_GET_REMOTE_TIME, getFullURL(URI_GET_REMOTE_TIME));
		newHashMap.put(CMD_QUERY_CHAT_RULE, getFullURL(URI_QUERY_CHAT_RULE));
		newHashMap.put(CMD_UPDATE_CHAT_RULE, getFullURL(URI_UPDATE_CHAT_RULE));
		newHashMap.put(CMD_QUERY_SYSTEM_PROVINCE, getFullURL(URI_QUERY_SYSTEM_PROVINCE));

		// The last additions are the vote-system URLs on port 8580 and the two trends IDs 0x104
		// and 0x105.
		newHashMap.put(CMD_QUERY_VOTER_LIST, getFullURL(URI_QUERY_VOTER_LIST));
		newHashMap.put(CMD_VOTER_VOTE, getFullURL(URI_VOTER_VOTE));
		newHashMap.put(CMD_QUERY_USER_TRENDINFOS, getFullURL(URI_QUERY_USER_TRENDINFOS));
		newHashMap.put(CMD_DELETE_USER_TRENDINFOS, getFullURL(URI_DELETE_USER_TRENDINFOS));

		return newHashMap;
	}

	// END 指令ID段
	// ============================================================

	public static String getStatusString(Resources resource, int arrayID,
			int status) {
		// Converts the code with String.valueOf, so -1 becomes "-1" and matches an entry whose key
		// is written "-1". A resource key with leading zeros, such as "007", would not match 7.
		return getStatusString(resource, arrayID, String.valueOf(status));
	}

	/**
	 * Same lookup with inMappedIgnored false. An unmatched code returns null, while an empty code
	 * or empty array returns "".
	 */
	public static String getStatusString(Resources resource, int arrayID,
			String status) {
		return getStatusString(resource, arrayID, status, false);
	}

	/**
	 * Scans the string array arrayID for an entry whose text before the last colon equals status,
	 * ignoring case, and returns the text after that colon. With entries {"0:ok", "-2:busy"},
	 * status "-2" gives "busy". An empty status or array returns "". A code with no matching entry
	 * returns null, or the fixed unknown-error text when inMappedIgnored is true.
	 */
	public static String getStatusString(Resources resource, int arrayID,
			String status, boolean inMappedIgnored) {
		String ret = null;
		// The array is fetched before the empty checks. An arrayID with no such resource therefore
		// throws Resources.NotFoundException even when status is empty.
		String[] entrys = resource.getStringArray(arrayID);
		String key = null;
		String value = null;
		// A null or empty status returns before the loop, so equalsIgnoreCase below never receives
		// null.
		if (status == null || status.length() == 0 || entrys == null
				|| entrys.length == 0) {
			return "";
		}
		// 资源条目格式为 "状态码:描述"
		final Pattern RES_DEF_PTN = Pattern
				.compile("(.*)\\:(.*)");
		// Both groups are greedy, so the split falls at the last colon. "a:b:c" gives key "a:b"
		// and value "c", and "5:" gives key "5" with an empty value. The pattern is compiled again
		// on every call.
		for (String entry : entrys) {
			Matcher m = RES_DEF_PTN.matcher(entry);
			// An entry with no colon has no match and is skipped without error.
			boolean find = m.find();
			if (find) {
				key = m.group(1);
				// The loop breaks on the first match, so a later entry with the same key is
				// ignored. Matching ignores case, so "E1" matches a key written "e1".
				if (status.equalsIgnoreCase(key)) {
					// now, we got it
					value = m.group(2);
					break;
				}
			}
		}
		// value stays null when no entry matched. A matched entry with nothing after the colon
		// yields "", which is returned as is and does not trigger the fallback.
		ret = value;
		if (ret == null) {
			// The fallback text is used only when a caller passes true to this four-argument form.
			// The shorter overloads always pass false.
			if (inMappedIgnored) {
				ret = "发生未知错误";
			}
		}
		return ret;
	}
}
