/*
 * Serializable holder for one work's details, kept in public fields that other code reads and
 * writes directly: owner, song, media location, scores, counts, encourage list, and visibility and
 * sticky flags.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;
import java.util.ArrayList;

public class WorksInfo implements Serializable{

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable; changing it makes them
     * fail to deserialize.
     */
    private static final long serialVersionUID = -8675581776958699446L;

    public String m_user_id;

    public String m_user_nick_name;

    public String m_author_logo;

    public String mMood; //心情

    public String m_works_id;

    public String m_local_works_id; //本地作品id

    public String m_media_code; //歌曲编码

    public String m_works_name; //歌曲名称

    public String m_remoteVideoUrl;

    public String m_works_media_url; //作品存放路径

    public int m_isVideo; //作品为音频或视频
	
	public int m_mark; //所唱歌曲分数
	
	public int m_averMark; //平均分
	
	public String m_defeat;

    public String m_time_stamp; //歌曲上传时间

    public int m_listen_count; //歌曲的听众人数

    public int m_comment_count;

    public int m_noread_commend_count;

    public ArrayList<EncourageInfo> m_list_encourage; //点赞列表

    public int m_isLocalWork; //是否本地作品

    public int is_open; //是否公开
    
    public int mShareCount; //被分享次数
    
    public int mStickyType;
	
}
