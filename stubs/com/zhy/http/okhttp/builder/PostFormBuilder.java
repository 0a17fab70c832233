// Stand-in for the okhttputils library: a small working replacement over okhttp3. POST builder;
// params go in a form body, or in a multipart body together with the files added by addFile.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private static final MediaType OCTET_STREAM = MediaType.get("application/octet-stream");

    private static class FilePart {
        final String name;
        final String filename;
        final File file;

        FilePart(String name, String filename, File file) {
            this.name = name;
            this.filename = filename;
            this.file = file;
        }
    }

    private final List<FilePart> files = new ArrayList<>();

    /** Adds a file as a multipart form-data part. */
    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new FilePart(name, filename, file));
        return this;
    }

    @Override
    public RequestCall build() {
        final String url = this.url;
        final Map<String, String> params = this.params;
        final Map<String, String> headers = this.headers;
        final List<FilePart> files = this.files;
        return new RequestCall(new RequestCall.RequestFactory() {
            @Override
            public Request create() {
                RequestBody body;
                if (files.isEmpty()) {
                    FormBody.Builder form = new FormBody.Builder();
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        form.add(e.getKey(), e.getValue());
                    }
                    body = form.build();
                } else {
                    MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                    for (Map.Entry<String, String> e : params.entrySet()) {
                        multipart.addFormDataPart(e.getKey(), e.getValue());
                    }
                    for (FilePart f : files) {
                        // Each file part is always typed application/octet-stream in this stub,
                        // unlike the library, which guesses the type from the filename and falls
                        // back to octet-stream.
                        multipart.addFormDataPart(f.name, f.filename, RequestBody.create(OCTET_STREAM, f.file));
                    }
                    body = multipart.build();
                }
                Request.Builder builder = new Request.Builder().url(url).post(body);
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
                return builder.build();
            }
        });
    }
}
