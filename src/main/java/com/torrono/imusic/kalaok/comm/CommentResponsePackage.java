/*
 * Carries a result int and a comment id string, which stays null until set.
 */
package com.torrono.imusic.kalaok.comm;

public class CommentResponsePackage {
	public int result;
	public String m_comment_id;
}
