/*
 * Sends a JSON payload to the Rio API found from a numeric command id and expects an EmptyResponse
 * in return. Results reach the caller's Listener through an overriding CallbackWrapper, which
 * hands over the typed model.
 */
package com.belsara.joinpos.pos.client;

import com.belsara.joinpos.pos.client.response.BaseResponse;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.utils.JsonHelper;
import com.belsara.joinpos.pos.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SendData API Client
 */
public class SendDataClient extends RioClient {

    private static final String TAG = LogUtils.makeLogTag(SendDataClient.class);

    /**
     * Returns at once after starting the request. For an unknown cmd_id, or when the JSON cannot
     * be turned into a map, it only logs, and the listener is never called.
     */
    public static void send(int cmd_id, final JSONObject jsonObject,
                            final Listener<EmptyResponse> listener) {

        final API api = API.fromId(cmd_id);
        if (api == null) {
            LogUtils.LOGD(TAG, "not found COMMAND_ID=" + cmd_id);
            return;
        }

        LogUtils.LOGD(TAG, "send(" + api + ")");
        try {
            // The request's target host is read from to_address in the map built from jsonObject.
            requestAsync(api, JsonHelper.toMap(jsonObject), EmptyResponse.class,
                    new CallbackWrapper(listener) {
                        @Override
                        public void onSucceeded(RequestTask task, BaseResponse<?> parsed, String body) throws Exception {
                            LogUtils.LOGD(TAG, "succeeded send()");
                            if (listener != null) {
                                // The cast holds because EmptyResponse.class is the model class
                                // passed above.
                                listener.onSucceeded((EmptyResponse) parsed);
                            }
                        }

                        @Override
                        public void onFailed(RequestTask task, RioException error) {
                            LogUtils.LOGD(TAG, "failed send()");
                            if (listener != null) {
                                listener.onFailed(error);
                            }
                        }

                        @Override
                        public void onParsed(RequestTask task, BaseResponse<?> parsed) throws Exception {
                            // Calls the wrapper's version, which passes null to listener.onParsed.
                            super.onParsed(task, parsed);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
