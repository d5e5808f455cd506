/** Stand-in for the bqt network client SDK (not the real SDK): request extras. */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra key/value pairs sent with a request.
 */
public class RequestParameters {

    private final Map<String, String> mExtras = new HashMap<>();

    public Map<String, String> getExtras() {
        return mExtras;
    }

    public static class Builder {
        private final RequestParameters mParameters = new RequestParameters();

        public Builder addExtra(String key, String value) {
            mParameters.mExtras.put(key, value);
            return this;
        }

        public RequestParameters build() {
            return mParameters;
        }
    }
}
