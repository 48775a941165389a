/*
 * Keeps a process-wide registry of live activities in a static WeakHashMap keyed by each
 * activity's simple class name, created lazily on the first addActivity, and lets callers finish
 * or drop entries from it. The other methods query the system ActivityManager's running tasks to
 * tell whether this app, or a top activity whose class name contains "JXTMain", is showing.
 * Because the key is the simple class name, only one instance per activity class is tracked at a
 * time.
 */
package cn.com.belterix.clover.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import cn.com.belterix.util.CollectionUtils;
import cn.com.belterix.util.LogUtils;

import java.util.List;
import java.util.WeakHashMap;

public class ActivityManager {
	private static WeakHashMap<String, Activity> activityStack;
	private static ActivityManager instance;

	private ActivityManager() {
	}
	
	/**
	 * 单一实例
	 */
	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}
	
	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new WeakHashMap<String, Activity>();
		}
		// A second instance of the same class replaces the first here, so finishAllActivity later
		// finishes only the most recently added one.
		activityStack.put(activity.getClass().getSimpleName(), activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		if (activityStack == null) {
			return;
		}
		for (Activity activity : activityStack.values()) {
			activity.finish();
		}
		// Clearing after the loop, not inside it, keeps the map unchanged while its values are
		// being iterated.
		activityStack.clear();
	}

	/**
	 * 结束指定的Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity == null || activityStack == null) {
			return;
		}
		// Removal goes by class name, so it drops whatever instance is registered under that name,
		// which need not be this one.
		activityStack.remove(activity.getClass().getSimpleName());
		activity.finish();
	}
	
	public void finishActivity(Class c) {
		if (activityStack == null) {
			return;
		}
		// A class that was never added, or was already removed, yields null here and nothing is
		// finished.
		Activity activity = activityStack.remove(c.getSimpleName());
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * 移除指定的Activity
	 */
	public void removeActivity(Activity activity) {
		if (activity == null || CollectionUtils.isEmpty(activityStack)) {
			return;
		}
		activityStack.remove(activity.getClass().getSimpleName());
	}

	//当前栈顶Activity，判断当前APP是否处于前台。
	public boolean isForeground(Context context) {
		boolean isForeground = false;
		if (context != null) {
			android.app.ActivityManager manager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is requested; the app counts as foreground when that task's top
			// activity belongs to this app's package.
			List<android.app.ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
			if (!list.isEmpty()) {
				ComponentName cpn = list.get(0).topActivity;
				LogUtils.d("topActivity:" + cpn.getPackageName() + ";" + context.getPackageName());
				isForeground = cpn.getPackageName().equals(context.getPackageName());
			}
		}
		return isForeground;
	}

	public boolean isMainForeground(Context context)
	{
		if (context == null)
		{
			return false;
		}
		android.app.ActivityManager manager = (android.app.ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<android.app.ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(1);
		if (!list.isEmpty()) {
			ComponentName cpn = list.get(0).topActivity;
			String className = cpn.getClassName();
			// Substring match: any class whose name contains "JXTMain" counts, not just one exact
			// class.
			if(className.contains("JXTMain")){
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否在前台,华为检测方法
	 */
	public boolean isAppInProcessHuawei(Context context){

		if (context == null){
			return false;
		}

		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// Up to 100 tasks are scanned and any task whose top activity matches returns true, so
		// this reports presence in any task, not only the front one.
		List<android.app.ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);

		if (!runningTaskInfos.isEmpty()){
			for (int x = 0;x < runningTaskInfos.size() ;x++){
				ComponentName topActivity = runningTaskInfos.get(x).topActivity;
				Log.d("TaskCheck",topActivity.getClassName());
				if (topActivity.getClassName().contains("JXTMain")){
					return true;
				}

			}
		}
		return false;
	}

	public boolean isAppInProcess(Context context){

		if (context == null){
			return false;
		}

		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<android.app.ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);

		if (!runningTaskInfos.isEmpty()){
			for (int x = 0;x < runningTaskInfos.size() ;x++){
				ComponentName topActivity = runningTaskInfos.get(x).topActivity;
				Log.d("TaskCheck",topActivity.getClassName());
				// Same scan as above, but matching on package name instead of class name.
				if (topActivity.getPackageName().equals(context.getPackageName())){
					return true;
				}

			}
		}
		return false;
	}
}
