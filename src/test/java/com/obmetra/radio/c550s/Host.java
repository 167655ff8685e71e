package com.obmetra.radio.c550s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.obmetra.radio.c550s.fragment.FragmentPlayer;
import com.obmetra.radio.c550s.service.RadioService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The host's part under Robolectric, what Android does for the app and no more: creates
 * RadioService and registers its binder for the app's bindService, delivers the intents the app
 * starts services with to onStartCommand, launches the activities the app starts with their
 * intents, and lets background threads and the main looper run.
 */
public class Host {

	public final Application app = RuntimeEnvironment.getApplication();
	public final ServiceController<RadioService> service;
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/** The user's answer to a runtime permission request: Allow, unless a test says Deny. */
	public boolean allowPermissions = true;
	private int startId = 0;
	private ShadowActivity.PermissionsRequest answered;

	public Host() {
		// The network the app reaches: the stand-in server, with nothing stored from other tests.
		StandInServer.start();
		StandInServer.reset();
		// A fresh process: singletons that keep an application context start anew, the radio idle.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
		RadioService.iRadioStatus = 12;
		RadioService.isPausedByInterruption = false;
		RadioService.mCallbackRadio = new RemoteCallbackList<>();
		FragmentPlayer.isDisconnectBinder = false;
		service = Robolectric.buildService(RadioService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
				service.get().onBind(null));
	}

	/**
	 * Ends the test's background work before the test returns, so that none of it runs into the
	 * next test's setup: destroys the service, which stops its player and tasks, runs what its
	 * threads post until none of the app's is busy, and lets the image loader's last loads finish
	 * and post before it runs the main looper a last time.
	 */
	public void end() throws InterruptedException {
		service.destroy();
		for (long until = System.currentTimeMillis() + 10000; busy() && System.currentTimeMillis() < until; ) run(50);
		if (ImageLoader.getInstance().isInited()) {
			Object engine = ReflectionHelpers.getField(ImageLoader.getInstance(), "engine");
			for (String name : new String[] {"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
				ExecutorService executor = ReflectionHelpers.getField(engine, name);
				executor.shutdown();
				executor.awaitTermination(10, TimeUnit.SECONDS);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether a thread other than the test's is running or sleeping in the app, its player or image loader. */
	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() == Thread.State.WAITING) continue;
			for (StackTraceElement frame : thread.getValue())
				if (frame.getClassName().matches("com\\.(obmetra|sylemex|brideria|nostra13|google\\.android\\.exoplayer2)\\..*")) return true;
		}
		return false;
	}

	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/** The activity in front: the last launched one that has not finished. */
	public Activity front() {
		ActivityController<? extends Activity> controller = frontController();
		return controller == null ? null : controller.get();
	}

	private ActivityController<? extends Activity> frontController() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).get().isFinishing()) return activities.get(i);
		}
		return null;
	}

	/** Runs threads and the main looper for ms milliseconds, doing the host's part meanwhile. */
	public void run(long ms) {
		for (long waited = 0; waited < ms; waited += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			deliver();
		}
	}

	private void deliver() {
		Activity top = front();
		ShadowActivity.PermissionsRequest request = top == null ? null : shadowOf(top).getLastRequestedPermission();
		if (request != null && request != answered) {
			answered = request;
			int[] results = new int[request.requestedPermissions.length];
			if (allowPermissions) shadowOf(app).grantPermissions(request.requestedPermissions);
			else Arrays.fill(results, PackageManager.PERMISSION_DENIED);
			top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			ComponentName component = intent.getComponent();
			if (component != null && component.getClassName().equals(RadioService.class.getName()))
				service.get().onStartCommand(intent, 0, ++startId);
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			ComponentName component = intent.getComponent();
			if (component == null || !component.getPackageName().equals(app.getPackageName())) continue;
			ActivityController<? extends Activity> front = frontController();
			if (front != null && front.get().getClass().getName().equals(component.getClassName())
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
				front.pause().newIntent(intent).resume();
			} else {
				try {
					launch(Class.forName(component.getClassName()).asSubclass(Activity.class), intent);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
