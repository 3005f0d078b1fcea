package com.belsara.joinpos.pos.backup;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;

/**
 * Backup for Database and Preferences
 * 
 */
public class PosBackup {

	private static final String TAG = PosBackup.class.getSimpleName();

	/**
	 * The app's own data folder (/data/data/com.belsara.joinpos/ on a device), used as the internal
	 * backup folder.
	 */
	private final String INTERNAL_BACKUP_FILE_PATH = PosApplication.getInstance().getApplicationInfo().dataDir + "/";

	/**
	 * The app's database file (/data/data/com.belsara.joinpos/databases/legopos.db on a device).
	 */
	private final String DATABASE_SOURCE_FILE_PATH = PosApplication.getInstance().getDatabasePath("legopos.db").getPath();
	private static final String DATABASE_BACKUP_FILE_NAME = "joinpos_database.backup";
	/**
	 * Full restore order; every listed table must exist in both the live and the backup database,
	 * or the whole restore rolls back.
	 */
	private static final String[] TABLES = { "adjustments",
            "cash_inventory",
            "coupons",
            "extra_charge",
			"customers",
			"formal_receipts",
			"key_values",
			"menus",
			"menu_items",
			"options",
			"option_items",
			"orders",
			"order_items",
			"order_item_option_item",
			"payments",
			"printers",
			"products",
			"product_options",
			"receipts",
            "receipt_details",
            "sections",
			"staffs",
			"stocks",
			"tables",
			"taxes",
			"auditing", };

	private static final String PREFERENCES_BACKUP_FILE_NAME = "joinpos_preferences.backup";

	/**
	 * These fields are read from the application singleton when the object is built, so
	 * PosApplication must be initialised before any PosBackup is created.
	 */
	SharedPreferences preferences = PosApplication.getInstance().getSettings().getPreferences();
	SQLiteDatabase database = PosApplication.getInstance().getDbHelper().getWritableDatabase();

    String accountName = PosApplication.getInstance().getSettings().getString("accountName", "");
    private String sdcard_path;

	/**
	 * Without a storage path the backup is saved to and restored from the app's own data folder.
	 */
	public PosBackup(){ sdcard_path = INTERNAL_BACKUP_FILE_PATH; }

    public PosBackup(String sdcard_path) {
        this.sdcard_path = sdcard_path;
    }

	/**
	 * Save to backup
	 * 
	 * @throws BackupException
	 */
	public void save() throws BackupException {
		Log.i(TAG, "backup save start.");
		// The database is saved before the preferences; if it fails, the preferences are not
		// saved.
		saveDatabase();
		saveSharedPreferences();
		Log.i(TAG, "backup save end.");
	}

	/**
	 * Load from backup and restore according to save to make a backup
	 * 
	 * @throws BackupException
	 */
	public void restore() throws BackupException {
		Log.i(TAG, "backup restore start.");
		// If the database restore throws, the preferences are left as they were.
		restoreDatabase();
		restoreSharedPreferences();
		Log.i(TAG, "backup restore end.");
	}

    /**
     * Save to backup
     *
     * @throws BackupException
     */
    public void saveForSync() throws BackupException {
        Log.i(TAG, "backup save start.");
        // Sync saves only the database to internal storage; preferences are not included.
        saveDatabaseSync();
        Log.i(TAG, "backup save end.");
    }

    /**
     * Load from backup and restore according to save to make a backup
     *
     * @throws BackupException
     */
    public void restoreForSync() throws BackupException {
        Log.i(TAG, "backup restore start.");
        // Restores only the SYNC_TABLES subset, so the other tables keep their current data.
        restoreDatabaseSync();
        Log.i(TAG, "backup restore end.");
    }

    /**
     * Save Database
     *
     * @throws BackupException
     */
    private void saveDatabase() throws BackupException {
        DatabaseBackup.saveToExternalSdcard(DATABASE_SOURCE_FILE_PATH, DATABASE_BACKUP_FILE_NAME, sdcard_path);
    }

    /**
     * Save SharedPreferences
     *
     * @throws BackupException
     */
    private void saveSharedPreferences() throws BackupException {
        SharedPreferencesBackup.saveToExternalSdcard(preferences, PREFERENCES_BACKUP_FILE_NAME, sdcard_path);
    }

    /**
     * Restore Database
     *
     * @throws BackupException
     */
    private void restoreDatabase() throws BackupException {
        DatabaseBackup.loadFromExternalSdcard(database, DATABASE_BACKUP_FILE_NAME, TABLES, sdcard_path);
    }

    /**
     * Restore SharedPreferences
     *
     * @throws BackupException
     */
    private void restoreSharedPreferences() throws BackupException {
        SharedPreferencesBackup.loadFromExternalSdcard(preferences, PREFERENCES_BACKUP_FILE_NAME, sdcard_path);
    }

	/**
	 * Save Database
	 *
	 * @throws BackupException
	 */
	private void saveDatabaseSync() throws BackupException {
		DatabaseBackup.saveToInternalFile(DATABASE_SOURCE_FILE_PATH, DATABASE_BACKUP_FILE_NAME, INTERNAL_BACKUP_FILE_PATH);
	}

	/**
	 * Save SharedPreferences
	 *
	 * @throws BackupException
	 */
	private void saveSharedPreferencesSync() throws BackupException {
		SharedPreferencesBackup.saveToInternalFile(preferences, PREFERENCES_BACKUP_FILE_NAME, INTERNAL_BACKUP_FILE_PATH);
	}

	/**
	 * Restore Database
	 *
	 * @throws BackupException
	 */
	private void restoreDatabaseSync() throws BackupException {
		DatabaseBackup.loadFromInternalFile(database, DATABASE_BACKUP_FILE_NAME, SYNC_TABLES, INTERNAL_BACKUP_FILE_PATH);
	}

    /**
     * Subset of TABLES restored by restoreForSync; each name must also exist in the backup
     * database.
     */
    private static final String[] SYNC_TABLES = { "customers",
            "orders",
            "order_items",
            "order_item_option_item",
            "payments",
            "tables",
    };

	/**
	 * Restore SharedPreferences
	 *
	 * @throws BackupException
	 */
	private void restoreSharedPreferencesSync() throws BackupException {
		SharedPreferencesBackup.loadFromInternalFile(preferences, PREFERENCES_BACKUP_FILE_NAME, INTERNAL_BACKUP_FILE_PATH);
	}
}
