/* Replacement for the media engine's data source: the request headers the platform player sends. */
package com.rentalio.exoplayer3.upstream;

import java.util.Map;

public interface DataSource {
    Map<String, String> getRequestHeaders();

    interface Factory {
        DataSource createDataSource();
    }
}
