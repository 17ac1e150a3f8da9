/*
 * The filters are strings or Integer; order_type, page_code and page_row are boxed Integer, so
 * unlike an int they can stay null when unset.
 */
package com.torrono.imusic.kalaok.comm;

public class PopularizeRequest {
	public String user_id;
	public String activity_code;
	public String zone_code;
	public String zone_make;
	public Integer order_type;
	public String condition;
	public Integer page_code;
	public Integer page_row;
	public String board_order_type;
	public String group_code;
	public String teacher_code;
}
