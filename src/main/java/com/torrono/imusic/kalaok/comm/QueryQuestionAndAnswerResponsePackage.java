/*
 * A result int plus four strings: user id, name, question and answer.
 */
package com.torrono.imusic.kalaok.comm;

public class QueryQuestionAndAnswerResponsePackage {
	public int result;
	public String m_userID;
	public String m_username;
	public String m_question;
	public String m_answer;
}
