/*
 * Turns a push payload string into a message text plus up to five optional parts: works, special,
 * user, activity and mv. A part is created only when its key has a non-empty string value. Four of
 * the parts are parsed from that string by their own class constructors, while activity is parsed
 * here into a PopularizeInfo. If the payload has no usable push_msgContent, or parsing throws
 * JSONException, m_pushMeassage holds the raw payload text.
 */
package com.torrono.imusic.kalaok.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushContainsInfo implements Serializable
{
	private static final long serialVersionUID = 4199132542845735171L;
	
	/**
	 * Public fields stay null unless the payload carries the matching key with a non-empty value.
	 */
	public JpushWorksInfo works;
	public JpushSpecialInfo special;
	public JpushUserInfo user;
	public PopularizeInfo activity;
	public JpushMvInfo mv;
	
	public String m_pushMeassage;

	/**
	 * Builds an empty holder; every part and the message stay null.
	 */
	public JpushContainsInfo()
	{
		super();
	}

	public JpushContainsInfo(String contains)
	{
		super();

		// A null payload leaves every field null, including the message.
		if (contains != null)
		{
			try
			{
				JSONObject json = new JSONObject(contains);
				
				m_pushMeassage = json.optString("push_msgContent");
				
				// An absent or empty push_msgContent falls back to the whole payload, so a
				// non-null payload always yields a non-empty message here.
				if(m_pushMeassage == null || "".equals(m_pushMeassage))
					m_pushMeassage = contains;
				
				// For a nested object value, optString returns its JSON text, which the part
				// constructors then parse again.
				String strWorks = json.optString("push_works_info");
				String strActivity = json.optString("activity_module");
				String strSpecial = json.optString("works_special");
				String strUser = json.optString("user_recommend_obj");
				String strMv = json.optString("mv_recommend_obj");
				
				if (strWorks != null && !strWorks.equals(""))
				{
					this.works = new JpushWorksInfo(strWorks);
				}

				if (strActivity != null && !strActivity.equals(""))
				{
					activity = parseActivity(strActivity);
				}
				
				if (strSpecial != null && !strSpecial.equals(""))
				{
					this.special = new JpushSpecialInfo(strSpecial);
				}
				
				if (strUser != null && !"".equals(strUser))
				{
					this.user = new JpushUserInfo(strUser);
				}
				
				if (strMv != null && !"".equals(strMv))
				{
					this.mv = new JpushMvInfo(strMv);
				}
				
			} catch (JSONException e)
			{
				// Parts assigned before the exception are kept; only the message is reset to the
				// raw payload.
				m_pushMeassage = contains;
			}
		}
	}

	/**
	 * Always returns a PopularizeInfo, never null; after a JSON error it carries only the fields
	 * read before the failure.
	 */
	private PopularizeInfo parseActivity(String contains)
	{
		PopularizeInfo info = new PopularizeInfo();
		
		try
		{
			JSONObject json = new JSONObject(contains);
			
			info.act_code = json.optString("activity_code");
			info.act_name = json.optString("activity_name");
			info.act_logo = json.optString("activity_logo");
			// Several keys map to differently named fields: activity_status goes to act_make,
			// activity_if_open to isPublic, and activity_make to zone_make.
			info.act_make = json.optInt("activity_status");
			info.isPublic = json.optInt("activity_if_open");
			info.zone_count = json.optInt("zone_count");
			info.zone_code = json.optString("zone_code");
			info.zone_make = json.optString("activity_make");
			info.province_code = json.optString("province_code");
			info.if_main_view = json.optInt("if_main_view");
			info.main_view_logo = json.optString("main_view_logo");
			info.module_type = json.optInt("module_type");
			info.zone_url = json.optString("zone_url");
			info.board_order_type = json.optString("board_order_type");
			info.group_count = json.optInt("group_count");
			info.group_code = json.optString("group_code");
			info.rule_url = json.optString("rule_url");
			info.order_type = json.optInt("order_type");
			// Start and end times are kept as unparsed strings, and elements_list is kept as raw
			// JSON text.
			info.mActStart = json.optString("activity_start_time");
			info.mActEnd = json.optString("activity_end_time");
			info.mCollocatetJson = json.optString("elements_list");
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return info;
	}
}
