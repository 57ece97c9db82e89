/*
 * Issues GET requests through NoHttp and turns each reply into a callback. httpGet builds a string
 * request with optional parameters, uses the context as its cancel sign and queues it through
 * CallServer under msgWhat. A success hands the body to successDeal, which parses it with Gson
 * into cls; a failure reports null. The same msgWhat goes back to HttpCallback, so one callback
 * can tell requests apart.
 */
package com.elronor.rpapp.util;

import android.content.Context;

import com.elronor.rpapp.impl.HttpCallback;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Map;

/**
 * 发送请求的信息
 */

public class SyncHttp {
    // get请求
    public static <T> void httpGet(final Context context, String url,
            final Map<String, String> params, final Class<T> cls, final int msgWhat, final HttpCallback httpCallback) {
        SysPrintUtil.pt("访问的URL为===", url);
        final Request<String> request = NoHttp.createStringRequest(url,
                RequestMethod.GET);
        if (params != null) {
            request.add(params);
        }
        request.setCancelSign(context); // 关闭退出界面正在进行的请求
        // msgWhat is captured for the callbacks, so the what argument NoHttp passes to each
        // listener method goes unused.
        CallServer.getInstance().add(msgWhat, request, new OnResponseListener() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response response) {
                successDeal(response.get().toString(), context, msgWhat, cls, httpCallback);
            }

            @Override
            public void onFailed(int what, Response response) {
                // A failed request reaches the callback as a null result under the same what code.
                if (httpCallback != null) {
                    httpCallback.onResult(msgWhat, null);
                }
            }

            @Override
            public void onFinish(int what) {

            }
        });

    }

    /**
     * A parse exception is logged and leaves result null, so callers get the same null as for a
     * network failure.
     */
    private static <T> void successDeal(String data, final Context context, final int msgWhat, Class<T> cls, final HttpCallback httpCallback) {
        SysPrintUtil.pt("获取到的服务器数据为=", data);
        Object result = null;
        try {
            //普通字段解析
            result = JsonUtils.getAllJsonData3(data, cls);
        } catch (Exception e) {
            SysPrintUtil.pt("数据解析异常", e.toString());
        }
        if (httpCallback != null) {
            httpCallback.onResult(msgWhat, result);
        }
    }

    /**
     * Progress callback carrying a what code, a progress count and a fileCount total.
     */
    public interface IProgressCallback {
        // 进度回调
        void onILoading(int what, long progress, long fileCount);
    }

}
