/*
 * Requests a database sync through RioClient.requestAsync using API SEND_DATABASE_SYNC. The
 * request JSON is converted to a map by JsonHelper, and the reply is expected as SyncDBResponse. A
 * CallbackWrapper relays success, cast to SyncDBResponse, or the RioException on failure to the
 * optional listener.
 */
package com.belsara.joinpos.pos.client;

import com.belsara.joinpos.pos.client.response.BaseResponse;
import com.belsara.joinpos.pos.client.response.SyncDBResponse;
import com.belsara.joinpos.pos.utils.JsonHelper;
import com.belsara.joinpos.pos.utils.LogUtils;

import org.json.JSONObject;

/**
 * DBデータを取得するクライアント
 */

public class GetDataClient extends RioClient {

    private static final String TAG = LogUtils.makeLogTag(GetDataClient.class);

    public static void getSyncDB(JSONObject requestObject, final Listener<SyncDBResponse> listener) {
        Rio.API api = Rio.API.SEND_DATABASE_SYNC;

        if (api == null){
            return;
        }

        LogUtils.LOGD(TAG, "getSyncDB()");

        try {
            // An exception thrown while issuing the request is only printed; the listener is not
            // called in that case.
            requestAsync(api, JsonHelper.toMap(requestObject), SyncDBResponse.class,
                         new CallbackWrapper(listener) {
                             @Override
                             public void onSucceeded(RequestTask task, BaseResponse<?> result, String strResult) throws Exception {
                                 LogUtils.LOGD(GetDataClient.TAG, "succeeded getSyncDB()");

                                 if (listener != null) {
                                     // The cast relies on requestAsync having parsed the reply
                                     // into the SyncDBResponse class passed above.
                                     listener.onSucceeded(
                                             (SyncDBResponse)result);
                                 }
                             }

                             @Override
                             public void onParsed(RequestTask task, BaseResponse<?> result) throws Exception {
                                 // Keeps the wrapper's default parsing and adds nothing.
                                 super.onParsed(task, result);

                             }

                             @Override
                             public void onFailed(RequestTask task, RioException e) {
                                 LogUtils.LOGD(GetDataClient.TAG, "failed send()");
                                 if (listener != null) {
                                     listener.onFailed(e);
                                 }
                             }
                         });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
