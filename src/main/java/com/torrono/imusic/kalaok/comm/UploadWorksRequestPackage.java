package com.torrono.imusic.kalaok.comm;

/** 上传唱歌作品到服务器上*/
public class UploadWorksRequestPackage {
	
	
	/** 作品名称*/
	public String m_works_name;
	
	/** 作品地址*/
	public String m_works_path;
	
	/** 作品类型*/
	public String m_works_type;
	
	public int m_if_point;
	
	/** 用户Id*/	
	public String m_user_id;
	
	public int m_rotate;
	
	/** 是否公开*/
	public int m_is_open;
	
	/**用户昵称**/
	public String nick_name;
	
	/**版本号**/
	public String m_version_code;
	
	/** mv id */
	public String m_mv_id;
	
	/**是否是视频唱歌*/
	public int m_isVideo;
	
	public String logo;
	
	/**作品录制时长*/
	public int mDuration;
	
	/** 作品简介*/
    public String mWorkDes;
    
    /** 击败人数*/
    public String m_defeat_count;
    
    /** 平均分数*/
    public int m_avgMark;
    
    /** 分数*/
    public int m_mark;
    
    /** 本地作品id的唯一标识 */
    public String m_local_works_id;
    
    /** 是否上传本地作品 */
    public int m_isLocalWork;

	/**文件名称*/
	public String m_file_name;
	
	/**视频文件名称*/
	public String m_videoFilename;
	
}
