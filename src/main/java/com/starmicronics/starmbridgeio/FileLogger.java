/*
 * Appends log lines to rotating files in a folder under the app's files directory, and LogManager
 * feeds it. send only queues a WriteTask on the main-looper Handler, and only while started is
 * true. The task runs writeLog, which appends to the open file, or reuses the newest existing log
 * if it has room, or else prunes the oldest files and opens a new timestamped file that starts
 * with a device header. isOpen sets started and closing clears it. All state lives in one shared
 * instance whose public and write methods synchronize on it, and initialize must run first so that
 * context and logDirectory are set.
 */
package com.starmicronics.starmbridgeio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class FileLogger implements StarBridgeConnection {

    /**
     * The only instance: the constructor is private, so every caller reaches this object through
     * initialize.
     */
    private static FileLogger instance = new FileLogger();

    /**
     * The limit counts every entry in the log directory, as countLogFiles returns it.
     */
    private final int maxLogFiles = 60;
    /**
     * The limit is 52,428,800 bytes, and a line goes into a file only while the file's size after
     * the write stays strictly below it.
     */
    private final double maxFileSize = (double) (1024 * 1024 * 50);
    private final String folderName = "Star_mBridge";
    private final String logFilePrefix = "Star_mBridgeLog_";
    private final String logFileExtension = ".log";
    /**
     * The timestamp in each file name uses this pattern, and findLogIndex parses it back to order
     * files by age; a name that does not parse is never picked as newest or oldest.
     */
    private final String dateFormat = "yyyyMMdd_HHmmss";
    private Context context = null;
    private String logDirectory = null;
    private String currentLogPath = null;
    private File currentFile = null;
    private FileOutputStream outputStream = null;
    private boolean started = false;
    private boolean busy = false;
    /**
     * A running byte count of the current file, so that writeLog can check the size limit without
     * asking the file system on each write.
     */
    private long currentFileSize = 0;
    /**
     * Each entry ends with CRLF, and those two bytes count toward the file size.
     */
    private final byte[] newLineBytes = {'\r', '\n'};
    /**
     * Writes run later on the main thread, in the order that send posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FileLogger() {
        currentFileSize = 0;
        busy = false;
    }


    /**
     * Context and logDirectory are reset on every call, and LogManager calls this before each use,
     * so the latest context given wins.
     */
    protected static FileLogger initialize(Context context) {
        instance.context = context;
        instance.logDirectory = instance.getLogDirectory();

        return instance;
    }

    private String getLogDirectory() {
        return this.context.getFilesDir().getPath() + "/" + folderName;
    }

    private class WriteTask implements Runnable {
        private final String message;

        WriteTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            writeLog(this.message);
        }
    }

    @Override
    public synchronized void send(String message) {
        // Messages sent before isOpen, or after a close, are dropped rather than held.
        if (!isConnected()) {
            return;
        }

        WriteTask task = new WriteTask(message);

        handler.post(task);

    }

    private synchronized void writeLog(String message) {
        // If the open file was deleted on disk, the stream, path and size are dropped so that the
        // steps below pick or create a file again.
        if (currentFile != null && !currentFile.exists()) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                outputStream = null;
                currentFile = null;
                currentLogPath = null;
                currentFileSize = 0;
            } catch (IOException e) {
            }
        }

        if (currentFile != null) {
            // Example: with 52,428,790 bytes written, a 10-byte message gives 52,428,790 + 10 + 2
            // = 52,428,802, which is not below the limit, so the file is closed and another is
            // chosen.
            long newFileSize = currentFileSize + message.getBytes(StandardCharsets.UTF_8).length + newLineBytes.length;

            if (newFileSize < maxFileSize) {
                if (appendBytes(message) < 0) {
                    closeSafely();
                }
                return;
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
            outputStream = null;
            currentFile = null;
        }

        if (!createDirectory(logDirectory)) {
            closeSafely();
            return;
        }

        // All directory entries are counted, including names that are not logs.
        int fileCount = countLogFiles();

        String[] fileNames = listLogFiles();

        int newestIndex = findNewestLog(fileNames);

        // With no open file, as on the first write or after a close, the newest existing log is
        // continued if the message fits, so a restart keeps appending to the same file.
        if (newestIndex >= 0) {
            currentFileSize = getLogFileSize(fileNames[newestIndex]);
            long newFileSize = currentFileSize + message.getBytes(StandardCharsets.UTF_8).length + newLineBytes.length;
            if (currentFileSize != -1 && newFileSize < maxFileSize) {
                final String filePath = resolvePath(fileNames[newestIndex]);

                currentFile = new File(filePath);

                // outputStream is null at this point, so appendBytes opens the reused file in
                // append mode and does not truncate it.
                if (appendBytes(message) < 0) {
                    closeSafely();
                }

                return;
            }

            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
            outputStream = null;
            currentFile = null;
        }

        // Files are deleted oldest first until fewer than 60 remain, so the new file brings the
        // total back to 60: 60 entries become 59 after one deletion, then 60 again. The list is
        // read again after each deletion so that findOldestLog sees the current names.
        while (maxLogFiles <= fileCount) {
            deleteLogFile(fileNames[findOldestLog(fileNames)]);
            --fileCount;
            fileNames = listLogFiles();
        }

        // createLogFile only builds the path; the file appears on disk at the first write.
        currentFile = createLogFile();
        if (currentFile == null) {
            closeSafely();
            return;
        }

        currentLogPath = currentFile.getPath();
        currentFileSize = 0;

        // The header goes in before the first message, and its bytes count in currentFileSize.
        if (writeHeader() < 0) {
            closeSafely();
            return;
        }

        if (appendBytes(message) < 0) {
            closeSafely();
        }

    }

    @Override
    public synchronized boolean isOpen() {

        // Once started, this returns true at once. Otherwise it makes sure the directory exists,
        // restores currentFile from a remembered path if one is set, and marks the logger started;
        // it returns false only when createDirectory does.
        if (isConnected()) {
            return true;
        }

        if (!createDirectory(logDirectory)) {
            return false;
        }

        if (currentFile == null && currentLogPath != null) {
            currentFile = new File(currentLogPath);
        }

        started = true;

        return true;
    }

    @Override
    public synchronized boolean isConnected() {
        return started;
    }

    @Override
    public synchronized void close() {
        // synchronized lets the same thread enter again, so busy turns away a nested close while
        // one is running.
        if (busy) {
            return;
        }

        busy = true;

        closeCurrentFile();

        busy = false;
    }

    private int findNewestLog(String[] fileNames) {

        return findLogIndex(fileNames, 1);
    }

    /**
     * Parses the text between the prefix and the extension of each matching name as a date, and
     * keeps the index whose date compares to the best so far as target: 1 means strictly later, -1
     * strictly earlier. On a tie the first name wins, names that fail to parse are skipped, and -1
     * comes back when none parse.
     */
    private int findLogIndex(String[] fileNames, int target) {
        int index = -1;
        Date newestDate = null;

        for (int i = 0, size = fileNames.length; i < size; ++i) {
            final String fileName = fileNames[i];

            if (!fileName.contains(logFilePrefix)) {
                continue;
            }

            final String logDate = fileName.substring(fileName.indexOf(logFilePrefix) + logFilePrefix.length(), fileName.indexOf(logFileExtension));

            try {
                SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
                Date date = formatter.parse(logDate);

                if (null == newestDate || target == date.compareTo(newestDate)) {
                    newestDate = date;
                    index = i;
                }

            } catch (ParseException e) {
            }
        }
        return index;
    }

    private int findOldestLog(String[] fileNames) {
        return findLogIndex(fileNames, -1);
    }

    /**
     * Returns true whenever no exception is thrown, including when the directory already exists.
     */
    private boolean createDirectory(String path) {
        try {
            final File directory = new File(path);

            directory.mkdirs();
            return true;
        } catch (Exception e) {
        }

        return false;
    }

    private void deleteLogFile(final String fileName) {
        final String filePath = resolvePath(fileName);

        File file = new File(filePath);
        file.delete();
    }

    private String resolvePath(String folder) {
        return getLogDirectory() + "/" + folder;
    }

    private long getLogFileSize(final String fileName) {
        final String filePath = resolvePath(fileName);

        final File file = new File(filePath);

        return file.length();
    }

    /**
     * Called after a failed step in writeLog; it goes through the same busy guard as close.
     */
    private synchronized void closeSafely() {
        if (busy) {
            return;
        }

        busy = true;

        closeCurrentFile();

        busy = false;
    }

    /**
     * Besides releasing the file, this clears started, so send drops messages until isOpen runs
     * again; LogManager calls isOpen on its next message whenever the logger is not connected.
     */
    private synchronized void closeCurrentFile() {
        if (currentFile != null) {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                outputStream = null;
                currentFile = null;
            } catch (IOException e) {
            }
        }

        if (currentLogPath != null) {
            currentLogPath = null;
        }

        currentFileSize = 0;
        started = false;
    }

    /**
     * Names have one-second resolution, so a file created in the same second as an existing one
     * gets that same path, and appendBytes then appends to it.
     */
    private File createLogFile() {
        try {
            @SuppressLint("SimpleDateFormat") final SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            final Date date = new Date(System.currentTimeMillis());
            final String fileName = logFilePrefix + formatter.format(date) + logFileExtension;

            createDirectory(getLogDirectory());

            final String filePath = resolvePath(fileName);
            final File file = new File(filePath);

            return file;
        } catch (java.lang.Exception e) {
        }

        return null;
    }

    /**
     * Sets currentLogPath so that isOpen can restore the file, opens the stream lazily in append
     * mode, writes the message and CRLF, and flushes; "abc" returns and adds 5. It returns 0 if
     * opening or writing throws.
     */
    private synchronized int appendBytes(final String message) {
        int returnValue = 0;
        byte[] messageBytes;

        try {
            currentLogPath = resolvePath(currentFile.getName());

            if(outputStream == null) {
                outputStream = new FileOutputStream(currentFile, true);
            }

            if (outputStream != null) {
                messageBytes = message.getBytes(StandardCharsets.UTF_8);

                outputStream.write(messageBytes);
                outputStream.write(newLineBytes);

                outputStream.flush();

                returnValue = messageBytes.length + newLineBytes.length;
            }
        } catch (FileNotFoundException e) {
            e.getStackTrace();
        } catch (IOException e) {
            e.getStackTrace();
        }

        if (0 <= returnValue) // if returnValue is minus, currentFileSize value is wrong.
        {
            currentFileSize += returnValue;
        }

        return returnValue;
    }

    private String[] listLogFiles() {
        final File directory = new File(getLogDirectory());

        return directory.list();
    }

    /**
     * Returns 0 when the directory cannot be listed.
     */
    private int countLogFiles() {
        int count = 0;
        final File directory = new File(getLogDirectory());
        String[] list = directory.list();

        if (list != null) {
            count = list.length;
        }

        return count;
    }

    /**
     * The header's lines are split by LF, and only its last line ends with the CRLF that
     * appendBytes adds.
     */
    private int writeHeader() {
        String header;

        header = "StarmBridge library version: " + StarBridge.getVersionName() + "\n" +
                Build.MANUFACTURER.toString() + "\n" +
                Build.MODEL.toString() + "\n" +
                "Android Version: " + Build.VERSION.RELEASE.toString() + "\n" +
                "SDK API : " + Build.VERSION.SDK_INT;

        return appendBytes(header);
    }
}
