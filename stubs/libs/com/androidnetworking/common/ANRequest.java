// Stand-in written for this project for the library Fast Android Networking (com.androidnetworking; only the members the app calls).
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A multipart upload sent with OkHttp on OkHttp's own threads. Progress, the parsed reply and
 * errors are delivered on the main thread.
 */
public class ANRequest {

    /** One client for every request, so nothing has to be initialised first. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private static final String FALLBACK_MEDIA_TYPE = "application/octet-stream";

    private final String url;
    private final List<Part> parts;
    private final Object tag;
    private UploadProgressListener uploadProgressListener;

    private ANRequest(MultiPartBuilder builder) {
        this.url = builder.url;
        this.parts = new ArrayList<>(builder.parts);
        this.tag = builder.tag;
    }

    public ANRequest setUploadProgressListener(UploadProgressListener listener) {
        this.uploadProgressListener = listener;
        return this;
    }

    /** Sends the request; the reply must be a 2xx with a JSON object body, else onError is called. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());

        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Part part : parts) {
            if (part.file != null) {
                MediaType mediaType = MediaType.parse(guessMediaType(part.file.getName()));
                multipart.addFormDataPart(part.key, part.file.getName(),
                        RequestBody.create(mediaType, part.file));
            } else {
                multipart.addFormDataPart(part.key, part.value == null ? "" : part.value);
            }
        }
        RequestBody body = multipart.build();
        if (uploadProgressListener != null) {
            body = new ProgressRequestBody(body, uploadProgressListener, mainHandler);
        }

        Request.Builder request = new Request.Builder().url(url).post(body);
        if (tag != null) {
            request.tag(tag);
        }

        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(mainHandler, listener, new ANError("connectionError: " + e, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try (ResponseBody responseBody = response.body()) {
                    text = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(mainHandler, listener, new ANError("connectionError: " + e, e));
                    return;
                }
                if (!response.isSuccessful()) {
                    // In this stub the status code and reply body end up only in the message text,
                    // whereas the library's ANError carries them as a separate error code and
                    // error body.
                    deliverError(mainHandler, listener,
                            new ANError("responseFromServerError: " + response.code() + " " + text));
                    return;
                }
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    deliverError(mainHandler, listener, new ANError("parseError: " + text, e));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onResponse(json);
                        }
                    }
                });
            }
        });
    }

    private static void deliverError(Handler handler, final JSONObjectRequestListener listener,
                                     final ANError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /** Media type from the file name's extension; application/octet-stream when unknown. */
    private static String guessMediaType(String fileName) {
        String type = null;
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0 && dot < fileName.length() - 1) {
            String extension = fileName.substring(dot + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(fileName);
        }
        return type == null ? FALLBACK_MEDIA_TYPE : type;
    }

    private static class Part {
        final String key;
        final String value;
        final File file;

        Part(String key, String value, File file) {
            this.key = key;
            this.value = value;
            this.file = file;
        }
    }

    /** Wraps a body and reports the bytes written so far, each time the whole percent changes. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final UploadProgressListener listener;
        private final Handler handler;

        ProgressRequestBody(RequestBody delegate, UploadProgressListener listener, Handler handler) {
            this.delegate = delegate;
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            ForwardingSink counting = new ForwardingSink(sink) {
                private long written;
                private long lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (total <= 0) {
                        return;
                    }
                    long percent = written * 100 / total;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        final long uploaded = written;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(uploaded, total);
                            }
                        });
                    }
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }

    public static class MultiPartBuilder {
        private final String url;
        private final List<Part> parts = new ArrayList<>();
        private Object tag;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            parts.add(new Part(key, null, file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            parts.add(new Part(key, value, null));
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Accepted for the callers; the shared OkHttp dispatcher runs requests in call order. */
        public MultiPartBuilder setPriority(Priority priority) {
            // The priority argument is ignored in this stub, whereas the library uses it to order
            // queued requests.
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
