/*
 * Copies the SQLite database file to a backup location and restores chosen tables from such a
 * file. Both save methods build the target file from a folder path and a file name and pass it to
 * copyFile. Both load methods build the backup file the same way and hand it to loadFromFile. Any
 * failure is reported as a BackupException without its original cause.
 */
package com.belsara.joinpos.pos.backup;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DatabaseBackup {
	private static final String TAG = DatabaseBackup.class.getSimpleName();

	/**
	 * save SQLite DB to internal file
	 *
	 * @param sourceName
	 * @param backupName
	 * @param file_path
	 * @throws BackupException
	 */
	public static void saveToInternalFile(String sourceName, String backupName, String file_path) throws BackupException {

		try {
			String folderPath = file_path;
			Log.d(TAG, "file_path ==>" + folderPath);

			File sdcardBackupFile = new File(folderPath, backupName);
			File sourceDatabase = new File(sourceName);
			copyFile(sourceDatabase, sdcardBackupFile);

		} catch (Exception e) {
			e.printStackTrace();
			// The original exception is only printed, so callers can only tell that the copy
			// failed, not why.
			throw new BackupException();
		}
	}

    /**
     * save SQLite DB to SD card
     *
     * @param sourceName
     * @param backupName
     * @throws BackupException
     */
    public static void saveToExternalSdcard(String sourceName, String backupName, String file_path) throws BackupException {

        try {
            File sdcardBackupFile = new File(new File(file_path), backupName);
            File sourceDatabase = new File(sourceName);
            copyFile(sourceDatabase, sdcardBackupFile);

        } catch (Exception e) {
            e.printStackTrace();
            throw new BackupException();
        }
    }

    /**
     * restore SQLite DB from internal
     *
     * @param database
     * @param backupName
     * @param tables
     * @throws BackupException
     */
    public static void loadFromInternalFile(SQLiteDatabase database, String backupName, String[] tables, String file_path)
            throws BackupException {

        String folderPath = file_path;
        Log.d(TAG, "file_path ==>" + folderPath);

        File sdcardBackupFile = new File(folderPath, backupName);
        // Unlike the save side, path problems here surface from loadFromFile, which checks that
        // the file exists.
        loadFromFile(database, sdcardBackupFile, tables);
    }
	
	/**
	 * restore SQLite DB from sdcard
	 * 
	 * @param backupName
	 * @param tables
	 * @throws BackupException
	 */
	public static void loadFromExternalSdcard(SQLiteDatabase database, String backupName, String[] tables, String file_path)
			throws BackupException {

		File sdcardBackupFile = new File(new File(file_path), backupName);
		loadFromFile(database, sdcardBackupFile, tables);
	}
	
	public static void loadFromFile(SQLiteDatabase database, File backupFile, String[] tables)
			throws BackupException {
		// With no tables the method returns before checking that the file exists, so a missing
		// backup goes unnoticed in that case.
		if (tables == null || tables.length == 0)
			return;

		if (!backupFile.exists()) {
			Log.e(TAG, "database backup file not exist.");
			throw new BackupException();
		}

		SQLiteDatabase backupDb = null;

		// All tables are cleared and refilled inside one transaction on the live database. For
		// example, with tables {"orders", "payments"}, if reading "payments" throws, the earlier
		// delete and inserts for "orders" are rolled back as well.
		database.beginTransaction();

		try {
			// The backup is opened read-only, so restoring never changes the backup file.
			backupDb = SQLiteDatabase.openDatabase(backupFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);

			for (int i = 0; i < tables.length; i++) {
				Log.d(TAG, "**RESTORE TABLE: " + tables[i]);
				// The table is emptied before copying, so rows that exist only in the live table
				// are gone once the transaction commits.
				database.delete(tables[i], null, null);

				Cursor cursor = backupDb.query(tables[i], null, null, null, null, null, null);
				if (cursor.moveToFirst()) {
					do {
						ContentValues values = new ContentValues();
						// Each row is copied by column name, so the backup's column names must
						// match those of the live table.
						DatabaseUtils.cursorRowToContentValues(cursor, values);
						database.insertWithOnConflict(tables[i], null, values, SQLiteDatabase.CONFLICT_REPLACE);
					} while (cursor.moveToNext());
				}
			} // for tables

			// Only reached when every table was copied; without it, endTransaction rolls the whole
			// restore back.
			database.setTransactionSuccessful();

		} catch (Exception ex) {
			Log.d(TAG, "**RESTORE FAIL ");
			ex.printStackTrace();
			throw new BackupException();
		} finally {
			Log.d(TAG, "**RESTORE OK ");
			// endTransaction runs on both paths and commits or rolls back depending on whether
			// setTransactionSuccessful was called.
			database.endTransaction();
			if (backupDb != null) {
				backupDb.close();
			}
		}
	}
	
	/**
	 * copy files
	 * 
	 * @param src
	 * @param dst
	 * @throws Exception
	 */
	public static void copyFile(File src, File dst) throws Exception {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			// The output stream truncates an existing destination file, so an earlier backup of
			// the same name is replaced.
			inChannel = new FileInputStream(src).getChannel();
			outChannel = new FileOutputStream(dst).getChannel();
			// Copies from position 0 for the full size of the source, so the whole database file
			// is duplicated.
			outChannel.transferFrom(inChannel, 0, inChannel.size());
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (inChannel != null)
				inChannel.close();
			if (outChannel != null)
				outChannel.close();
		}
	}

}
