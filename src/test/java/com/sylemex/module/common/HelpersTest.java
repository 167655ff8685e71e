/*
 * Covers smaller helpers with Robolectric's main looper driving virtual time: TimerUtil's one-shot
 * delay, TimerUtil2's countdown, the application's full-screen ad gate, LocaleHelper and the push
 * on/off setting. The ad gate works through Constants.isNotAdmobFullPop and a saved time. Timers
 * advance with idleFor instead of real sleeps, so each timing assertion lands on an exact
 * millisecond count.
 */
package com.sylemex.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdListener;
import com.obmetra.radio.c550s.RadioApplication;
import com.sylemex.module.push.CyPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The helper classes of issue 3: timers, the full-screen ad rule, locale and push settings. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final RadioApplication app = (RadioApplication) RuntimeEnvironment.getApplication();
	private final ShadowLooper main = shadowOf(Looper.getMainLooper());

	@Test
	public void timerUtilFiresOnceOnTheMainLooperRestartsAndCancels() throws Exception {
		List<Looper> fired = new ArrayList<>();
		TimerUtil[] timer = new TimerUtil[1];
		// The timer is built and started on another thread, yet it must fire on the main looper.
		Thread other = new Thread(() -> {
			timer[0] = new TimerUtil(1000, () -> fired.add(Looper.myLooper()));
			timer[0].start();
		});
		other.start();
		other.join();
		main.idleFor(Duration.ofMillis(600));
		// Starting again 600 ms in restarts the full 1000 ms delay: nothing has fired at 1200 ms,
		// and it fires once by 1600 ms, 1000 ms after the restart.
		timer[0].start();
		main.idleFor(Duration.ofMillis(600));
		assertTrue(fired.isEmpty());
		main.idleFor(Duration.ofMillis(400));
		assertEquals(List.of(Looper.getMainLooper()), fired);
		// A start followed at once by cancel leaves nothing pending, so two more seconds add no
		// run.
		timer[0].start();
		timer[0].cancel();
		main.idleFor(Duration.ofSeconds(2));
		assertEquals(1, fired.size());
	}

	@Test
	public void timerUtil2TicksThenFinishesAndCancels() {
		List<String> events = new ArrayList<>();
		// 3000 ms in 1000 ms steps: ticks report 3, 2 and 1 seconds left, then finish comes within
		// four seconds and isRunning turns false.
		TimerUtil2 timer = new TimerUtil2(3000, 1000, new TimerUtil2.TimerFinishListener() {
			public void onTick(long left) { events.add("tick " + left / 1000); }
			public void onFinishTimer() { events.add("finish"); }
		});
		timer.start();
		assertTrue(timer.isRunning());
		main.idleFor(Duration.ofSeconds(4));
		assertEquals(List.of("tick 3", "tick 2", "tick 1", "finish"), events);
		assertFalse(timer.isRunning());
		events.clear();
		timer.start();
		// After 1.5 s only two ticks have happened; cancel stops the rest and clears the running
		// state.
		main.idleFor(Duration.ofMillis(1500));
		timer.cancel();
		assertFalse(timer.isRunning());
		main.idleFor(Duration.ofSeconds(4));
		assertEquals(List.of("tick 3", "tick 2"), events);
	}

	@Test
	public void fullScreenAdShowsOnceThenWaitsUntilTheBlockIsLifted() {
		// one AdsFull per process: a fresh one for this application, as on a new launch
		ReflectionHelpers.setStaticField(AdsFull.class, "instance", null);
		// Re-running the application setup creates the new AdsFull instance.
		app.onCreate();
		Constants.isNotAdmobFullPop = false;
		int[] closed = {0};
		AdListener listener = new AdListener() {
			@Override
			public void onAdClosed() {
				closed[0]++;
				app.AdmobFullViewLoadAD();
			}
		};
		// With the flag clear the ad shows and its close reaches the listener within the call; the
		// flag is then set and the current time saved under admobsettime.
		assertTrue(app.AdmobFullView(listener));
		assertEquals(1, closed[0]);
		assertTrue(Constants.isNotAdmobFullPop);
		long stamp = Long.parseLong(CommonUtil.getKeyValue(app, "admobsettime"));
		assertTrue(Math.abs(System.currentTimeMillis() - stamp) < 10000);
		assertTrue(app.AdmobIsLoding());
		// While the flag is set a request is refused without calling the listener; clearing it
		// lets the next one through.
		assertFalse(app.AdmobFullView(listener));
		assertEquals(1, closed[0]);
		Constants.isNotAdmobFullPop = false;
		assertTrue(app.AdmobFullView(listener));
		assertEquals(2, closed[0]);
	}

	@Test
	public void localeHelperAppliesChineseVariantsAndPlainLanguages() {
		// zh_CN and zh_TW map to the two Chinese variants and also become the JVM default; a plain
		// code such as en becomes a language-only locale.
		assertEquals(Locale.SIMPLIFIED_CHINESE, LocaleHelper.setLocale(app, "zh_CN").getResources().getConfiguration().locale);
		assertEquals(Locale.TRADITIONAL_CHINESE, LocaleHelper.setLocale(app, "zh_TW").getResources().getConfiguration().locale);
		assertEquals(Locale.TRADITIONAL_CHINESE, Locale.getDefault());
		assertEquals(new Locale("en"), LocaleHelper.setLocale(app, "en").getResources().getConfiguration().locale);
		assertEquals(new Locale("en"), Locale.getDefault());
	}

	@Test
	public void pushSettingIsOffUntilEnabled() {
		// With nothing saved the push setting reads as off.
		assertFalse(CyPushManager.getIsUsingPush(app));
		CyPushManager.setEnablePush(app);
		assertTrue(CyPushManager.getIsUsingPush(app));
		CyPushManager.setDisablePush(app);
		assertFalse(CyPushManager.getIsUsingPush(app));
	}
}
