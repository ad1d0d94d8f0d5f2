/*
 * Adapts OkHttp to Glide's DataFetcher so Glide image requests are downloaded as an InputStream.
 * loadData copies the GlideUrl and its headers into an OkHttp request and enqueues it with this
 * object as the callback. onResponse or onFailure then reports to Glide's stored callback. cancel
 * aborts the in-flight call, and cleanup closes the stream and response body once Glide is done.
 */
package okhttp.fetch;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.Preconditions;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.bumptech.glide.load.model.GlideUrl;

/**
 * Fetches an {@link InputStream} using the okhttp library.
 */
public class OkHttpFetcher implements DataFetcher, Callback {
    private final Call.Factory callFactory;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody response;
    private DataFetcher.DataCallback callback;
    /**
     * Set in loadData and read by cancel; cancel copies it to a local so the null check and the
     * cancel act on the same reference.
     */
    private volatile Call call;

    public OkHttpFetcher(Call.Factory callFactory, GlideUrl glideUrl) {
        this.callFactory = callFactory;
        this.glideUrl = glideUrl;
    }

    @Override
    public Class getDataClass() {
        return InputStream.class;
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
        }
        if (response != null) {
            response.close();
        }
        // Dropping the callback keeps the fetcher from holding Glide's callback after cleanup.
        callback = null;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // The body is kept before the success check so cleanup closes it for failed responses as
        // well.
        this.response = response.body();
        if (response.isSuccessful()) {
            long contentLength = Preconditions.checkNotNull(this.response).contentLength();
            // Wraps the byte stream with the declared content length.
            stream = ContentLengthInputStream.obtain(this.response.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // A non-2xx response is reported as an HttpException that carries the status message
            // and code.
            callback.onLoadFailed(new HttpException(response.message(), response.code()));
        }
    }

    @Override
    public void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback callback) {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.addHeader(key, headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        // Stored before enqueue, because the asynchronous callbacks dereference it as soon as a
        // result arrives.
        this.callback = callback;

        call = callFactory.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Log.isLoggable("OkHttpFetcher", Log.DEBUG)) {
            Log.d("OkHttpFetcher", "OkHttp failed to obtain result", e);
        }

        callback.onLoadFailed(e);
    }
}
