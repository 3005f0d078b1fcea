/*
 * Holds a backup task's status code, which stays 0 until setCode is called.
 */
package com.belsara.joinpos.pos.backup;

/**
 * Outcome of a backup task: 0 success, anything else failure.
 */
public class BackupResult {

	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
