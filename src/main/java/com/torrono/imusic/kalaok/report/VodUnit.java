/*
 * Holds the fields of one VOD entry, which VodRecorder writes out under keys named after them. All
 * fields are public and are set directly or by a constructor.
 */
package com.torrono.imusic.kalaok.report;

public class VodUnit {

	public String m_order_type;         
			
	public String m_content_type;
			
	public String m_content_id;
			
	public String m_code;
			
	public String m_vod_datetime;
			
	public Integer m_duration;
	
	public VodUnit() {
		
	}
	/**
	 * Sets the order type to "free" and the code to an empty string.
	 */
	public VodUnit(String type, String id, String time, Integer duration ) {
		this.m_order_type = "free";
		this.m_code = "";
		this.m_content_type = type; 
		this.m_content_id	= id;
		this.m_vod_datetime = time;
		this.m_duration 	= duration;
	}
	
	/**
	 * Sets the order type to "free".
	 */
	public VodUnit(String code, String type, String id, String time, Integer duration ) {
		this.m_order_type = "free";
		this.m_code = code;
		this.m_content_type = type; 
		this.m_content_id	= id;
		this.m_vod_datetime = time;
		this.m_duration 	= duration;
	}

	public VodUnit(String order_type, String code, String type, String id, String time, Integer duration ) {
		this.m_order_type = order_type;
		this.m_code = code;
		this.m_content_type = type; 
		this.m_content_id	= id;
		this.m_vod_datetime = time;
		this.m_duration 	= duration;
	}
}
