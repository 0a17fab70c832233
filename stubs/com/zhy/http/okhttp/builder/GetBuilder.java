// Stand-in for the okhttputils library: a small working replacement over okhttp3. GET builder;
// params are added to the URL's query string (after any query it already has).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        final String url = this.url;
        final Map<String, String> params = this.params;
        final Map<String, String> headers = this.headers;
        return new RequestCall(new RequestCall.RequestFactory() {
            @Override
            public Request create() {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    urlBuilder.addQueryParameter(e.getKey(), e.getValue());
                }
                Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.addHeader(e.getKey(), e.getValue());
                }
                return builder.build();
            }
        });
    }
}
