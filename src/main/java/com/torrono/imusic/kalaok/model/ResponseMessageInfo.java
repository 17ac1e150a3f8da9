/*
 * Question and answer strings.
 */
package com.torrono.imusic.kalaok.model;

public class ResponseMessageInfo {
	public String mQuestion;
	public String mAnswer;
}
