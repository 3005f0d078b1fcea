/*
 * Formats log events into one-line text records and hands them to FileLogger, filtering them by a
 * configured level and by free storage. Callers set the context, then the level, then call log or
 * logData. Each accepted record checks free space in the files directory, reopens file logging if
 * it is closed, and sends the line. All state sits in one shared instance reached through
 * getInstance.
 */
package com.starmicronics.starmbridgeio;

import android.annotation.SuppressLint;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class LogManager {

    enum LogEventType {
        APIStart,
        APIEnd,
        InternalMethodStart,
        InternalMethodEnd,
        BridgeWrite,
        BridgeRead,
        TargetWrite,
        TargetRead,
        Process,
        Error;

        /**
         * Enum.valueOf throws IllegalArgumentException for a name that is not a constant.
         */
        public static LogEventType fromName(String name) {
            return LogEventType.valueOf(LogEventType.class, name);
        }
    }

    enum LogLevel {
        LogLevel0,
        LogLevel1,
        LogLevel2,
        LogLevel3,
        LogLevel4;

        public static LogLevel fromName(String name) {
            return LogLevel.valueOf(LogLevel.class, name);
        }
    }

    private static LogManager instance = new LogManager();
    private Context context = null;
    private final String dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
    private final String tag = "Star_mBridge";
    /**
     * The configured ceiling: a message is kept only if its level's ordinal is not above this
     * one's.
     */
    private LogLevel logLevel = LogLevel.LogLevel0;
    /**
     * Once set, this flag stays true; nothing shown sets it back to false.
     */
    private boolean storageLow = false;
    /**
     * The labels are padded to a common width so the event column lines up, except for the two
     * longer internal-method labels.
     */
    private final Map<LogEventType, String> eventNames = new HashMap<LogEventType, String>() {{
        put(LogEventType.APIStart, "API Start    ");
        put(LogEventType.APIEnd, "API End      ");
        put(LogEventType.InternalMethodStart, "Internal Method Start");
        put(LogEventType.InternalMethodEnd, "Internal Method End  ");
        put(LogEventType.BridgeWrite, "Bridge Write ");
        put(LogEventType.BridgeRead, "Bridge Read  ");
        put(LogEventType.TargetWrite, "Target Write ");
        put(LogEventType.TargetRead, "Target Read  ");
        put(LogEventType.Process, "Process      ");
        put(LogEventType.Error, "Error        ");
    }};

    private LogManager() {

    }

    static void setContext(Context context) {
        instance.context = context;
    }

    static LogManager getInstance() {
        return instance;
    }

    private void logInternal(LogEventType type, LogLevel level, String message) {
        // Example: with LogLevel1 configured, a LogLevel2 message (ordinal 2 > 1) is dropped,
        // while LogLevel0 and LogLevel1 messages pass.
        if (logLevel.ordinal() < level.ordinal()) {
            return;
        }

        StringBuilder messageBuilder = new StringBuilder();
        // setContext must have run before any message passes the level check, since the context is
        // used here.
        long freeSpace = this.context.getFilesDir().getFreeSpace();

        // Below 1,073,741,824 free bytes the record gets a warning prefix but is still written;
        // with, say, 700 MiB free, both happen.
        if (freeSpace < 1024 * 1024 * 1024) {
            instance.storageLow = true;

            messageBuilder.append("W/StorageSpace, ");
        }

        // Below 536,870,912 bytes, file logging is closed and this message is dropped; a later
        // call with enough space reopens it below.
        if (freeSpace < 1024 * 1024 * 512) {
            //There is no space in storage

            stopFileLogging();

            return;
        }

        if (!getFileLogger().isConnected()) {
            startFileLogging();
        }

        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);

        // The record is: timestamp with milliseconds, tag, event label, pid-tid, then the message,
        // separated by commas.
        messageBuilder.append(dateFormat.format(new Date(System.currentTimeMillis())))
                .append(", ")
                .append(this.tag)
                .append(", ")
                .append(this.eventNames.get(type))
                .append(", ")
                .append(android.os.Process.myPid())
                .append("-")
                .append(android.os.Process.myTid())
                .append(", ")
                .append(message);

        getFileLogger().send(messageBuilder.toString());
    }

    /**
     * Each call passes the current context through FileLogger.initialize before returning the
     * shared logger.
     */
    private FileLogger getFileLogger() {
        return FileLogger.initialize(this.context);
    }

    void startFileLogging() {
        getFileLogger().isOpen();
    }

    void stopFileLogging() {
        getFileLogger().close();
    }

    void setLogLevel(LogLevel logLevel) {
        instance.logLevel = logLevel;
    }

    void log(LogEventType type, LogLevel level, String message) {
        logInternal(type, level, message);
    }

    void log(LogEventType type, LogLevel level, String message, byte[] data) {
        logData(type, level, message, data);
    }

    /**
     * Each byte is written as two uppercase hex digits and a space; bytes 0x1B and 0x40 add "1B 40
     * " after " Data: ".
     */
    void logData(LogEventType type, LogLevel level, String message, byte[] data) {
        StringBuilder builder = new StringBuilder();

        builder.append(message);
        builder.append(" Data: ");

        for (byte b : data) {
            builder.append(String.format(Locale.US, "%02X ", b));
        }

        logInternal(type, level, builder.toString());
    }

    boolean isStorageLow() {
        return instance.storageLow;
    }
}
