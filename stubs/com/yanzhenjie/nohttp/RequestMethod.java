/* Stand-in for NoHttp (not served by the registries): the request methods the app uses. */
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST
}
