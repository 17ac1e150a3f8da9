/*
 * Mutable holder of an int result and the string m_reply_id, with no methods.
 */
package com.torrono.imusic.kalaok.comm;

public class ReplyCommentResponsePackage {
	public int result;
	public String m_reply_id;
}
