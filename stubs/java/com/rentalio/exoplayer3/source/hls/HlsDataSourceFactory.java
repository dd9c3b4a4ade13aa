/* Replacement for the media engine's HLS data source factory. */
package com.rentalio.exoplayer3.source.hls;

import com.rentalio.exoplayer3.upstream.DataSource;

public interface HlsDataSourceFactory {
    DataSource createDataSource(int dataType);
}
