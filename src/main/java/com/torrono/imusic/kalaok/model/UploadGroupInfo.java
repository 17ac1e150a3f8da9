/*
 * Group code and name with a list of GroupOrder items, each holding an int order type and an order
 * name.
 */
package com.torrono.imusic.kalaok.model;

import java.util.ArrayList;

public class UploadGroupInfo {
	public String group_code;
	public String group_name;
	public ArrayList<UploadGroupInfo.GroupOrder> orderItems;

	/**
	 * Inner non-static class, so creating an instance needs an enclosing UploadGroupInfo.
	 */
	public class GroupOrder {
		public int order_type;
		public String order_name;
	}
}
