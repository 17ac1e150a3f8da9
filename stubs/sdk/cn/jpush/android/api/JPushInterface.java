// Stand-in for the JPush push SDK (vendor code, not available): intent names and a local alias/tag store.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.intent.UNREGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	/** Keeps the alias and tags in the preferences file "jpush"; a null argument leaves its value as it was. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		SharedPreferences.Editor editor = context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit();
		if (alias != null) {
			editor.putString("alias", alias);
		}
		if (tags != null) {
			editor.putStringSet("tags", tags);
		}
		editor.commit();
	}
}
