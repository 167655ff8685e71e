package com.sylemex.module.common;

import android.os.Handler;
import android.os.Looper;

/**
 * 지정한 시간(ms) 뒤에 메인 스레드에서 onFinishTimer 를 한번 호출한다.
 * start() 를 다시 부르면 처음부터 다시 센다.
 */
public class TimerUtil {

	private Handler handler = new Handler(Looper.getMainLooper());
	private long millis;
	private TimerFinishListener listener;

	private Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			listener.onFinishTimer();
		}
	};

	public TimerUtil(long millis, TimerFinishListener listener) {
		this.millis = millis;
		this.listener = listener;
	}

	public void start() {
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, millis);
	}

	public void cancel() {
		handler.removeCallbacks(finishRunnable);
	}

	public interface TimerFinishListener {
		public void onFinishTimer();
	}
}
