package com.news.on.utils.general;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtils {
	/**
	 * Cancels a Timer or TimerTask when non-null and always returns null.
	 */
	public static Timer cancelTimer(Timer timer) {
		if(timer != null){
			timer.cancel();
			// This nulls only the parameter; to clear their own reference, callers store the
			// returned value.
			timer = null;
		}
		return timer;
	}
	
	public static TimerTask cancelTimerTask(TimerTask timerTask) {
		if(timerTask != null){
			timerTask.cancel();
			timerTask = null;
		}
		return timerTask;
	}
}
