/*
 * Drains a PosPrinter's job queue on its own thread. Each loop peeks at the head and removes it
 * only after execute succeeds, so a failed job stays first and is retried on restart. A failure
 * sets the error flag and stops the loop.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;

import java.util.concurrent.BlockingQueue;

class PrintWorker implements Runnable {
	private static final String TAG = PrintWorker.class.getSimpleName();

	private Thread thread;
	private volatile boolean exit;
	private BlockingQueue<PrintJob> queue; 
	private String name;
	private PrintJob currentJob = null;
	private boolean printFailed = false;

	PrintWorker(String name, BlockingQueue<PrintJob> q) {
		this.name = name;
		this.queue = q;
	}

	@Override
	public void run() {
		PrintJob job;

		while (!exit) {
			try {

				job = queue.peek();
				currentJob = job;

				if (job == null) {
					Thread.sleep(1000);
				} else {
					job.execute();
					printFailed = false;
					queue.poll();  // remove job
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				stop();
			} catch (PrintFailedException pe) {
				Log.d(TAG, "print error: " + name);
				printFailed = true;
				stop();
			}

			// Runs on every pass, including the one-second idle waits, so the UI is notified about
			// once a second while idle.
			PosApplication.getInstance().getOrderSystem().notifyUiDataChanged();
		}

		Log.d(TAG, name + " Stopped.");
		synchronized (this) {
			thread = null;
			// If start ran while this loop was ending, it saw thread still set and returned;
			// restarting here keeps that request.
			if (!exit) {
				start();
			}
		}
	}

	public synchronized void start() {
		// The exit flag is volatile and start() keeps a loop that is still running instead of
		// starting a second one on the same queue.
		exit = false;
		if (thread != null) {
			return;
		}
		thread = new Thread(this, name);
		thread.start();
	}

	public void stop() {
		exit = true;
		Log.d(TAG, name + " Stopping.");
	}

	public boolean isRunning() {
		return !exit;
	}

	/**
	 * プリンターエラーの状態を返す。
	 * PrinterWorkerはプリントがエラーで停止するので、エラーが発生したままでキューにPrintJobが残ったままのときエラー状態とみなす。
	 */
	public boolean hasPrintError() {
    	return printFailed && !queue.isEmpty();
	}

	/**
	 * エラーの状態をクリアする。
	 */
	public void clearError() {
		this.printFailed = false;
	}

}
