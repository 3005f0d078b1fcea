/*
 * Hooks for a queued task: setup, worker step producing a Message, delivery.
 */
package com.belsara.joinpos.pos.client;

import android.os.Message;

public interface A920Callback {
    void onPreExecute();

    Message onExecute();

    void onPostExecute(Message msg);
}
