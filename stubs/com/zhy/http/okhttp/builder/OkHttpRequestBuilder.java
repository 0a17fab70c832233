// Stand-in for the okhttputils library: a small working replacement over okhttp3. Common part of
// the request builders: url, params and headers.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    /** A null value is sent as an empty string. */
    public T addParams(String key, String value) {
        params.put(key, value == null ? "" : value);
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value == null ? "" : value);
        return self();
    }

    public abstract RequestCall build();
}
