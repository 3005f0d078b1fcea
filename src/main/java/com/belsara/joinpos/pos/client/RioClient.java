/*
 * Sends Rio API requests over a socket and turns each reply into a typed model, either blocking
 * the calling thread or in an AsyncTask. Both paths end in requestSync, which holds a process-wide
 * lock around executeApi, so only one exchange runs at a time. executeApi has socketProcess send
 * the parameter map as JSON to the host under to_address and collect the reply body.
 * rebuildResponseJson then reshapes that body, and Gson maps it onto the requested BaseResponse
 * subclass. Failures are not thrown: each stage sets Response.error to a RioException carrying its
 * own code. RequestTask reports to a Callback with onParsed on the worker thread, then onSucceeded
 * or onFailed on the main thread.
 */
package com.belsara.joinpos.pos.client;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.belsara.joinpos.pos.client.response.BaseResponse;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Rio connector that sends requests over a socket
 */
public class RioClient extends Rio {
    private static final String TAG = LogUtils.makeLogTag(RioClient.class);

    /**
     * A static monitor, so the lock covers every RioClient subclass and every thread in the
     * process, not just one instance.
     */
    private static final Object locker = new Object();

    /**
     * Starts a parameter map that holds only cmd_id taken from the API. A null api gives an empty
     * map. Callers still have to add to_address, or socketProcess rejects the request.
     */
    protected static Map<String, Object> createDefaultParameterMap(API api) {
        Map<String, Object> params = new HashMap<>();
        if (api!=null) {
            params.put("cmd_id", api.getCmdId());
        }
        return params;
    }

    /**
     * The four async overloads differ only in which of param and clazz they pass as null. A null
     * param means no target host, which fails later with -99001. A null clazz falls back to
     * EmptyResponse.
     */
    protected static RequestTask requestAsync(final API api, final Callback callback) {
        return requestAsyncTask(api, null, null, callback);
    }

    protected static RequestTask requestAsync(final API api, final Map<String, Object> param, final Callback callback) {
        return requestAsyncTask(api, param, null, callback);
    }

    protected static RequestTask requestAsync(final API api,
                                              final Class<? extends BaseResponse<?>> clazz,
                                              final Callback callback) {
        return requestAsyncTask(api, null, clazz, callback);
    }

    protected static RequestTask requestAsync(final API api, final Map<String, Object> param,
                                              final Class<? extends BaseResponse<?>> clazz,
                                              final Callback callback) {
        return requestAsyncTask(api, param, clazz, callback);
    }

    /**
     * The blocking overloads use the same defaults as the async ones. They run on the caller's
     * thread and may wait on the shared lock behind another request.
     */
    protected static Response request(final API api) {
        return requestSync(api, null, null);
    }

    protected static Response request(final API api, final Map<String, Object> param) {
        return requestSync(api, param, null);
    }

    protected static Response request(final API api, final Class<? extends BaseResponse<?>> clazz) {
        return requestSync(api, null, clazz);
    }

    protected static Response request(final API api, final Map<String, Object> param,
                                      final Class<? extends BaseResponse<?>> clazz) {
        return requestSync(api, param, clazz);
    }

    /**
     * Starts the task straight away and returns it so the caller can cancel it later.
     */
    private static RequestTask requestAsyncTask(final API api,
                                                final Map<String, Object> param,
                                                final Class<? extends BaseResponse<?>> clazz,
                                                final Callback callback) {
        RequestTask requestTask = new RequestTask(api, param, clazz, callback);
        requestTask.execute();
        return requestTask;
    }

    /**
     * The elapsed time logged covers the wait for the lock as well as the socket exchange itself.
     */
    private static Response requestSync(final API api, final Map<String, Object> param,
                                        final Class<? extends BaseResponse<?>> clazz) {
        long begin = System.currentTimeMillis();
        LogUtils.LOGI(TAG, "Start request task");
        final Response response;
        // only one request is processed at a time
        synchronized (locker) {
            response = executeApi(api, param, clazz);
        }
        LogUtils.LOGI(TAG, "Finish request task " + (System.currentTimeMillis() - begin) + "[ms]");
        return response;
    }

    /**
     * Checks run in order, and the first failure sets error and returns: socket failure, then
     * empty body (-99002), then parse or invalid model (-99005), then a response code other than
     * RET_OK (-1). On that last failure, model and responseCode stay filled in beside the error.
     */
    private static Response executeApi(API api, Map<String, Object> param,
                                       Class<? extends BaseResponse<?>> clazz) {
        Response response = socketProcess(api, param);
        if (response.error != null) {
            return response;
        }
        if (clazz == null) {
            clazz = EmptyResponse.class;
        }
        LogUtils.LOGV(TAG, "Received: " + response.body);
        LogUtils.LOGV(TAG, "Model: " + clazz);
        String result = response.body;
        try {
            if (!TextUtils.isEmpty(result)) {
                // A body that is not a JSON object, or has a non-numeric id or code, throws inside
                // rebuildResponseJson. That lands in the catch below as -99005.
                response.model = new Gson().fromJson(RioClient.rebuildResponseJson(result), clazz);
                if (response.model != null && response.model.isValid()) {
                    response.responseCode = response.model.getResponseCode();
                } else {
                    // Thrown so that an invalid model shares the -99005 handling with Gson errors.
                    throw new Exception("Parsed model object is invalid");
                }
            } else {
                LogUtils.LOGE(TAG, "Received empty body via request");
                // Reached when the server sends a zero-length payload or no payload was read,
                // since body is then "" or null.
                response.error = new RioException(api, Integer.valueOf(-99002));
                return response;
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "Failed to parse model class", e);
            LogUtils.LOGD(TAG, result);
            response.error = new RioException(api, Integer.valueOf(-99005), e);
            return response;
        }
        if (response.responseCode != ResponseCode.RET_OK) {
            response.error = new RioException(api, Integer.valueOf(-1), response.responseCode);
        }
        return response;

    }

    /**
     * The to_address entry picks the host, and port 6666 is fixed. The whole param map, to_address
     * included, is what makeRequestJson serializes. On success only body is set; on failure only
     * error is set.
     */
    private static Response socketProcess(final API api, final Map<String, Object> param) {

        // the target host is taken from the value set by the caller
        Object address = param == null ? null : param.get("to_address");
        String host = address == null ? null : address.toString();
        // A missing or blank host fails with -99001 without opening a socket.
        if(TextUtils.isEmpty(host)){
            Response response = new Response();
            response.error = new RioException(api, Integer.valueOf(-99001),"");
            return response;
        }
        SocketClient client = new SocketClient(host, 6666);
        client.setRequestData(makeRequestJson(param));
        LogUtils.LOGD(TAG, "Request : " + client.getRequestData());

        client.doConnect();
        final Response response = new Response();
        // SocketClient collects errors rather than throwing. All of them are logged, and only the
        // last becomes the RioException source, with code -90000.
        if(client.getErrors().size() >0){
            for (Exception e: client.getErrors()){
                LogUtils.LOGD(TAG, "Failed to download : "+e.getMessage());
            }
            response.error = new RioException(api, Integer.valueOf(-90000),client.getLastError());
        }else {
            response.body = client.getResponseData();
        }
        return response;

    }

    private static String makeRequestJson (Map<String, Object> param){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        Gson mGson = gsonBuilder.create();
        return mGson.toJson(param);
    }

    /**
     * For example, {API_ID_SOURCE: 5, RESPONSE_CODE_SOURCE: 0, "x": 1} becomes {RESULTS_TARGET:
     * {API_ID_TARGET: 5, RESPONSE_CODE_TARGET: 0, DATA_TARGET: {"x": 1}}}. The original object is
     * changed in place and reused as the data node.
     */
    private static JsonObject rebuildResponseJson(String resultString) {

        JsonParser jsonParser = new JsonParser();
        JsonObject original = jsonParser.parse(resultString).getAsJsonObject();

        // Wraps the flat response into { results: { api id, response code, data } }

        JsonObject results = new JsonObject();
        // API ID
        JsonElement cmdId = original.get(API_ID_SOURCE);
        if (cmdId != null) {
            results.addProperty(API_ID_TARGET, cmdId.getAsInt());
        }
        // RESP ID
        JsonElement retCode = original.get(RESPONSE_CODE_SOURCE);
        if (retCode != null) {
            results.addProperty(RESPONSE_CODE_TARGET, retCode.getAsInt());
        }
        // Removed after being read so the id and code appear only in results and not again inside
        // data.
        original.remove("cmd_id");
        original.remove(RESPONSE_CODE_SOURCE);
        // Data
        results.add(DATA_TARGET, original);

        // Builds JSON
        JsonObject jsonResultWithResults = new JsonObject();
        jsonResultWithResults.add(RESULTS_TARGET, results);
        return jsonResultWithResults;
    }

    /**
     * A single mutable result passed through every stage. A null error means success.
     */
    protected static class Response {
        public String body;
        public BaseResponse<?> model;
        public ResponseCode responseCode;
        public RioException error;
    }


    /**
     * onParsed runs on the AsyncTask worker thread after a successful parse. An exception there
     * turns the result into a failure. onSucceeded or onFailed then runs on the main thread, and
     * only one of them runs per task.
     */
    protected interface Callback {
        public void onParsed(RequestTask task, BaseResponse<?> parsed) throws Exception;
        public void onSucceeded(RequestTask task, BaseResponse<?> parsed, String body) throws Exception;
        public void onFailed(RequestTask task, RioException error);
    }

    /**
     * Forwards each callback to the listener if one is set, but passes null to onSucceeded and
     * onParsed instead of the model. Subclasses such as the one in SendDataClient override these
     * to hand over the typed model.
     */
    protected static class CallbackWrapper implements Callback {
        private Listener<?> listener;

        public CallbackWrapper(Listener<?> listener) {
            this.listener = listener;
        }

        @Override
        public void onSucceeded(RequestTask task, BaseResponse<?> parsed, String body) throws Exception {
            if (listener != null) {
                listener.onSucceeded(null);
            }
        }

        @Override
        public void onFailed(RequestTask task, RioException error) {
            if (listener != null) {
                listener.onFailed(error);
            }
        }

        @Override
        public void onParsed(RequestTask task, BaseResponse<?> parsed) throws Exception {
            if (listener != null) {
                listener.onParsed(null);
            }
        }

    }

    /**
     * The default onParsed only logs a null result. Subclasses override it to work on the parsed
     * model off the main thread.
     */
    public static abstract class Listener<T> {

        public abstract void onSucceeded(T result) throws RioException;

        public abstract void onFailed(RioException e);

        public void onParsed(T result) throws Exception {
            if (result == null) {
                LogUtils.LOGD(TAG, "Result is null");
            }
        }

    }

    /**
     * Holds the inputs for one request. callback must not be null, because both background and
     * post-execute steps call it without checking.
     */
    public static class RequestTask extends AsyncTask<Void, Object, Response> {

        private API api;
        private Map<String, Object> param;
        private Class<? extends BaseResponse<?>> clazz;
        private Callback callback;

        public RequestTask(API api, Map<String, Object> param,
                           Class<? extends BaseResponse<?>> clazz,
                           Callback callback) {
            this.api = api;
            this.param = param;
            this.clazz = clazz;
            this.callback = callback;
        }

        /**
         * A RioException from onParsed is kept as it is; any other exception is wrapped with code
         * -99006. onParsed is skipped entirely when the request already failed.
         */
        @Override
        protected Response doInBackground(Void... params) {
            Response response = RioClient.requestSync(api, param, clazz);
            if (response.error == null) {
                try {
                    callback.onParsed(RequestTask.this, response.model);
                } catch (RioException re) {
                    response.error = re;
                } catch (Exception e) {
                    response.error = new RioException(api, Integer.valueOf(-99006), e);
                }
            }
            return response;
        }

        /**
         * Exceptions thrown by onSucceeded become an onFailed call. A RioException has this task's
         * api attached first, and anything else is wrapped with -99006.
         */
        @Override
        protected void onPostExecute(Response response) {
            if (response.error != null) {
                callback.onFailed(RequestTask.this, response.error);
            } else {
                try {
                    callback.onSucceeded(RequestTask.this, response.model, response.body);
                } catch (RioException re) {
                    re.setApi(api);
                    callback.onFailed(RequestTask.this, re);
                } catch (Exception e) {
                    LogUtils.LOGW(TAG, "Exception!", e);
                    callback.onFailed(RequestTask.this, new RioException(api, Integer.valueOf(-99006), e));
                }
            }
        }

        /**
         * Cancels the task, interrupting it if it is running
         */
        public boolean cancel() {
            // Once cancelled, AsyncTask skips onPostExecute, so the callback gets neither
            // onSucceeded nor onFailed.
            return super.cancel(true);
        }

    }

}
