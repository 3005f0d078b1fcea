/*
 * Base for typed server responses: subclasses store a Results<T>, and the helpers here read its
 * response code and payload, returning null rather than throwing when no results were set.
 */
package com.belsara.joinpos.pos.client.response;

import com.belsara.joinpos.pos.client.ResponseCode;

public abstract class BaseResponse<T> {

    public boolean isValid() {
        return getResults() != null;
    }

    public ResponseCode getResponseCode() {
        if (getResults() == null) {
            return null;
        }
        return ResponseCode.fromId(getResults().getResponseCode());
    }

    public T getData() {
        if (getResults() != null) {
            return getResults().getData();
        }
        return null;
    }

    public abstract Results<T> getResults();

    public abstract void setResults(Results<T> results);
}
