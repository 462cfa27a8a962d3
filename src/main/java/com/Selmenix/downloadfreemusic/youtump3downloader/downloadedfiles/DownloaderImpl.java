/*
 * Carries out the extractor library's HTTP requests with OkHttp, synchronously on the caller's
 * thread. execute copies the library request's method, URL, headers and body into an OkHttp
 * request, adds a fixed User-Agent and any stored cookies, and converts the reply back into the
 * library's Response with the whole body read as a string. A 429 status becomes a
 * ReCaptchaException instead.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.downloadedfiles;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.downloader.Request;
import org.schabi.newpipe.extractor.downloader.Response;
import org.schabi.newpipe.extractor.exceptions.ReCaptchaException;

public class DownloaderImpl extends Downloader {


    /**
     * Sent as the Cookie header on every request when non-empty; nothing in this class sets it.
     */
    public String mCookies;
    public OkHttpClient client;

    /**
     * Other builder settings are kept, but the read timeout is always set to 30 seconds.
     */
    public DownloaderImpl(OkHttpClient.Builder builder) {
        client = builder
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * @param builder if null, default builder will be used
     * @return a new instance of {@link DownloaderImpl}
     */
    public static DownloaderImpl init(OkHttpClient.Builder builder) {
        builder = builder != null ? builder : new OkHttpClient.Builder();
        return new DownloaderImpl(builder);
    }

    @Override
    public Response execute(Request request) throws IOException, ReCaptchaException {
        final String httpMethod = request.httpMethod();
        final String url = request.url();
        final Map<String, List<String>> headers = request.headers();
        final byte[] dataToSend = request.dataToSend();

        RequestBody requestBody = null;
        if (dataToSend != null) {
            // With a null media type OkHttp adds no Content-Type of its own for the body.
            requestBody = RequestBody.create((MediaType) null, dataToSend);
        }

        final okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder()
                .method(httpMethod, requestBody).url(url)
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64; rv:68.0) Gecko/20100101 Firefox/68.0");

        if (!TextUtils.isEmpty(mCookies)) {
            requestBuilder.addHeader("Cookie", mCookies);
        }

        // header() replaces earlier values, so a single library value overrides the default
        // User-Agent or the cookie. Lists of two or more first remove existing values, then add
        // each one; empty lists are skipped.
        for (Map.Entry<String, List<String>> pair : headers.entrySet()) {
            final String headerName = pair.getKey();
            final List<String> headerValueList = pair.getValue();

            if (headerValueList.size() > 1) {
                requestBuilder.removeHeader(headerName);
                for (String headerValue : headerValueList) {
                    requestBuilder.addHeader(headerName, headerValue);
                }
            } else if (headerValueList.size() == 1) {
                requestBuilder.header(headerName, headerValueList.get(0));

            }

        }
        Log.e("ziii", "makaynacch captcha 0");
        okhttp3.Response response = client
                .newCall(requestBuilder.build())
                .execute();
        Log.e("ziii", "makaynacch captcha");

        if (response.code() == 429) {
            // Closed before throwing so the connection isn't held.
            response.close();

            throw new ReCaptchaException("reCaptcha Challenge requested", url);
        }

        ResponseBody body = response.body();

        // body.string() reads the whole reply into memory and closes the body.
        return new Response(response.code(), response.message(), response.headers().toMultimap(), body != null ? body.string() : null, url);
    }
}
