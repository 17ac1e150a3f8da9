/*
 * Holds the relative endpoint paths as string constants, grouped by the prefixes ott_client,
 * am_client (three paths) and sms_ability (one path). None includes a scheme or host, so each
 * forms a full address only once it is joined to one. Fields of an interface are implicitly public
 * static final, so the explicit final changes nothing, and any class implementing the interface
 * can use the names unqualified.
 */
package com.example.ottweb.utils.http;

/**
 * QUERY_BILLBORD_BYID and QUERY_BILLBOARD_BY_ID differ only in spelling but point to different
 * paths under different prefixes, so pick by value rather than by name.
 */
public interface ActionUrl {

	/** 用户登录 **/
	final String USER_LOGIN = "ott_client/user_login";
	
	/** 手机号登录 **/
	final String USER_LOGIN_MOBILE = "ott_client/login_by_mobile";
	
	/**
	 * 获取推荐歌手
	 */
	final String GET_RECOMMAND_SINGER = "ott_client/query_song_library";
	
	
	/** 用户注册 **/
	final String USER_REGISTER = "ott_client/register_by_mobile";

	/** 获取作品列表信息 **/
	final String QUERY_LIST_INFO = "ott_client/query_phb_info";

	/** 查询歌手歌曲 **/
	final String QUERY_SONG_BI_SINGERID = "ott_client/query_song_by_singerId";

	/** 用户签到 **/
	final String SIGN_SYSTEM = "ott_client/user_sign_system";

	/** 查询收藏记录 **/
	final String QUERY_COLLECT_FAV = "ott_client/query_fav_record";
	
	/** 删除我的最爱榜单 **/
	final String DELECT_FAV_BILLBORD_BYID = "ott_client/del_fav_record";

	/** 查询榜单榜单列表 **/
	final String QUERY_ALL_TOPIC = "ott_client/query_sub_prefecture";
    
	/**
	 * 查询歌手信息
	 */
	final String QUERY_SINGER_LIST="ott_client/query_singerlist";
	
	/**
	 * 查询歌手歌曲列表
	 */
	final String QUERY_SINGER_SONG="ott_client/query_singer_songlis";
	
	
	/** 查询推荐专题 **/
	final String QUERY_COMMAND_RAN = "ott_client/query_topic_by_topicId";

	/** 搜索歌曲接口 **/
	final String SEARCH_SONG = "ott_client/search";

	/** 通过榜单ID查询歌曲列表 **/
	final String QUERY_BILLBORD_BYID = "ott_client/query_billboard_by_billboardId";

	/** 通過歌曲ID查詢歌曲信息 **/
	final String QUERY_SONGINFO = "ott_client/query_songinfo";

	/** 发送歌词来源，歌手图片来源接口（个人中心） **/
	final String QUERY_SONG_LRC_SOURCE = "am_client/query_lrcsource_singerimg";

	/** 发送模板短信 **/
	final String SEND_TEMPLATE_SMS = "sms_ability/send_templatesms";

	/** 重置密码 **/
	final String RESET_PASSWORD = "ott_client/reset_pwd";

	/** 注册页-点击版权声明 给服务器发记录（记录用户是否阅读了版权声明） **/
	final String SAVE_FILE = "ott_client/save_file";

	/** 通过ID 查询详情 –公益视频 –KTV –专辑 **/
	final String QUERY_BILLBOARD_BY_ID = "am_client/query_topic_by_id";

	/** 收藏接口 **/
	final String COLLECT_FAV = "ott_client/save_fav_record";

	/** 保存用户播放记录 **/
	final String SAVE_MY_RECORD = "ott_client/save_vod_record";

	/** 主界面接口 **/
	final String QUERY_HOME = "ott_client/query_index_info";

	/** 获取排行榜列表数据 **/
	final String QUERY_RANKING = "ott_client/query_ranking";

	/** 保存用户播放历史记录 **/
	final String ADD_PLAY_HISTORY = "ott_client/save_play_history";
	
	/** 查询播放历史记录 **/
	final String QUERY_PLAY_HISTORY = "ott_client/query_play_history";
	
	/**
	 * OTT获取版本更新接口
	 */
	final String UPDATE_VERSION = "am_client/get_version";
}
