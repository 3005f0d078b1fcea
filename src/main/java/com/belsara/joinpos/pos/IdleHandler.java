/*
 * Keeps one lazily built, shared Handler for posting a runnable after a delay and cancelling it,
 * and tracks only a flag that reRun sets and stop clears.
 */
package com.belsara.joinpos.pos;

import android.os.Handler;

public class IdleHandler {
	
	private boolean isRunning;
	private Handler handler;
	
	private static IdleHandler instance;
	
	private IdleHandler() {
		handler = new Handler();
	}
	
	public static IdleHandler getInstance() {
		if(instance == null) {
			instance = new IdleHandler();
		}
		return instance;
	}
	
	public void reRun(Runnable runnable, int seconds) {
		isRunning = true;
		
		if(handler == null) {
			handler = new Handler();
		}
		// Seconds become milliseconds, so 5 gives a 5000 ms delay.
		handler.postDelayed(runnable, seconds * 1000);
	}
	
	public void stop(Runnable runnable) {
		isRunning = false;
		
		if(handler == null) {
			handler = new Handler();
		}
		handler.removeCallbacks(runnable);
	}
	
	public boolean isRunning() {
		return isRunning;
	}
}
