/*
 * A paged list of PersonAllInfo with a result int; the FindPerson and Fans response types extend
 * it without changes.
 */
package com.torrono.imusic.kalaok.comm;

import com.torrono.imusic.kalaok.model.PageResponse;
import com.torrono.imusic.kalaok.model.PersonAllInfo;

import java.util.ArrayList;

public class QueryFollowResponsePackage {
	public int result;
	public PageResponse m_page_response;
	public ArrayList<PersonAllInfo> m_person_list;
}
