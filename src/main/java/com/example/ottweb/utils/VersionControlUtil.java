/*
 * Reads assets/config.txt, whose first line names the customer and whose second line names the
 * region, and logs what it found. Each getter reads the whole file again. If the file is missing
 * or too short, the list has fewer entries, and get(0) or get(1) throws IndexOutOfBoundsException.
 */
package com.example.ottweb.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class VersionControlUtil {
	private static final String TAG = "VersionControlUtil";

	public static String getCustomer(Context context){
		return readConfigLines(context).get(0);
	}
	
	public static String getRegion(Context context){
		return readConfigLines(context).get(1);
	}
	
	private static ArrayList<String> readConfigLines(Context context) {
		ArrayList<String> infos = new ArrayList<String>();
		try {
			InputStream in = context.getResources().getAssets().open("config.txt");
			InputStreamReader inReader = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(inReader);
			String line = null;
			while ((line = reader.readLine()) != null) {
				infos.add(line);
			}
			reader.close();
			inReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		printLOG(infos);
		return infos;
	}
	
	public static void printLOG(ArrayList<String> infos){
		String msg = "版本说明：";
		if (infos == null || infos.size() == 0){
			Log.i(TAG, "无版本控制说明");
			return;
		}
		// With only one line, or a null entry, a notice of incomplete information is logged
		// instead of "customer-region".
		if (infos.size() < 2 || infos.get(0) == null || infos.get(1) == null)
			msg += "版本信息不全";
		else 
			msg += (infos.get(0) + "-" + infos.get(1));
		Log.i(TAG, msg);
	}
}
