/*
 * Builds each image request through the image loader's base downloader, then adds a Referer header
 * to the connection it returns before that connection is used.
 */
package com.belvitia.image2;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The image loader's downloader: a request goes out with the Referer that its display options
 * carry as their extra for the downloader (ImageOptionsFactory.withReferer).
 */
public class RefererImageDownloader extends BaseImageDownloader {

    public RefererImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        // A null, empty or non-String extra leaves the base connection unchanged, so display
        // options without a Referer still load.
        if (extra instanceof String && !TextUtils.isEmpty((String) extra)) {
            connection.setRequestProperty("Referer", (String) extra);
        }
        return connection;
    }
}
