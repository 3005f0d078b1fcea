/*
 * Provides one lazily created scheduled executor with a single core thread, shared through
 * getInstance. The empty afterExecute override reports nothing about tasks that end by throwing.
 */
package com.belsara.joinpos.pos.cloud;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class UploadExecutor extends ScheduledThreadPoolExecutor {
    private static UploadExecutor mExecutor;
    private static final String TAG = UploadExecutor.class.getSimpleName();

    private UploadExecutor(int corePoolSize) {
        super(corePoolSize);
    }

    public static UploadExecutor getInstance() {
        if (mExecutor == null) {
            mExecutor = new UploadExecutor(1);
        }
        return mExecutor;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
    }
}
