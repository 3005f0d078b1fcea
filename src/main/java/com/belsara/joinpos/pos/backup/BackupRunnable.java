package com.belsara.joinpos.pos.backup;

import android.util.Log;

/**
 * Runnable to backup
 * 
 */
public class BackupRunnable implements Runnable {
	private static final String TAG = BackupRunnable.class.getSimpleName();

	/**
	 * Uses the no-argument constructor, so save() writes to the app's own data folder.
	 */
	private PosBackup backup = new PosBackup();

	@Override
	public void run() {
		Log.d(TAG, "**************** START BACKUP *********************");

		try {
			// A failed backup is only printed here, so the thread ends normally and the caller is
			// not told.
			backup.save();
		} catch (BackupException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "**************** END BACKUP *********************");
	}
}
