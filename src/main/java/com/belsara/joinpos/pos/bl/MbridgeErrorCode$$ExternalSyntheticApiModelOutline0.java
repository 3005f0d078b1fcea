/*
 * Static helper that builds a NotificationChannel from an id, a display name and an importance
 * level.
 */
package com.belsara.joinpos.pos.bl;

import android.app.NotificationChannel;

public final class MbridgeErrorCode$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }
}
