/*
 * A read-only holder for one reply. Nothing in this class sets its fields, so an instance made
 * with new reports 0, 0 and null until something writes them directly.
 */
package com.belsara.joinpos.pos.client.response;

/**
 * The "results" part of a reply as RioClient rebuilds it: command id, result code and the rest of
 * the reply as data.
 */
public class Results<T> {

    private int apiId;
    private int responseCode;
    private T data;

    public int getApiId() {
        return apiId;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public T getData() {
        return data;
    }
}
