/*
 * Response whose payload is a database file, sent as Base64 text with its file name; getFileByte
 * turns that text into raw bytes for the caller to store.
 */
package com.belsara.joinpos.pos.client.response;

import android.text.TextUtils;
import android.util.Base64;

public class SyncDBResponse extends BaseResponse<SyncDBResponse.Data> {

    private Results<Data> results;

    @Override
    public Results<Data> getResults() {
        return results;
    }

    @Override
    public void setResults(Results<Data> results) {
        this.results = results;
    }

    public static class Data {
        private String file_name;
        private String db_file;

        public Data() {
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getDb_file() {
            return db_file;
        }

        public void setDb_file(String db_file) {
            this.db_file = db_file;
        }

        /**
         * Decodes with flag 0, which is Base64.DEFAULT. Returns null when db_file is null or
         * empty, so callers must check before writing. Malformed text makes Base64.decode throw
         * IllegalArgumentException.
         */
        public byte[] getFileByte() {
            if (!TextUtils.isEmpty(this.db_file)) {
                // DBファイル
                return Base64.decode(this.db_file, 0);
            }
            return null;
        }
    }
}
