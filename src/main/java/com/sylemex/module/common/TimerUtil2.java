/*
 * Wraps a CountDownTimer so callers can ask whether it is counting; start sets isRunning, and
 * cancel or the end of the count clears it.
 */
package com.sylemex.module.common;

import android.os.CountDownTimer;

/**
 * millisInFuture 동안 interval 마다 onTick, 끝나면 onFinishTimer (CountDownTimer)
 */
public class TimerUtil2 {

	private CountDownTimer countDownTimer;
	private boolean isRunning = false;
	private TimerFinishListener listener;

	public TimerUtil2(long millisInFuture, long interval, TimerFinishListener listener) {
		this.listener = listener;
		countDownTimer = new CountDownTimer(millisInFuture, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				TimerUtil2.this.listener.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				// Cleared before the listener runs, so onFinishTimer already sees isRunning()
				// false.
				isRunning = false;
				TimerUtil2.this.listener.onFinishTimer();
			}
		};
	}

	public void start() {
		isRunning = true;
		countDownTimer.start();
	}

	public void cancel() {
		isRunning = false;
		countDownTimer.cancel();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public interface TimerFinishListener {
		public void onTick(long millisUntilFinished);
		public void onFinishTimer();
	}
}
