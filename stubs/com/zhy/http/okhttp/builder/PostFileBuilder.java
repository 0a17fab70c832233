// Stand-in for the okhttputils library: a small working replacement over okhttp3. POST builder
// that sends one file as the raw request body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFileBuilder extends OkHttpRequestBuilder<PostFileBuilder> {

    /**
     * The body's media type is fixed to application/octet-stream in this stub; the library's
     * builder also offers mediaType() to change it, with this as the default.
     */
    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private File file;

    public PostFileBuilder file(File file) {
        this.file = file;
        return this;
    }

    @Override
    public RequestCall build() {
        final String url = this.url;
        final File file = this.file;
        final Map<String, String> headers = this.headers;
        return new RequestCall(new RequestCall.RequestFactory() {
            @Override
            public Request create() {
                Request.Builder builder = new Request.Builder().url(url)
                        .post(RequestBody.create(OCTET_STREAM, file));
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
                return builder.build();
            }
        });
    }
}
