/*
 * Carries a Rio request failure: a numeric code, the API it came from, and optionally a server
 * response code, a wrapped exception or a text description. Each constructor fills only its own
 * arguments and leaves the rest null. Setters let handlers add an API later, as RequestTask does
 * when onSucceeded throws.
 */
package com.belsara.joinpos.pos.client;

import com.belsara.joinpos.pos.client.Rio.API;

/**
 * Exception raised by Rio requests
 */
public class RioException extends Exception {

    private Integer code;
    private String causes;
    private Exception source;
    private ResponseCode responseCode;
    private API api;


    public RioException(Integer code) {
        this.code = code;
    }

    public RioException(Integer code, Exception source) {
        this.code = code;
        this.source = source;
    }

    public RioException(API api) {
        this.api = api;
    }

    public RioException(API api, Integer code) {
        this.api = api;
        this.code = code;
    }

    public RioException(API api, Integer code, String causes) {
        this.api = api;
        this.code = code;
        this.causes = causes;
    }


    public RioException(API api, Integer code, Exception source) {
        this.api = api;
        this.code = code;
        this.source = source;
    }

    public RioException(API api, Integer code, ResponseCode responseCode) {
        this.api = api;
        this.code = code;
        this.responseCode = responseCode;
    }

    public void setApi(API api) {
        this.api = api;
    }

    public API getApi() {
        return api;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public void setCauses(String causes) {
        this.causes = causes;
    }

    public String getCauses() {
        return this.causes;
    }

    /**
     * Overridden so the standard exception cause is the wrapped source exception, or null when
     * none was given.
     */
    public Throwable getCause() {
        return source;
    }

    public void setSource(Exception source) {
        this.source = source;
    }

    public Exception getSource() {
        return source;
    }

    public void setResponseCode(ResponseCode responseCode) {
        this.responseCode = responseCode;
    }

    public ResponseCode getResponseCode() {
        return this.responseCode;
    }

    /**
     * The message combines api, code, responseCode and source. causes is not included, and
     * toString returns the same text.
     */
    public String getMessage() {
        return "SOioException (" + api + ", " + code + ", " + responseCode + ", " + source + ")";
    }

    public String toString() {
        return "SOioException (" + api + ", " + code + ", " + responseCode + ", " + source + ")";
    }

}
