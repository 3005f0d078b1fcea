/*
 * Sets LogManager's context before its level, so that file logging can resolve the storage
 * directory once messages start to flow.
 */
package com.starmicronics.starmbridgeio;

import android.content.Context;

class LogInitializer {

    private LogInitializer() {
    }

    static void initLogging(final Context context) {
        final LogManager.LogLevel logLevel = LogManager.LogLevel.LogLevel1;

        LogManager.setContext(context);
        LogManager.getInstance().setLogLevel(logLevel);

    }

}
