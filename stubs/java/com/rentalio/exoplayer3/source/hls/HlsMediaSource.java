/* Replacement for the media engine's HLS media source: the platform player reads HLS playlists itself. */
package com.rentalio.exoplayer3.source.hls;

import android.net.Uri;

import com.rentalio.exoplayer3.source.MediaSource;
import com.rentalio.exoplayer3.upstream.DataSource;

public final class HlsMediaSource extends MediaSource {
    private HlsMediaSource(Uri uri, DataSource dataSource) {
        super(uri, dataSource);
    }

    public static final class Factory {
        private final HlsDataSourceFactory dataSourceFactory;

        public Factory(HlsDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataType -> dataSourceFactory.createDataSource();
        }

        public Factory setAllowChunklessPreparation(boolean allowChunklessPreparation) {
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory.createDataSource(0));
        }
    }
}
