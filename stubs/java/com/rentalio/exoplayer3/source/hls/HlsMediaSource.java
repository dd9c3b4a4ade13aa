/*
 * Replacement for the media engine's HLS media source: a downloaded book's master playlist is read
 * here (its qualities, audio and subtitle renditions); a streamed one is left to the platform player.
 */
package com.rentalio.exoplayer3.source.hls;

import android.net.Uri;

import com.rentalio.exoplayer3.source.MediaSource;
import com.rentalio.exoplayer3.upstream.DataSource;

import java.io.File;
import java.io.IOException;

public final class HlsMediaSource extends MediaSource {
    private HlsMediaSource(Uri uri, DataSource dataSource) {
        super(uri, dataSource);
    }

    /** The master playlist of a local file, else null. */
    public HlsMasterPlaylist getMasterPlaylist() {
        Uri uri = getUri();
        if (uri.getScheme() != null && !"file".equals(uri.getScheme())) {
            return null;
        }
        try {
            return HlsMasterPlaylist.read(new File(uri.getPath()));
        } catch (IOException | RuntimeException e) {
            return null;
        }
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
