/*
 * Response with no payload: only the result status is kept, so getData can only return null.
 */
package com.belsara.joinpos.pos.client.response;

public class EmptyResponse extends BaseResponse<Void> {

    private Results<Void> results;

    @Override
    public Results<Void> getResults() {
        return results;
    }

    @Override
    public void setResults(Results<Void> results) {
        this.results = results;
    }
}
