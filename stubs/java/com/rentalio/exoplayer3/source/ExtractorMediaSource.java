/* Replacement for the media engine's file/stream media source. */
package com.rentalio.exoplayer3.source;

import android.net.Uri;

import com.rentalio.exoplayer3.upstream.DataSource;

public final class ExtractorMediaSource extends MediaSource {
    private ExtractorMediaSource(Uri uri, DataSource dataSource) {
        super(uri, dataSource);
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            // The data source here only lends request headers for http(s) URIs, while the platform
            // player reads the URI itself.
            return new ExtractorMediaSource(uri, dataSourceFactory.createDataSource());
        }
    }
}
