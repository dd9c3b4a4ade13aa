/* Replacement for the media engine's HTTP data source: sends the user agent. */
package com.rentalio.exoplayer3.upstream;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpDataSource implements DataSource {
    private final Map<String, String> requestHeaders = new HashMap<>();

    public DefaultHttpDataSource(String userAgent, Object contentTypePredicate) {
        requestHeaders.put("User-Agent", userAgent);
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
