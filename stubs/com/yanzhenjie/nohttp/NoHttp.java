/* Stand-in for NoHttp (not served by the registries): only the members the app calls. */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {
    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }
}
