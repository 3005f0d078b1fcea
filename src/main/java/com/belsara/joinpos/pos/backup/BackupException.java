/*
 * Checked exception with no message or cause, thrown by the backup helpers for any failed save or
 * restore.
 */
package com.belsara.joinpos.pos.backup;

public class BackupException extends Exception {
	private static final long serialVersionUID = 1L;

	public BackupException() {
		super();
	}
}
