// The app's host under Robolectric (stands for the set-top box and the apps beside ours): starts the stand-in servers,
// installs what the device and other apps provide, launches the app from its launcher intent and runs it.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.cmcc.media.Micphone;
import com.de.aligame.api.AliTvSdk;
import com.example.ottweb.MainActivity;
import com.example.ottweb.OttApplication;
import com.example.ottweb.R;
import com.example.ottweb.utils.ConfigUtils;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class AppHost {

	/** App clock the start is given to settle: the welcome screen turns to the portal within it. */
	public static final long START_MILLIS = 10_000;

	private static final List<ActivityController<? extends Activity>> sScreens = new ArrayList<>();
	private static final Set<ActivityController<? extends Activity>> sStopped = new HashSet<>();
	/** Activities started for a result: the activity that asked, and its request code. */
	private static final Map<Activity, Map.Entry<Activity, Integer>> sResultTo = new HashMap<>();
	private static final Map<String, ServiceController<? extends Service>> sServices = new LinkedHashMap<>();
	private static final List<Intent> sOtherApps = new ArrayList<>();
	private static int sServiceStarts;
	private static Application sInstalledFor;
	private static OperatorService sOperator;
	private static MarketService sMarket;
	private static final Micphone MICPHONE = new Micphone();
	private static volatile int sVoice;
	private static final Map<AudioRecord, long[]> HEARD = Collections.synchronizedMap(new WeakHashMap<>());

	private AppHost() {
	}

	/**
	 * The device as the app finds it: the stand-in servers up, the operator's and the market's services installed in
	 * their own packages, the Micphone system service, the media decoder. Once per test; startApp() calls it.
	 */
	public static void install() {
		Application app = RuntimeEnvironment.getApplication();
		if (sInstalledFor == app)
			return;
		sInstalledFor = app;
		// a new process: the last test's screens hear the app's events no more
		for (ActivityController<? extends Activity> old : sScreens)
			if (EventBus.getDefault().isRegistered(old.get()))
				EventBus.getDefault().unregister(old.get());
		sScreens.clear();
		sStopped.clear();
		sResultTo.clear();
		// a new process: the AliTV SDK neither initialised nor signed in
		OttApplication.mALiPayInit = false;
		AliTvSdk.destroy();
		// the previous app's process has ended: its services go with it
		for (ServiceController<? extends Service> service : sServices.values())
			service.destroy();
		sServices.clear();
		// the portal forgets the last test's requests, uploads and settings: this test's user has ordered nothing
		PortalServer.start().clear();
		ImusicApiServer.start();
		sOperator = new OperatorService();
		sMarket = new MarketService();
		installService(OperatorService.PACKAGE, OperatorService.ACTION, sOperator);
		installService(MarketService.PACKAGE, MarketService.ACTION, sMarket);
		shadowOf(app).setSystemService("Micphone", MICPHONE);
		ShadowMediaPlayer.setMediaInfoProvider(new MediaDecoder());
		sVoice = 0;
		ShadowAudioRecord.setSourceProvider(AppHost::microphone);
		// the box's storage: 8 GiB volumes with 2 GiB free, the external one mounted; a new process reads its config
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2 << 20, 1 << 19, 1 << 19);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2 << 20, 1 << 19, 1 << 19);
		sOtherApps.clear();
		ReflectionHelpers.setStaticField(ConfigUtils.class, "globalInstance", null);
	}

	/**
	 * Another build's res/raw/config (another deployment, e.g. another provinceCode), read by the app in place of the
	 * shipped one from now until the next test. Before startApp().
	 */
	public static void config(String json) {
		install();
		try {
			ReflectionHelpers.setField(ConfigUtils.getInstance(RuntimeEnvironment.getApplication()), "mJSONObject",
					new JSONObject(json));
		} catch (JSONException e) {
			throw new IllegalArgumentException(json, e);
		}
	}

	/** The intents the app handed to other apps' screens (the package installer, a browser), in order. */
	public static List<Intent> otherApps() {
		return sOtherApps;
	}

	/** The singer's voice at the device's microphone: a 440 Hz tone of that amplitude (0..32767; 0 is silence). */
	public static void sing(int amplitude) {
		install();
		sVoice = amplitude;
	}

	/**
	 * The device's microphone (asked for each read): the voice's samples, the first buffer at once, then at the
	 * recording's pace. Robolectric puts back its own source, which does not wait, after each test.
	 */
	private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
		long[] heard = HEARD.computeIfAbsent(record, r -> new long[1]);
		return new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				if (heard[0] > 0)
					sleep(size * 1000L / record.getSampleRate());
				for (int i = 0; i < size; i++)
					buffer[offset + i] = voice(heard[0]++, record.getSampleRate());
				return size;
			}
		};
	}

	private static short voice(long sample, int rate) {
		return (short) (sVoice * Math.sin(2 * Math.PI * 440 * sample / rate));
	}

	/**
	 * The device's recorder (Robolectric's writes nothing): on stop, the output file gets the voice for the time it
	 * recorded, as 8 kHz 16-bit mono WAV whatever the asked format (no encoder here; the media decoder reads WAV).
	 */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		private long mStarted = -1;

		@Override
		@Implementation
		protected void start() {
			super.start();
			mStarted = SystemClock.uptimeMillis();
		}

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			if (mStarted < 0 || getOutputPath() == null)
				return;
			int samples = (int) ((SystemClock.uptimeMillis() - mStarted) * 8);
			mStarted = -1;
			short[] pcm = new short[samples];
			for (int i = 0; i < samples; i++)
				pcm[i] = voice(i, 8000);
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(PortalServer.wav(pcm));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static OperatorService operator() {
		install();
		return sOperator;
	}

	public static MarketService market() {
		install();
		return sMarket;
	}

	/** Launches the app and runs it until it settles; returns the MainActivity it reached. */
	public static MainActivity startApp() {
		launch();
		MainActivity main = screen(MainActivity.class);
		if (main == null)
			throw new AssertionError("the app did not reach MainActivity; screens: " + screens());
		return main;
	}

	/**
	 * The app's process ends and the launcher starts it again: its screens go without their lifecycle (as a killed
	 * process's do) and its open database closes; files, databases and preferences stay. Returns the new MainActivity.
	 */
	public static MainActivity restart() {
		sScreens.clear();
		sStopped.clear();
		try {
			java.lang.reflect.Field helper = Class.forName("org.litepal.crud.DataSupport").getDeclaredField("sHelper");
			helper.setAccessible(true);
			if (helper.get(null) != null)
				((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return startApp();
	}

	/** Starts the manifest's MAIN/LAUNCHER activity, as the launcher does, and runs the app START_MILLIS. */
	public static Activity launch() {
		install();
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		start(launcher.setClassName(app.getPackageName(), info.activityInfo.name)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		run(START_MILLIS);
		return sScreens.get(sScreens.size() - 1).get();
	}

	/** The activities shown so far, in the order they were started. */
	public static List<Activity> screens() {
		List<Activity> screens = new ArrayList<>();
		for (ActivityController<? extends Activity> controller : sScreens)
			screens.add(controller.get());
		return screens;
	}

	/** The last started activity of that class, or null. */
	public static <T extends Activity> T screen(Class<T> type) {
		for (int i = sScreens.size() - 1; i >= 0; i--)
			if (type.isInstance(sScreens.get(i).get()))
				return type.cast(sScreens.get(i).get());
		return null;
	}

	/** MainActivity's portal WebView. */
	public static WebView portal(MainActivity main) {
		return (WebView) main.findViewById(R.id.webview);
	}

	/** Every javascript: URL the app sent to the portal page, in order. */
	public static List<String> jsCalls(MainActivity main) {
		return HostWebView.of(portal(main)).javascriptCalls();
	}

	/** The last javascript: URL the app sent to the portal page. */
	public static String lastJsCall(MainActivity main) {
		List<String> calls = jsCalls(main);
		return calls.get(calls.size() - 1);
	}

	/**
	 * The URL a page goes to for the app's route internal://js/<api>/<method>/<param>: the JSON param (' for ")
	 * URL-encoded; null for none.
	 */
	public static String route(String api, String method, String json) {
		return "internal://js/" + api + "/" + method
				+ (json == null ? "" : "/" + URLEncoder.encode(json.replace('\'', '"'), StandardCharsets.UTF_8));
	}

	/** What the page's script does: calls a method of a JavaScript object registered on the portal (String args). */
	public static Object js(MainActivity main, String object, String method, String... args) {
		Object target = HostWebView.of(portal(main)).javascriptInterfaces().get(object);
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		try {
			Method m = target.getClass().getMethod(method, types);
			m.setAccessible(true);
			return m.invoke(target, (Object[]) args);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(object + "." + method, e);
		}
	}

	/**
	 * Runs the app for up to millis of its clock: due tasks, page loads and background HTTP in between, and the
	 * activities it starts or finishes. Stops early when nothing more is scheduled within that time.
	 */
	public static void run(long millis) {
		long end = SystemClock.uptimeMillis() + millis;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (true) {
			settle();
			long next = looper.getNextScheduledTaskTime().toMillis();
			if (next == 0 || next > end)
				break;
			looper.idleFor(java.time.Duration.ofMillis(Math.max(1, next - SystemClock.uptimeMillis())));
		}
	}

	/** Runs what is due now, waiting (real time, at most 5 s) for page loads and the app's background HTTP. */
	public static void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int wait = 0, quiet = 0; wait < 1000 && quiet < 2; wait++) {
			looper.idle();
			followActivities();
			quiet = HostWebView.fetching() > 0 || backgroundWork() ? 0 : quiet + 1;
			if (quiet < 2)
				sleep(5);
		}
	}

	/** The app's running service of that class, or null. */
	public static <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> service = sServices.get(type.getName());
		return service == null ? null : type.cast(service.get());
	}

	/**
	 * Starts the activity an intent names, pausing and stopping the one it covers, as the system does; a singleTask
	 * activity that runs already takes the intent instead, and the activities above it finish.
	 */
	public static Activity start(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)
			for (ActivityController<? extends Activity> task : sScreens)
				if (task.get().getClass().getName().equals(info.activityInfo.name) && !task.get().isFinishing()) {
					for (int i = sScreens.indexOf(task) + 1; i < sScreens.size(); i++)
						sScreens.get(i).get().finish();
					task.newIntent(intent);
					return task.get();
				}
		ActivityController<? extends Activity> covered = top();
		if (covered != null)
			covered.pause();
		ActivityController<? extends Activity> controller;
		try {
			controller = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class),
					intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// the device's own system service, which every Context of the app finds
		((ShadowContextImpl) Shadow.extract(controller.get().getBaseContext())).setSystemService("Micphone", MICPHONE);
		sScreens.add(controller);
		IntentForResult asked;
		while (covered != null && (asked = shadowOf(covered.get()).getNextStartedActivityForResult()) != null)
			if (asked.intent == intent && asked.requestCode >= 0)
				sResultTo.put(controller.get(), new AbstractMap.SimpleEntry<>(covered.get(), asked.requestCode));
		controller.setup();
		if (covered != null) {
			covered.stop();
			sStopped.add(covered);
		}
		return controller.get();
	}

	private static void followActivities() {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0) == null)
				sOtherApps.add(next);
			else
				start(next);
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			startService(next);
		// a finished activity is destroyed while another one is left, and the one it uncovers comes back; the last
		// one ends the app (MainActivity.onDestroy ends the process), where the host stops
		ActivityController<? extends Activity> top = top();
		if (top == null)
			return;
		for (ActivityController<? extends Activity> controller : new ArrayList<>(sScreens)) {
			Activity activity = controller.get();
			if (activity.isFinishing() && !activity.isDestroyed()) {
				if (!sStopped.remove(controller))
					controller.pause().stop();
				controller.destroy();
				// its result goes to the activity that started it for one
				Map.Entry<Activity, Integer> to = sResultTo.remove(activity);
				if (to != null)
					shadowOf(to.getKey()).callOnActivityResult(to.getValue(), shadowOf(activity).getResultCode(),
							shadowOf(activity).getResultIntent());
			}
		}
		if (sStopped.remove(top))
			top.restart().resume();
	}

	/** Creates the app's service an intent names unless it runs (then listed as running), and starts it. */
	private static void startService(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		if (info == null || !app.getPackageName().equals(info.serviceInfo.packageName))
			return; // another app's service (bound by the app; the host installs those as binders)
		String name = info.serviceInfo.name;
		ServiceController<? extends Service> service = sServices.get(name);
		if (service == null) {
			try {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			sServices.put(name, service);
			List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
			for (String className : sServices.keySet()) {
				ActivityManager.RunningServiceInfo listed = new ActivityManager.RunningServiceInfo();
				listed.service = new ComponentName(app, className);
				running.add(listed);
			}
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
					.setServices(running);
		}
		service.withIntent(intent).startCommand(0, ++sServiceStarts);
	}

	/** The topmost activity not finishing, or null. */
	private static ActivityController<? extends Activity> top() {
		for (int i = sScreens.size() - 1; i >= 0; i--)
			if (!sScreens.get(i).get().isFinishing())
				return sScreens.get(i);
		return null;
	}

	/** Installs another app's service, found by its action, and the binder a bind to it gets. */
	private static void installService(String pkg, String action, IBinder binder) {
		Application app = RuntimeEnvironment.getApplication();
		ServiceInfo service = new ServiceInfo();
		service.packageName = pkg;
		service.name = binder.getClass().getName();
		service.exported = true;
		service.applicationInfo = new ApplicationInfo();
		service.applicationInfo.packageName = pkg;
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = service.applicationInfo;
		shadowOf(app.getPackageManager()).installPackage(info);
		shadowOf(app.getPackageManager()).addOrUpdateService(service);
		ComponentName name = new ComponentName(pkg, service.name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(action));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage(pkg), name, binder);
	}

	/**
	 * True while one of the app's threads, or an HTTP client, is at work off the main thread: also a thread just
	 * started that has not yet entered its Runnable, and a worker of the HTTP client's pool that has a request but not
	 * begun it.
	 */
	private static boolean backgroundWork() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread())
				continue;
			String frames = Arrays.toString(thread.getValue());
			ThreadGroup group = thread.getKey().getThreadGroup();
			if (Arrays.stream(thread.getValue()).allMatch(frame -> frame.getClassName().equals("java.lang.Thread"))
					&& thread.getKey().getState() == Thread.State.RUNNABLE
					&& group != null && !"system".equals(group.getName()))
				return true;
			if (thread.getKey().getName().matches("pool-\\d+-thread-\\d+") && frames.contains(".runWorker(")
					&& !frames.contains(".getTask("))
				return true;
			for (StackTraceElement frame : thread.getValue()) {
				String name = frame.getClassName();
				if (name.equals("android.media.AudioRecord"))
					break; // waits for the microphone, which runs at its own pace
				if (name.startsWith("com.example.ottweb.") || name.startsWith("com.torrono.")
						|| name.startsWith("com.loopj.android.http.AsyncHttpRequest")
						|| name.startsWith("org.apache.http.impl.client.") || name.startsWith("sun.net.www.protocol.http."))
					return true;
			}
		}
		return false;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
