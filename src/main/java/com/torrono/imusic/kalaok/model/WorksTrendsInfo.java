package com.torrono.imusic.kalaok.model;

/**
 * Public-field record of a broadcast work. m_worksID is an int here, while WorksInfo keeps its
 * works id as a string.
 */
public class WorksTrendsInfo {

	 
    
    public String m_userID;// 作品所有用户ID
    
    public String m_authorUserID;//广播作品动态用户ID
    
    public String m_authorUserlogo; //广播作品动态用户头像
    
    public String m_authorNickname;//广播作品动态用户昵称
    
    public int m_worksID; //作品id

    public String m_mediaCode; //歌曲编码

    public String m_worksname; //作品名称

    public String m_mediaUrl; //作品地址

    public String m_remoteVideoUrl; //视频地址

    public int m_isVideo; //是否视频
    
    public String m_addDatetime;//广播作品添加时间
    
    public int comment_count;//评论数
            
    public int flower_count;//献花数
    
    public int listen_count;//播放次数
    
    public int mMark;//分数
        
    public String grade_name;
    
    public String works_instr;

}
