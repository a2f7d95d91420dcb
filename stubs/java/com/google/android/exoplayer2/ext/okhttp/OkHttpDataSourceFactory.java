// Stand-in for ExoPlayer 2 (2.6-era API, not served by a registry): opens a URI with a GET through the OkHttp client it is handed.
package com.google.android.exoplayer2.ext.okhttp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory implements DataSource.Factory {
    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, DefaultBandwidthMeter listener) {
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public void open(Uri uri) throws IOException {
                Request request = new Request.Builder().url(uri.toString()).header("User-Agent", userAgent).build();
                // Only the status is checked and the body closed unread; ExoPlayer's data source
                // keeps the response open for later reads.
                try (Response response = callFactory.newCall(request).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("Response code: " + response.code());
                    }
                }
            }
        };
    }
}
