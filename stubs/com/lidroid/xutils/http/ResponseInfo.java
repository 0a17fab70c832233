// Stand-in for the xUtils library: a small working replacement. The outcome of a request; result
// is the downloaded file.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
