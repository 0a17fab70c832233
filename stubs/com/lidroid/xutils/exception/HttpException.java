// Stand-in for the xUtils library: a small working replacement. A failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
