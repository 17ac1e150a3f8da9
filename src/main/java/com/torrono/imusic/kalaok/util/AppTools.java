/*
 * Static helpers shared by the app's screens for view lookup and layout, network checks, small
 * file and bitmap caches, push tag registration, date formatting and a few stored flags. Several
 * pairs work through shared storage and must agree on it: works, image and chat files live in
 * HomeConstant's cache directory under names made from CommonTools.md5 of a URL or ID, the user
 * profile is a JSON file read and written with one fixed key set, and the masking flags sit in the
 * "masking.dat" SharedPreferences. The day-star entry is written as a URL text file plus a bitmap
 * file named from that URL, so loading needs the saved URL first. getProxy is the only instance
 * method; everything else is called statically.
 */
package com.torrono.imusic.kalaok.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.torrono.imusic.kalaok.model.ChatMsgInfo;
import com.torrono.imusic.kalaok.model.SimpleSong;
import com.torrono.imusic.kalaok.model.UserInfo;
import com.torrono.imusic.kalaok.model.WorksInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTools {
	/**
	 * Returns a copy of res without the element at flag, e.g. {10,20,30} with flag 1 gives
	 * {10,30}. res must be non-empty and flag must lie in 0..length-1, otherwise the result array
	 * cannot be built or filled.
	 */
	static protected int[] removeIndex(int[] res, int flag){
		int oldSize = res.length;
		int[] result = new int[oldSize-1];
		
		for(int i=0;i<oldSize;i++){
			if(i<flag){
				result[i] = res[i];
			}else if(i>flag){
				result[i-1] = res[i];
			}
		}
		
		return result;
	}
	
	/**
	 * Shifts option views for the given index: working down from curFlagIndex, each call gives the
	 * view at the lower index the layout params currently held by the next view, then option 0 is
	 * shown and option 1 hidden. OptionRes needs at least curFlagIndex+1 entries; values outside
	 * 1..6 change nothing.
	 */
	public static void changeMainOptionsLocation(Activity activity, int curFlagIndex, int[] OptionRes) {
		switch (curFlagIndex) {
			case 1:
				CommonUI.setViewVisable(activity, OptionRes[0], true);
				CommonUI.setViewVisable(activity, OptionRes[1], false);
				break;
			case 2:
				setViewRelate(activity, OptionRes[1], OptionRes[2]);
				CommonUI.setViewVisable(activity, OptionRes[0], true);
				CommonUI.setViewVisable(activity, OptionRes[1], false);
				break;
			case 3:
				// The higher pair goes first so that each view copies its neighbour's params
				// before that neighbour is itself changed in the next call.
				setViewRelate(activity, OptionRes[2], OptionRes[3]);
				setViewRelate(activity, OptionRes[1], OptionRes[2]);
				CommonUI.setViewVisable(activity, OptionRes[0], true);
				CommonUI.setViewVisable(activity, OptionRes[1], false);
				break;
			case 4:
				setViewRelate(activity, OptionRes[3], OptionRes[4]);
				setViewRelate(activity, OptionRes[2], OptionRes[3]);
				setViewRelate(activity, OptionRes[1], OptionRes[2]);
				CommonUI.setViewVisable(activity, OptionRes[0], true);
				CommonUI.setViewVisable(activity, OptionRes[1], false);
				break;
			case 5:
				setViewRelate(activity, OptionRes[4], OptionRes[5]);
				setViewRelate(activity, OptionRes[3], OptionRes[4]);
				setViewRelate(activity, OptionRes[2], OptionRes[3]);
				setViewRelate(activity, OptionRes[1], OptionRes[2]);
				CommonUI.setViewVisable(activity, OptionRes[0], true);
				CommonUI.setViewVisable(activity, OptionRes[1], false);
				break;
			case 6:
				setViewRelate(activity, OptionRes[5], OptionRes[6]);
				setViewRelate(activity, OptionRes[4], OptionRes[5]);
				setViewRelate(activity, OptionRes[3], OptionRes[4]);
				setViewRelate(activity, OptionRes[2], OptionRes[3]);
				setViewRelate(activity, OptionRes[1], OptionRes[2]);
				CommonUI.setViewVisable(activity, OptionRes[0], true);
				CommonUI.setViewVisable(activity, OptionRes[1], false);
				break;
		}

	}
	
	/**
	 * Shows or hides the unread-count badge button. When visible with a negative count the button
	 * is left as it was; counts of 99 and above read "99+", so 98 shows "98" and 99 already shows
	 * "99+".
	 */
	public static void hintMessageOperate(Activity activity, boolean isvisiable, int msgCount,int res) { 
		Button btn_hint = null;
		btn_hint = (Button) activity.findViewById(res);
		if (isvisiable) {
			if (msgCount >= 0) {
				String msg_notify = null;
				if (msgCount >= 99) {
					msg_notify = "99+";
				} else {
					msg_notify = msgCount + "";
				}
				btn_hint.setText(msg_notify);
				btn_hint.setVisibility(View.VISIBLE);
			}
		} else {
			btn_hint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Checks the active connection's type, so it is true only while traffic actually goes over
	 * Wi-Fi; a missing active network gives false.
	 */
	public static boolean isWifi(Context mContext) {  
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext  
			.getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
		if (activeNetInfo != null  
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {  
			return true;  
		}  
		return false;  
	}
	
	/**
	 * Unlike isWifi, this reads only whether the Wi-Fi radio is enabled, so it can be true while
	 * not connected; a null context gives false.
	 */
	public static boolean isWifi2(Context context) {  
		boolean result = false;
		if(context != null){
			 WifiManager mWifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);    
	        int wifiState=mWifiManager.getWifiState();  
	  
	        if (WifiManager.WIFI_STATE_ENABLED == wifiState) {
	            result = true;
	        }    
		}
        return result;
	}  
	
	/**
	 * Places the view directly at the rectangle's edges in its parent's coordinates without
	 * changing its layout params.
	 */
	public static void setViewRaw(Activity activity, int res, Rect rect) {
		View v = activity.findViewById(res);
		v.layout(rect.left, rect.top, rect.right, rect.bottom);
		v.invalidate();
	}
	
	/**
	 * Gives the view res_1 the layout params of view res_2. res_2 must sit in a RelativeLayout, or
	 * the cast fails with ClassCastException.
	 */
	public static void setViewRelate(Activity activity, int res_1, int res_2) {
		View v_1 = activity.findViewById(res_2);
		RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) v_1.getLayoutParams();

		View v = activity.findViewById(res_1);
		v.setLayoutParams(rll);

	}
	
	/**
	 * Fills the rectangle with the part of the view that is visible, in the view's own
	 * coordinates.
	 */
	public static Rect getViewRaw(Activity activity, int res) {
		Rect viewRect_1 = new Rect();
		View view = activity.findViewById(res);
		view.getLocalVisibleRect(viewRect_1);
		
		return viewRect_1;
	}
	
	/**
	 * Cache file names are the md5 of the URL or ID, so the same ID always maps to the same file;
	 * null gives null.
	 */
	public static String getWorksCacheFilename(String url)
	{
		String result = null;
		
		if(url == null){
			return result;
		}
		
		result = CommonTools.md5(url);
		
		return result;
	}
	
	/**
	 * Replaces any earlier cache file for this works ID with the given text; null ID or text
	 * writes nothing. Read it back with getWorksCacheFile using the same ID.
	 */
	public static void saveWorksCacheFile(String works_desc, String works_id) throws IOException{
		if(works_id == null || works_desc == null){
			return;
		}
		
		String save_file_tmp = String.format("%s/%s", HomeConstant.getCacheDir(), getWorksCacheFilename(works_id));
		File temp_file = new File(save_file_tmp);
		if(temp_file.exists()){
			temp_file.delete();
		}
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(temp_file)); 
		bw.write(works_desc);
		bw.flush();
		bw.close();
	}
	
	/**
	 * Reads back the text saved by saveWorksCacheFile. A missing file throws
	 * FileNotFoundException, an IOException, to the caller.
	 */
	public static String getWorksCacheFile(String works_id) throws IOException{
		if(works_id == null){
			return null;
		}
		
		String save_file_works = String.format("%s/%s", HomeConstant.getCacheDir(), getWorksCacheFilename(works_id));
		File works_file = new File(save_file_works);
		
		BufferedReader br = new BufferedReader(new FileReader(works_file));
		StringBuffer sb = new StringBuffer();
		String temp_worksDesc = "";
		// readLine drops line breaks, so a multi-line description comes back joined into one line.
		while ((temp_worksDesc=br.readLine())!=null)  
		{  
		    sb.append(temp_worksDesc);
		}
		br.close();

		return sb.toString();
	}
	
	/**
	 * Overwrites the file with the content; null content leaves the file untouched.
	 */
	public static void writeFileContent(String file_full_name, String fileContent) throws IOException{
		if(fileContent == null){
			return;
		}
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(file_full_name)); 
		bw.write(fileContent);
		bw.close();
	}
	
	/**
	 * Returns the whole file as one string with its line breaks removed; null path gives null.
	 */
	public static String getFileContent(String file_full_name) throws IOException{
		if(file_full_name == null){
			return null;
		}
		
		File works_file = new File(file_full_name);
		
		BufferedReader br = new BufferedReader(new FileReader(works_file));
		StringBuffer sb = new StringBuffer();
		String temp_worksDesc = "";
		while ((temp_worksDesc=br.readLine())!=null)  
		{  
		    sb.append(temp_worksDesc);
		}
		br.close();

		return sb.toString();
	}
	
	/**
	 * Turns the map into a JSON object string. If one put throws JSONException the loop stops, and
	 * only the entries added before it are serialized; null map gives null.
	 */
	public static String packAppMultUnit(HashMap<String, Object> requestMap){
		String result = null;
		
		if(requestMap == null){
			return result;
		}
		
		JSONObject map = new JSONObject();
		
		try {		
			Set<Map.Entry<String, Object>> set = requestMap.entrySet();  
			Iterator<Map.Entry<String, Object>>  iter = set.iterator();
			while(iter.hasNext()){
				Map.Entry<String, Object> entry = iter.next();  
				String myKey = entry.getKey();  
				Object myValue = entry.getValue();

				map.put(myKey, myValue);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		result = map.toString();
		
		return result;
	}
	
	/**
	 * Returns the system default proxy only on an available mobile connection with a proxy host
	 * set; Wi-Fi, no network or no host gives null.
	 */
	public HttpHost getProxy(Context ctx) {
        HttpHost proxy = null;
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isAvailable()
                && ni.getType() == ConnectivityManager.TYPE_MOBILE) {
            String proxyHost = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            if (proxyHost != null) {
                proxy = new HttpHost(proxyHost, port);
            }
        }

        return proxy;
    }
	
	/**
	 * Reads only the first line of the config.txt asset, trimmed. A missing asset is logged and
	 * null is returned.
	 */
	public static String getConfigCode(Context ctx){
		String result = null;
		
		String configFileName = "config.txt";
		
		try {
			InputStreamReader inputReader = new InputStreamReader( ctx.getResources().getAssets().open(configFileName) );
			BufferedReader bufReader = new BufferedReader(inputReader);
	        
			result = bufReader.readLine();
			bufReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}          
		
		if(result != null){
			result = result.trim();
		}
		
		return result;
	}
	
	/**
	 * Registers push tags from the device ID given by TelephonyManager, split on commas. If any
	 * part fails isValidTagAndAlias, the method returns without registering any tags; an empty ID
	 * does nothing.
	 */
	public static void setTag(Context ctx) {
		String imie = ((TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		if(imie == null || "".equals(imie)){
			return;
		}
		
		String[] sArray = imie.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}

		//调用JPush API设置Tag
		JPushInterface.setAliasAndTags(ctx, null, tagSet);
	}
	
	/**
	 * Registers the alias with JPush after skipping null, empty or invalid values; null is passed
	 * for the tags.
	 */
	public static void setAlias(Context ctx, String alias) {  
		 if (alias == null || "".equals(alias)) {
			 return;
	     }
		 if (!isValidTagAndAlias(alias)) {
			 return;
	     }
		 
		 JPushInterface.setAliasAndTags(ctx, alias, null);
	 } 
	
	/**
	 * Accepts only letters, digits, underscore, hyphen and characters in the Unicode range
	 * 4E00–9FA5. The {0,} quantifier means the empty string also matches.
	 */
	public static boolean isValidTagAndAlias(String s) {  
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}
	
	/**
	 * Blanks the stored user ID, login name and password in the "config.dat" preferences rather
	 * than removing the keys.
	 */
	public static void clearAccountInfo(Context ctx){
		CommonTools.writePreference("user_id", "", ctx, "config.dat");
		CommonTools.writePreference("login_name", "", ctx, "config.dat");
		CommonTools.writePreference("login_password", "", ctx, "config.dat");
	}
	
	public static String getShareUrl(String linkStr) {
		boolean isEmpty = false;
		if (linkStr == null) {
			isEmpty = true;
		}
		if (linkStr != null) {
			isEmpty = !linkStr.startsWith("http://");
		}
		if (isEmpty) {
			String tempUrl = String.format("http://%s", "share.example/us");
			tempUrl = " " + tempUrl;

			if (linkStr != null) {
				StringBuilder sBuilder = new StringBuilder(tempUrl);
				sBuilder.append("/");
				sBuilder.append(linkStr);
				linkStr = sBuilder.toString();
			} else {
				linkStr = tempUrl;
			}

		}

		return linkStr;
	}
	
	/**
	 * Treats null, blank and any case of "null" (after trimming) as empty, e.g. " NULL " gives
	 * true.
	 */
	public static boolean isNull(String string )
	{
		return 	string == null || 
				"".equals(string.trim()) ||
				"null".equalsIgnoreCase(string.trim());
	}
	
	/**
	 * Decodes a raw resource into a bitmap drawable for the view's background, closing the stream
	 * afterwards. Null context, view or resources does nothing.
	 */
	public static void setViewbackgroundRes(Context ctx,View v,int res_id)
	{
		if(ctx == null || v == null) return;
		Resources res = ctx.getResources();
		if(res == null) return;
		InputStream isInputStream = res.openRawResource(res_id);
		BitmapDrawable bd = (BitmapDrawable)BitmapDrawable.createFromStream(isInputStream, null);
		if(bd != null) v.setBackgroundDrawable(bd);
		closeInStream(isInputStream);
	}
	
	/**
	 * Closes the stream if present and only logs a failed close, so callers can use it in finally
	 * blocks.
	 */
	public static void closeInStream(InputStream isInputStream)
	{
		if(isInputStream != null )
		{
			try {
				isInputStream.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void closeOutStream(OutputStream outStream)
	{
		if(outStream != null )
		{
			try {
				outStream.close();
			} catch (IOException e) 
			{
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * These fill and clear helpers look the view up by ID and do nothing when it is not found; the
	 * cast needs the found view to be of the named type.
	 */
	public static void fillEditText(Activity act,int resid,String text)
	{
		EditText et = (EditText)act.findViewById(resid);
		if(et != null) et.setText(text);
	}
	
	public static void fillEditTextHint(Activity act,int resid,String text)
	{
		EditText et = (EditText)act.findViewById(resid);
		if(et != null) et.setHint(text);
	}
	
	public static void clearEditText(Activity act,int resid)
	{
		EditText et = (EditText)act.findViewById(resid);
		if(et != null) et.setText("");
	}
	
	public static void fillEditText(View act,int resid,String text)
	{
		EditText et = (EditText)act.findViewById(resid);
		if(et != null) et.setText(text);
	}
	
	public static void clearEditText(View act,int resid)
	{
		EditText et = (EditText)act.findViewById(resid);
		if(et != null) et.setText("");
	}
	
	public static void fillTextView(Activity act,int resid,String text)
	{
		TextView et = (TextView)act.findViewById(resid);
		if(et != null) et.setText(text);
	}
	
	public static void clearTextView(Activity act,int resid)
	{
		TextView et = (TextView)act.findViewById(resid);
		if(et != null) et.setText("");
	}
	
	public static void fillTextView(View act,int resid,String text)
	{
		TextView et = (TextView)act.findViewById(resid);
		if(et != null) et.setText(text);
	}
	
	public static void clearTextView(View act,int resid)
	{
		TextView et = (TextView)act.findViewById(resid);
		if(et != null) et.setText("");
	}
	
	/**
	 * Measures a view that has not been laid out yet, so its measured size can be read. A view
	 * with no layout params is measured as MATCH_PARENT width and WRAP_CONTENT height.
	 */
	public static void measureView(View v){
		if(v == null){
			return;
		}
		
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		if(lp == null){
			lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// With a zero parent spec, a fixed width becomes an exact spec and MATCH_PARENT or
		// WRAP_CONTENT yield an unbounded one.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        
        int height = lp.height;  
        int heightSpec;  
        // Only a positive fixed height is exact; 0, MATCH_PARENT and WRAP_CONTENT are all measured
        // unbounded.
        if(height>0){
        	heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);  
        }else{
        	heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);  
        }
        
        v.measure(widthSpec, heightSpec); 
	}
	
	/**
	 * Today's date as "yyyy-MM-dd" in the default time zone.
	 */
	public static String getLocalData(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date(System.currentTimeMillis());  
		return format.format(date);
	}
	
	/**
	 * Accepts either "yyyy-MM-dd HH:mm:ss" text or a millisecond count and returns "yyyy/MM/dd".
	 * Input that is neither is returned unchanged.
	 */
	public static String getDataFormateString(String date){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		Date result = null;
		try {
			result = format.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
			try {
				result = new Date(Long.parseLong(date));
			} catch (NumberFormatException e2) {
				return date;
			}
		}  
		return sdf.format(result);
	}
	
	/**
	 * Same parsing as the one-argument form but keeps the time in the output. Input that is
	 * neither format lets NumberFormatException reach the caller.
	 */
	public static String getDataFormateString(String date,int type){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date result = null;
		try {
			result = format.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
			result = new Date(Long.parseLong(date));
		}  
		return sdf.format(result);
	}
	
	/**
	 * Width, height and density come from the default display's metrics in pixels, read fresh on
	 * each call.
	 */
	public static int getScreenWidth(Activity act)
	{
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.widthPixels;
	}
	
	public static int getScreenHeight(Activity act)
	{
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.heightPixels;
	}
	
	public static float getScreenDensity(Activity act)
	{
		DisplayMetrics dpm = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(dpm);
		return dpm.density;
	}
	
	/**
	 * Inserts a size folder before the last path segment: "a/b/c.jpg" with tag 1 gives
	 * "a/b/middle/c.jpg", tag 2 "a/b/small/c.jpg", and any other tag returns the input. Strings
	 * shorter than 5 characters or without a slash after index 0 give null.
	 */
	public static String getTagImageUrl(String image_file_remote,int tag)
	{
		String imageUrl = null;
		if(image_file_remote != null && image_file_remote.length() >= 5){
			int index = image_file_remote.lastIndexOf("/");
			if(index >= 1){
				String username = image_file_remote.substring(0,index);
				String passwd = image_file_remote.substring(index);
				
				imageUrl = image_file_remote;
				
				if(1 == tag){
					imageUrl = username + "/middle" + passwd;
				}else if(2 == tag){
					imageUrl = username + "/small" + passwd;
				}
			}
		}
		return imageUrl;
	}
	
	/**
	 * Same splitting as getTagImageUrl: level 0 inserts "/version_lv2", 1 to 3 add "/big",
	 * "/middle" or "/small" below it, and other levels return the input.
	 */
	public static String getLV2Url(String image_file_remote,int level)
	{
		String imageUrl = null;
		if(image_file_remote != null && image_file_remote.length() >= 5){
			int index = image_file_remote.lastIndexOf("/");
			if(index >= 1){
				String username = image_file_remote.substring(0,index);
				String passwd = image_file_remote.substring(index);
				
				imageUrl = image_file_remote;
				
				if(0 == level){
					imageUrl = username + "/version_lv2" + passwd;
				}else if(1 == level){
					imageUrl = username + "/version_lv2/big" + passwd;
				}else if(2 == level){
					imageUrl = username + "/version_lv2/middle" + passwd;
				}else if(3 == level){
					imageUrl = username + "/version_lv2/small" + passwd;
				}
			}
		}
		return imageUrl;
	}
	
	/**
	 * Reads the profile written by saveUserInfoToCache. An empty or "null" file, or JSON that
	 * fails to parse, gives null; missing keys become "" or 0.
	 */
	public static UserInfo getUserInfoFromCache()
	{	
		UserInfo userInfo = null;
		
        String content = CommonTools.loadTextfile(HomeConstant.getMusicDir() + "/" + "user_info.dat");
        if(isNull(content)){
        	return userInfo;
        }
        
    	JSONObject json = null;
    	// The object is created before parsing, so a parse failure must set it back to null, as
    	// the catch does.
    	userInfo = new UserInfo();
		try {
			json = new JSONObject(content);
			
			userInfo.m_birth_date = json.optString("m_birth_date");
			userInfo.m_isBinding = json.optInt("m_isBinding");
			userInfo.m_isVisitor = json.optInt("m_isVisitor");
			userInfo.m_local_city = json.optString("m_local_city");
			userInfo.m_logo = json.optString("m_logo");
			userInfo.m_mobileDevID = json.optString("m_mobileDevID");
			userInfo.m_nick_name= json.optString("m_nick_name");
			userInfo.m_private_dir= json.optString("m_private_dir");
			userInfo.m_sex= json.optString("m_sex");
			userInfo.m_sign_text= json.optString("m_sign_text");
			userInfo.m_telephone= json.optString("m_telephone");
			userInfo.m_user_id= json.optString("m_user_id");
			userInfo.m_user_name= json.optString("m_user_name");
			userInfo.m_user_pwd= json.optString("m_user_pwd");
			userInfo.space_background= json.optString("space_background");
		} catch (JSONException e) {
			userInfo = null;
			e.printStackTrace();
		}
		
		return userInfo;
	}
	
	/**
	 * Writes the profile as JSON under the same keys getUserInfoFromCache reads; a field added
	 * here must also be read there.
	 */
	public static void saveUserInfoToCache(UserInfo userInfo)
	{
		if(userInfo == null){
			return;
		}
		
		JSONObject json = new JSONObject();
		try {
			json.put("m_isBinding", userInfo.m_isBinding);
			json.put("m_isVisitor", userInfo.m_isVisitor);
			json.put("m_birth_date", userInfo.m_birth_date);
			json.put("m_local_city", userInfo.m_local_city);
			json.put("m_logo", userInfo.m_logo);
			json.put("m_mobileDevID", userInfo.m_mobileDevID);
			json.put("m_nick_name", userInfo.m_nick_name);
			json.put("m_private_dir", userInfo.m_private_dir);
			json.put("m_sex", userInfo.m_sex);
			json.put("m_sign_text", userInfo.m_sign_text);
			json.put("m_telephone", userInfo.m_telephone);
			json.put("m_user_id", userInfo.m_user_id);
			json.put("m_user_name", userInfo.m_user_name);
			json.put("m_user_pwd", userInfo.m_user_pwd);
			json.put("space_background", userInfo.space_background);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		String content = json.toString();
		CommonTools.saveTextfile(HomeConstant.getMusicDir() + "/" + "user_info.dat", content);
	}
	
	/**
	 * Writes empty text to the profile file, which getUserInfoFromCache's isNull check reports as
	 * no user.
	 */
	public static void clearUserAccountFromCache() 
	{
		CommonTools.saveTextfile(HomeConstant.getMusicDir() + "/" + "user_info.dat", "");
	}

	/**
	 * Stores the trimmed logo URL in day_star.txt and then hands the bitmap to saveBitmapToFile,
	 * which writes it on a background thread.
	 */
	public static void saveDayStarToFlieCache(String logoUrl, Bitmap bitmap) 
	{
		if(isNull(logoUrl)) return;
		
		String saveFile = HomeConstant.getCacheDir() + "/" + "day_star.txt";
		logoUrl = logoUrl.trim();
		CommonTools.saveTextfile(saveFile,logoUrl);
		
		saveBitmapToFile(logoUrl,bitmap);
	}
	
	/**
	 * Returns the stored day-star URL trimmed, or null when nothing is stored.
	 */
	public static String getDayStarLogoFromCache()
	{
		String saveFile = HomeConstant.getCacheDir() + "/" + "day_star.txt";
		String url = CommonTools.loadTextfile(saveFile);
		return isNull(url)?null:url.trim();
	}

	/**
	 * Decodes the cached bitmap at full size from the file named by the URL; the result is null
	 * when the file is missing or not decodable.
	 */
	public static Bitmap getDayStartBitmapFromCache(String url)
	{
		String fullname = getURLCacheFullFileName(url);
		return loadLocalBitmap(fullname, 0, 0);
	}

	/**
	 * Writes the bitmap once under the URL's cache name on a new thread, so the call returns
	 * before the file exists. An existing file is never replaced, and only ".jpg" and ".png"
	 * extensions produce a file.
	 */
	public static void saveBitmapToFile(final String url,final Bitmap bitmap)
	{
		if(isNull(url))  return;
		final String fullname = getURLCacheFullFileName(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(fullname);
				if(!file.exists()){
					String extname = CommonTools.getURLExtname(url);
					FileOutputStream fos = null;
					try {
						if(extname.equalsIgnoreCase(".jpg")){
							fos = new FileOutputStream(new File(fullname));
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						}
						else if(extname.equalsIgnoreCase(".png")){
							fos = new FileOutputStream(new File(fullname));
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						closeOutStream(fos);
					}
				}
			}
		}).start();
	}

	/**
	 * Builds the md5-based cache path for a URL and creates the cache directory as a side effect,
	 * so callers can write to the path directly.
	 */
	public static String getURLCacheFullFileName(String url)
	{
		String filename = CommonTools.md5(url);
		File dir_file = new File(HomeConstant.getCacheDir());
		dir_file.mkdirs();
		final String fullname = String.format("%s/%s", dir_file.getPath(),filename);
		return fullname;
	}
	
	/**
	 * A zero width or height decodes the full image. Otherwise a bounds-only pass reads the image
	 * size, calculateInSampleSize picks the sample factor, and a second pass decodes the scaled
	 * bitmap.
	 */
	public static Bitmap loadLocalBitmap(String fullname,int width,int height)
	{
		Bitmap bitmap = null;
		if(width == 0 || height == 0)
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bitmap = BitmapFactory.decodeFile(fullname,options);
		}else{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fullname, options);
			int factor = calculateInSampleSize(options, width, height);
			options.inSampleSize = factor;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fullname,options);
		}	
		return bitmap;	
	}	

	/**
	 * Uses the smaller of the rounded-up height and width ratios. A 1000x800 image for 200x200
	 * gives ratios 5 and 4, so 4. Factors of 2 or less become 1, so a 300x300 image for 200x200
	 * loads at full size.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = (int) Math.ceil((float) height / (float) reqHeight);
			final int widthRatio = (int) Math.ceil((float) width / (float) reqWidth);
			inSampleSize = Math.min(heightRatio, widthRatio);
		}
		
		if(inSampleSize <= 2){
			inSampleSize = 1;
		}
		return inSampleSize;
	}
	
	/**
	 * Uses the same "yyyy-MM-dd HH:mm:ss" pattern that isToday parses, so stored times round-trip.
	 */
	public static String dataFormat(long timelong)
	{
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = dataFormat.format(new Date(timelong));
		return time;
	}
	
	/**
	 * Compares year, month and day of the parsed time with now in the default calendar. Unparsable
	 * text gives false.
	 */
	public static boolean isToday(String time)
	{
		boolean isToday = false;
		
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date nDate = new Date();
		Date date = null;
		try {
			date = dataFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if(date != null)
		{
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			int year		= calendar.get(Calendar.YEAR);
			int month		= calendar.get(Calendar.MONTH);
			int day			= calendar.get(Calendar.DAY_OF_MONTH);
			
			calendar.setTime(nDate);
			int nYear		= calendar.get(Calendar.YEAR);
			int nMonth		= calendar.get(Calendar.MONTH);
			int nDay		= calendar.get(Calendar.DAY_OF_MONTH);
			
			if(nYear == year && nMonth == month && nDay == day)
			{
				isToday = true;
			}else{
				isToday = false;
			}		
		}
		
		return isToday;
	}
	
	/**
	 * True only when the stored flag is "true" and its time is today, so a flag set to true stops
	 * showing from the next day on.
	 */
	public static boolean isShowRecordMaskingTotal(Context ctx)
	{
		boolean isShow = false;
		SharedPreferences sh = ctx.getSharedPreferences("masking.dat", Context.MODE_PRIVATE);
		String strValue = sh.getString("record_mask", "false");
		String time = sh.getString("record_show_time", "");
		
		if(!isNull(time) && isToday(time)){
			// The setter writes only "true" or "false", and with those two values endsWith acts as
			// equality.
			if("true".endsWith(strValue)){ 
				isShow = true;
			}else{
				isShow = false;
			}
		}else{
			isShow = false;
		}
		
		return isShow;
	}
	
	/**
	 * The time is refreshed only when the flag is set to true; setting false keeps the old time,
	 * but the flag alone then makes the reader return false. commit writes synchronously.
	 */
	public static void setIsShowRecordMaskingTotal(Context ctx,boolean isShow)
	{       
		SharedPreferences sh = ctx.getSharedPreferences("masking.dat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
	    String strValue = (isShow == true)?"true":"false";
	    editor.putString("record_mask", strValue);
	    if(isShow){
	    	String time = dataFormat(System.currentTimeMillis());
	    	editor.putString("record_show_time", time);
	    }
		editor.commit();
	}
	
	/**
	 * Inverted flag: true by default, and false once setIsShowCrbtMasking(ctx, true) has stored
	 * "true".
	 */
	public static boolean isNeedShowCrbtMasking(Context ctx)
	{
		SharedPreferences sh = ctx.getSharedPreferences("masking.dat", Context.MODE_PRIVATE);
		String strValue = sh.getString("crbt_mask", "false");
		boolean needShow = true;
		if("true".endsWith(strValue)){ 
			needShow = false;
		}
		return needShow;
	}

	public static void setIsShowCrbtMasking(Context ctx,boolean isShow)
	{       
		SharedPreferences sh = ctx.getSharedPreferences("masking.dat", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sh.edit();
	    String strValue = (isShow == true)?"true":"false";
	    editor.putString("crbt_mask", strValue);
		editor.commit();
	}
	
	public static void printStraceTrace(Exception ex)
	{
		if(ex != null){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns the view's screen position as {x, y}; v must not be null.
	 */
	public static int[] getViewLocation(View v)
	{
		int[] loc_int = new int[2];  
		v.getLocationOnScreen(loc_int);
		return loc_int;
	}
	
	/**
	 * Returns the view's bounds in screen coordinates, or null for a null view or when the
	 * position lookup throws NullPointerException.
	 */
	public static Rect locateView(View v)
	{
		Rect location = null;
		int[] loc_int = new int[2];  
		if (v != null) {  
			try {  
				v.getLocationOnScreen(loc_int);  
			} catch (NullPointerException e) {  
				return location;
			}  
			
			location = new Rect();  
			location.left = loc_int[0];  
			location.top = loc_int[1];  
			location.right = location.left + v.getWidth();  
			location.bottom = location.top + v.getHeight();  
		}  

		return location;
	}
	
	/**
	 * Copies the trimmed text, so text must not be null.
	 */
	public static void copyToClipboard(String text, Context context){
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(text.trim());
	}
	
	/**
	 * Returns the trimmed clipboard text, or "" when the clipboard is empty.
	 */
	public static String getFromClipboard(Context context)
	{
		String value = "";
		
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		if(text != null){
			value = text.toString().trim();
		}
		
		return value;
	}
	
	/**
	 * Builds a chat message with message type fixed to 0 and the other fields taken from the
	 * arguments.
	 */
	public static ChatMsgInfo getOneChatMsgInfo(long chatMsgID,String msgContent,String myID,String time,int contentType,int contentStatus,int duration)
	{
		ChatMsgInfo chatMsgInfo = new ChatMsgInfo();
		chatMsgInfo.setmMsgId(chatMsgID);
		chatMsgInfo.setmMsgContent(msgContent);
		chatMsgInfo.setmUsrId(myID);
		chatMsgInfo.setmMsgType(0);
		chatMsgInfo.setmMsgDate(time);
		chatMsgInfo.setmContentType(contentType);
		chatMsgInfo.setmContentStatus(contentStatus);
		chatMsgInfo.setmMsgDuration(duration);
		
		return chatMsgInfo;
	}
	
	/**
	 * Takes the part before the first "@", e.g. "123@host" gives "123". No "@", a leading "@" or
	 * empty input gives null.
	 */
	public static String getUserIDFromResponse(String msg){
		String result = null;
		
		if(!isNull(msg)){
			int index = msg.indexOf("@");
			if(index > 0){
				result = msg.substring(0, index);
			}
		}
		
		return result;
	}
	
	/**
	 * Same md5 cache path as getURLCacheFullFileName with the extension appended, e.g. ".jpg"; it
	 * also creates the cache directory.
	 */
	public static String getChatLocalFileName(String url,String extString)
	{
		String filename = CommonTools.md5(url);
		File dir_file = new File(HomeConstant.getCacheDir());
		dir_file.mkdirs();
		String fullname = String.format("%s/%s", dir_file.getPath(),filename);
		fullname = fullname + extString;
		return fullname;
	}
	
	/**
	 * Matches digits only, so "-1" and "1.5" are false, while the empty string is true; null is
	 * false.
	 */
	public static boolean isNumeric(String str){  
		   if(str == null){
			   return false;
		   }
		   Pattern pattern = Pattern.compile("[0-9]*");  
		   Matcher isNum = pattern.matcher(str);
		   
		   if( !isNum.matches() ){  
			   return false;  
		   }
		   
		   return true;  
	}

	/**
	 * Copies the works fields into the song; nothing is copied if either argument is null.
	 */
	public static void packageSimpleSong(SimpleSong simpleSong,WorksInfo worksInfo)
	{
		if(simpleSong !=null && worksInfo != null){
			simpleSong.setmAuthorID(worksInfo.m_user_id);
			simpleSong.setmIsMV(worksInfo.m_isVideo);
			simpleSong.setmMvUrl(worksInfo.m_remoteVideoUrl);
			simpleSong.setmNickName(worksInfo.m_user_nick_name);
			simpleSong.setmWorkName(worksInfo.m_works_name);
			simpleSong.setmWorksID(worksInfo.m_works_id);
			simpleSong.setmWorkUrl(worksInfo.m_works_media_url);
		}
	}
	
	/**
	 * Looks up the phone number stored for the given key in the JsonLocalCache singleton; blank
	 * keys give null.
	 */
	public static String getLocalCachePhoneFromImsi(String imsi){
		String phone = null;
		
		if(isNull(imsi)){
			return phone;
		}
		
		JsonLocalCache jCache = JsonLocalCache.getInstance();
		if(jCache != null){
			phone = jCache.getData(imsi);
		}
		
		return phone;
	}
	
	/**
	 * Stores the number under the key only when both are non-blank.
	 */
	public static void saveLocalCachePhoneFromImsi(String imsi,String phone){
		if(isNull(imsi) || isNull(phone)){
			return;
		}
		
		JsonLocalCache jCache = JsonLocalCache.getInstance();
		if(jCache != null){
			jCache.addData(imsi, phone);
		}
	}
	
	public static String getLogLocalPath(){
		String path = HomeConstant.getPhotoDir() + "/" + "log.txt";
		return path;
	}
	
	/**
	 * With isEmpty, only what is sent; otherwise a pooled Message carries what, obj, arg1 and
	 * arg2. A delay of 0 or less sends at once, and a null handler does nothing.
	 */
	public static void sendHnalderMessage(Handler handler,int what,Object obj,int arg1,int arg2,long delayMillis,boolean isEmpty){
		if(handler != null){
			if(isEmpty){
				if(delayMillis > 0){
					handler.sendEmptyMessageDelayed(what, delayMillis);
				}else{
					handler.sendEmptyMessage(what);
				}
			}else{
				Message msg = Message.obtain();
				if(msg == null){
					msg = new Message();
				}
				msg.what = what;
				msg.obj = obj;
				msg.arg1 = arg1;
				msg.arg2 = arg2;
				if(delayMillis > 0){
					handler.sendMessageDelayed(msg, delayMillis);
				}else{
					handler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Walks all installed packages to find this app and returns its first signature as a char
	 * string; null if it is not listed.
	 */
	public static String getSign(Context ctx){
		String result = null;
		
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iter = apps.iterator();
		while(iter.hasNext()){
			PackageInfo packageinfo = iter.next();
			String packageName = packageinfo.packageName;
			if(packageName.equals(ctx.getPackageName())){
				result = packageinfo.signatures[0].toCharsString();
				break;
			}
	    }
		
		return result;
	}
	
	/**
	 * Logs at info level under the tag "info".
	 */
	public static void logInfo(String msg){
		Log.i("info", msg );
	}
}
