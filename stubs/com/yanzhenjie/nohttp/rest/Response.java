/* Stand-in for NoHttp's response (not served by the registries): the body, or the error. */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {
    final T body;
    final Exception exception;

    Response(T body, Exception exception) {
        this.body = body;
        this.exception = exception;
    }

    public T get() {
        return body;
    }

    @Override
    public String toString() {
        return body != null ? body.toString() : String.valueOf(exception);
    }
}
