/* Replacement for the media engine's media source: where the platform player reads the media from. */
package com.rentalio.exoplayer3.source;

import android.net.Uri;

import com.rentalio.exoplayer3.upstream.DataSource;

import java.util.Map;

public class MediaSource {
    private final Uri uri;
    private final DataSource dataSource;

    protected MediaSource(Uri uri, DataSource dataSource) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getRequestHeaders() {
        return dataSource.getRequestHeaders();
    }
}
