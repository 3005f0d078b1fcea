/*
 * Finds external storage paths by reading text files from the file system. getStorageDirs collects
 * mount points from the first vold.fstab file that exists. getPreferredStorageDir checks a fixed
 * list of candidate paths against /proc/mounts through isMounted. Both fall back to a fixed path
 * when nothing is found, and each call rereads the files.
 */
package com.belsara.joinpos.pos.backup;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class StorageDirectory {

    private static final String TAG = "StorageDirectory";

    //for getStorageDirs()
    private static final String[] FSTAB_FILES = {"/system/etc/vold.fstab", "/etc/vold.fstab"};
    /**
     * Method for return file path of Sdcard's
     *
     * @return List of using paths
     */
    public static List<String> getStorageDirs() {
        List<String> dirs = new ArrayList<String>();
        Scanner scanner = null;
        File file = null;
        try {
            // Stops at the first listed file that exists; if none exists, file still points at the
            // last entry, the FileInputStream below throws, and dirs stays empty.
            for (int i = 0; i < FSTAB_FILES.length; i++) {
                file = new File(FSTAB_FILES[i]);
                if (file.exists()) break;
            }
            scanner = new Scanner(new FileInputStream(file));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (line.startsWith("dev_mount") || line.startsWith("fuse_mount")) {
                    // Splits on runs of whitespace, so the third token is the mount point:
                    // "dev_mount sdcard /mnt/sdcard auto" gives "/mnt/sdcard".
                    String[] lineElements = line.split("[\\s\\t]+");
                    if (lineElements.length > 2) {
                        String path = lineElements[2];
                        if (!dirs.contains(path)) dirs.add(path);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            if (scanner != null) scanner.close();
        } finally {
            if (scanner != null) scanner.close();
        }

        // With several mount points the primary external storage path is dropped; with none, the
        // primary path is returned alone, so the list is never empty.
        if(dirs.size() > 1) {
            dirs.remove(Environment.getExternalStorageDirectory().getPath());
        } else if(dirs.isEmpty()) {
            dirs.add(Environment.getExternalStorageDirectory().getPath());
        }
        return dirs;
    }

    /**
     * True if any line of /proc/mounts contains path as a substring, so "/storage/sdcard1" also
     * matches a line for "/storage/sdcard10"; a missing file is rethrown unchecked.
     */
    public static boolean isMounted(String path) {
        Scanner scanner = null;
        boolean match = false;
        try {
            scanner = new Scanner(new FileInputStream(new File("/proc/mounts")));
            while (scanner.hasNextLine()) {
                if (scanner.nextLine().contains(path)) {
                    match = true;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            if (scanner != null) scanner.close();
        }
        return match;
    }

    /*
    *   getPreferredStorageDir :: 사용자가 사용할 가능성이 있는 외장 SD 카드 경로를 리턴
    *
    *   Methods searching available storage path
    *
    *
    */
    public static String getPreferredStorageDir() {
        List<String> dirs = new ArrayList<String>();

        dirs.add("/storage/sdcard1");
        dirs.add("/mnt/external_sd");

        //마운트 되지 않은 경로 지우기
        for (int i = 0; i < dirs.size(); i++){
            if(!isMounted(dirs.get(i))){
                Log.d(TAG, "unMounted ==>"+ dirs.get(i));

                dirs.remove(i);
                // Steps back because the next entry has shifted into index i after the removal.
                i--;
            }
        }

        // When no candidate is mounted, "/storage/sdcard1/" is still returned, with a trailing
        // slash the list entries lack.
        if(dirs.size() == 0){
            Log.d(TAG, "return ==> /storage/sdcard1/");
            return "/storage/sdcard1/";
        } else {
            return dirs.get(0);
        }
    }

}
