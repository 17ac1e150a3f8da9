/*
 * Keeps a singleton stack of open activities so that any code can find, finish or count them.
 * Activities are pushed by callers, and finishActivity removes them. backEvent finishes a non-root
 * activity at once, but on the root activity a back press must be repeated within 2 seconds to
 * call exitApplication.
 */
package com.example.ottweb.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.example.ottweb.R;

import java.util.ArrayList;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationManager {
	private static ApplicationManager mInstance;
	private static final String TAG = ApplicationManager.class.getSimpleName();
	/**
	 * Index 0 is the first activity pushed and peek returns the most recent one.
	 */
	private Stack<Activity> mActivityStact = new Stack<Activity>();
	private Boolean isExitApplication = false;

	private ApplicationManager() {

	}

	public static ApplicationManager getInstance() {
		if (mInstance == null) {
			mInstance = new ApplicationManager();
		}
		return mInstance;
	}

	public void pushActivity(Activity activity) {
		mActivityStact.push(activity);
	}

	public Activity getCurrentActivity() {
		return mActivityStact.isEmpty() ? null : mActivityStact.peek();
	}

	public Activity findActivity(Class<?> cls) {
		Activity activity = null;
		for (Activity act : mActivityStact) {
			// Matches the exact class only, so subclasses don't match; the earliest pushed match
			// wins.
			if (act.getClass().equals(cls)) {
				activity = act;
				break;
			}
		}
		return activity;
	}

	public void finishActivity(Class<?> cls) {
		// 遍历副本，因为结束时会从栈中移除
		for (Activity act : new ArrayList<Activity>(mActivityStact)) {
			if (act.getClass().equals(cls)) {
				finishActivity(act);
			}
		}
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// remove drops the first matching entry before finishing the activity.
			mActivityStact.remove(activity);
			activity.finish();
		}
	}

	public void finishOtherActivty(Class<?> cls) {
		for (Activity act : new ArrayList<Activity>(mActivityStact)) {
			if (!act.getClass().equals(cls)) {
				finishActivity(act);
			}
		}
	}

	public void finishAllActivity() {
		// Iterates the stack directly because finish doesn't remove entries; the stack is cleared
		// afterwards.
		for (Activity act : mActivityStact) {
			if (act != null) {
				act.finish();
			}
		}
		mActivityStact.clear();
	}

	public void exitApplication(Context context) {
		try {
			finishAllActivity();
		} catch (Throwable e) {
			e.printStackTrace();
			// The process is killed only when finishing throws; the normal path just finishes the
			// activities.
			System.exit(0);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public void printAllActivityName() {
		for (Activity act : mActivityStact) {
			Log.i(TAG, " : ActivityStact --> " + act.getClass().getSimpleName());
		}
	}

	public boolean isRootActivity(Activity activity) {

		// Throws on an empty stack; true only for the first activity pushed.
		return mActivityStact.get(0) == activity;
	}

	public boolean backEvent(Activity activity) {
		// 如果activity为最后一个,则二次点击退出程序,如果不是，则直接退出此activity
		if (getInstance().isRootActivity(activity)) {
			exitApplicationBy2Click(activity);
		} else {
			getInstance().finishActivity(activity);
		}
		// Always returns true, so the caller treats the back press as handled.
		return true;
	}
	
	private void exitApplicationBy2Click(Context context){
		// The first press sets the flag and shows a toast, and a timer thread clears the flag
		// after 2000 ms; for example, presses at 0 and 1.5 s exit, while a press at 2.5 s shows
		// the toast again.
		if (!isExitApplication) {
			isExitApplication = true;

			Toast.makeText(context, context.getResources().getString(R.string.again_click_exit_app), Toast.LENGTH_SHORT).show();

			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExitApplication = false;
				}
			}, 2000);
		} else {
			getInstance().exitApplication(context);
		}
	}
}
