/*
 * Declares the integer command IDs that HttpProtocol.getCommandURL maps to endpoint URLs.
 * HttpProtocol implements this interface, so it uses these names without qualification.
 */
package com.example.ottweb.utils.http;

public interface ProtocolCMD {

	/**
	 * http 分类定义
	 */
	static final int CMD_QUERY_HOME = 0x101;

	static final int CMD_GET_RECOMMAND_SINGER = 0x102;

	static final int CMD_QUERY_COMMAND_RAN = 0x103;

	static final int CMD_QUERY_ALL_TOPIC = 0x104;

	static final int CMD_QUERY_BILLBORD_BYID = 0x105;

	static final int CMD_QUERY_SINGER_SONG = 0x106;

	// 用户登陆
	static final int CMD_USER_LOGIN = 0x108;
	// 同步点播记录
	static final int CMD_SAVE_MY_RECORD = 0x110;
	// 收藏歌曲
	static final int CMD_COLLECT_FAV = 0x111;
	// 取消收藏
	static final int CMD_DELETE_FAV_SONG_BYID = 0x112;
	// 查询收藏歌曲
	static final int CMD_QUERY_COLLECT_FAV = 0x113;
	// 添加播放记录
	static final int CMD_ADD_PLAY_HISTORY = 0x114;
	// 查询播放记录
	static final int CMD_QUERY_PLAY_HISTORY = 0x115;
	// 查询歌手列表
	static final int CMD_QUERY_SINGER_LIST = 0x123;
	// 查歌曲的详细信息
	static final int CMD_QUERY_SONGINFO = 0x117;
	// 搜索
	static final int CMD_SEARCH_SONG = 0x118;
	// 查询排行榜
	static final int CMD_QUERY_BILLBOARD_BY_ID = 0x120;
	// 查榜单信息详情
	static final int CMD_QUERY_LIST_INFO = 0x119;

	static final int CMD_QUERY_LRC_SOURCE = 0x121;
	// 更新版本
	static final int CMD_UPDATE_VERSION = 0x107;

	static final int CMD_SIGN_SYSTEM = 0x109;

	static final int CMD_QUERY_SONG_BI_SINGERID = 0x116;

	static final int CMD_CLASSIFY = 0x122;

	static final int CMD_USER_LOGIN_MOBILE = 0x124;

	static final int CMD_USER_REGISTER = 0x125;
	//重置密码
	static final int CMD_RESET_PASSWORD = 0x126;
	//保存上传文件参数
	static final int CMD_SAVE_FILE = 0x127;
	//查询排行榜
	static final int CMD_QUERY_RANKING = 0x128;
	//发送短信验证码
	static final int CMD_SEND_TEMPLATE_SMS = 0x129;
}
