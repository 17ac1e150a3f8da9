package com.torrono.imusic.kalaok.model;

/**
 * Plain message record; mInfoType is an int and mMessageType a string, though both are labelled
 * message type.
 */
public class UserMessageInfo {

    public int mMessageId; //消息id
    public String mUserId; //用户id
    public String mAddDatetime; //添加记录时间
    public int mInfoType; //消息类型
    public String mContentText; //消息内容
    public String mWroksname; //作品名字
    public String mMessageType; //消息类型

    public int mCommentId; //评论id
    public String mCommentUserId; //评论用户id
    public String mCommentNickname; //评论用户昵称
    public String mCommentUserlogo; //评论用户头像

}
