/*
 * Saves all SharedPreferences entries as one serialized map and loads such a file back into a
 * SharedPreferences. The save methods build a file from a folder and a name and call saveToFile,
 * which writes preferences.getAll() with Java serialization. The load methods call loadFromFile,
 * which reads the map through openPreferencesInput and rewrites the preferences through a single
 * editor.
 */
package com.belsara.joinpos.pos.backup;

import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences Backup class
 * 
 */
public class SharedPreferencesBackup {

	private static final String TAG = SharedPreferencesBackup.class.getSimpleName();

	/**
	 * This constant is not used by any method here; the target folder always comes from the
	 * callers' file_path argument.
	 */
	private static final String EXTERNAL_SDCARD_PATH = "/mnt/external_sd/";

	/**
	 * Keys in this list are skipped on load. Because the editor is cleared first, such a key ends
	 * up removed from the preferences after a restore.
	 */
	private static final List<String> EXCEPT_KEYS = Arrays.asList("backup");

	/**
	 * Class names allowed while reading a backup. java.lang.Number appears because the serialized
	 * forms of Integer, Long and Float refer to it as their superclass. A value of any other
	 * class, such as a Double, makes readObject fail, so the load ends in BackupException before
	 * any entry is applied.
	 */
	private static final Set<String> PREFERENCE_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.HashMap",
			"java.util.HashSet",
			"java.lang.Boolean",
			"java.lang.Number",
			"java.lang.Float",
			"java.lang.Integer",
			"java.lang.Long",
			"java.lang.String"));

	private static ObjectInputStream openPreferencesInput(File prefsFile) throws IOException {
		return new ObjectInputStream(new FileInputStream(prefsFile)) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				// Checked for every class descriptor in the stream, so a disallowed class stops
				// the read with InvalidClassException. loadFromFile catches that as an
				// IOException.
				if (!PREFERENCE_CLASSES.contains(desc.getName())) {
					throw new InvalidClassException(desc.getName(), "unexpected class in preferences backup");
				}
				return super.resolveClass(desc);
			}
		};
	}

	/**
	 * save SharedPreferences to internal file
	 *
	 * @param preferences
	 * @param backupName
	 * @param file_path
	 * @throws BackupException
	 */
    public static void saveToInternalFile(SharedPreferences preferences, String backupName, String file_path) throws BackupException {
        String folderPath = file_path;
        Log.d(TAG, "file_path ==>" + folderPath);

        File sdcardBackupFile = new File(folderPath, backupName);

        saveToFile(preferences, sdcardBackupFile);
    }

    /**
     * save SharedPreferences to SD card
     *
     * @param preferences
     * @param backupName
     * @param file_path
     * @throws BackupException
     */
    public static void saveToExternalSdcard(SharedPreferences preferences, String backupName, String file_path) throws BackupException {
        File sdcardBackupFile = new File(new File(file_path), backupName);
        saveToFile(preferences, sdcardBackupFile);
    }

	/**
	 * save SharedPreferences to file
	 * 
	 * @throws BackupException
	 */
	public static void saveToFile(SharedPreferences preferences, File prefsFile) throws BackupException {
		ObjectOutputStream output = null;
		try {
			output = new ObjectOutputStream(new FileOutputStream(prefsFile));
			// Writes the whole map returned by getAll() as one object; loadFromFile expects
			// exactly that single map.
			output.writeObject(preferences.getAll());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new BackupException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new BackupException();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BackupException();
		} finally {
			try {
				if (output != null) {
					// Flushing before close makes sure buffered serialized bytes reach the file; a
					// failure here is only printed and not rethrown.
					output.flush();
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * load SharedPreferences from internal file
     *
     * @param preferences
     * @param backupName
     * @param file_path
     * @throws BackupException
     */
    public static void loadFromInternalFile(SharedPreferences preferences, String backupName, String file_path)
            throws BackupException {
        String folderPath = file_path;
        File sdcardBackupFile = new File(folderPath, backupName);
        loadFromFile(preferences, sdcardBackupFile);
    }
	
	/**
	 * load SharedPreferences from SD card
	 *
	 * @param preferences
	 * @param backupName
	 * @param file_path
	 * @throws BackupException
	 */
	public static void loadFromExternalSdcard(SharedPreferences preferences, String backupName, String file_path)
			throws BackupException {

		File sdcardBackupFile = new File(new File(file_path), backupName);
		loadFromFile(preferences, sdcardBackupFile);
	}
	
	/**
	 * load to SharedPreferences
	 * 
	 * @throws BackupException
	 */
	public static void loadFromFile(SharedPreferences preferences, File prefsFile) throws BackupException {

		// A missing file throws before the editor is created, so the current preferences are left
		// untouched.
		if (!prefsFile.exists()) {
			Log.e(TAG, "preferences backup file not exist.");
			throw new BackupException();
		}

		ObjectInputStream input = null;
		@SuppressWarnings("unchecked")
		Map<String, Object> entries = null;

		try {
			input = openPreferencesInput(prefsFile);
			SharedPreferences.Editor editor = preferences.edit();
			// clear() is applied before the puts when the editor is applied, so the result holds
			// only the restored keys, and preferences missing from the backup are removed.
			editor.clear();

			// If reading or casting the map fails, the exception is thrown before apply(), and the
			// cleared editor is discarded without changing anything.
			entries = (Map<String, Object>) input.readObject();
			for (Map.Entry<String, Object> entry : entries.entrySet()) {
				String key = entry.getKey();
				if (EXCEPT_KEYS.contains(key)) {
					Log.d(TAG, "skip key ==> " + key);
					continue;
				}
				Object value = entry.getValue();
				// Only Boolean, Float, Integer, Long, String and string sets are restored. Other
				// values are logged and dropped.
				if (value instanceof Boolean) {
					editor.putBoolean(key, ((Boolean) value).booleanValue());
				} else if (value instanceof Float) {
					editor.putFloat(key, ((Float) value).floatValue());
				} else if (value instanceof Integer) {
					editor.putInt(key, ((Integer) value).intValue());
				} else if (value instanceof Long) {
					editor.putLong(key, ((Long) value).longValue());
				} else if (value instanceof String) {
					editor.putString(key, ((String) value));
				} else if (value instanceof Set) {
					// Any Set is stored as a string set; the backup holds whatever set getAll()
					// returned.
					editor.putStringSet(key, (Set<String>) value);
				} else {
					Log.w(TAG, "uknown key ==> " + key + ", value ==> " + value);
				}
			}
			// apply() writes all changes at once; it saves asynchronously, so a later write error
			// is not reported here.
			editor.apply();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new BackupException();
		} catch (IOException e) {
			e.printStackTrace();
			throw new BackupException();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new BackupException();
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new BackupException();
		} finally {
			try {
				if (input != null) {
					// Closing in finally releases the file on both success and failure; a close
					// error is only printed.
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
