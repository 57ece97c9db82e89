/*
 * Turns JSON text into beans with Gson and org.json. getJsonList unpacks a code/msg/data envelope
 * into an array holding the parsed data, the code and the msg. The getAllJsonData variants parse a
 * whole string into one object, by Class or by Type. updateApp sends a version request through
 * SyncHttp, which parses the reply with getAllJsonData3 and hands it to the caller's HttpCallback.
 */
package com.elronor.rpapp.util;

import android.content.Context;

import com.google.gson.Gson;
import com.elronor.rpapp.bean.Result;
import com.elronor.rpapp.bean.VersionBean;
import com.elronor.rpapp.impl.HttpCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Initialising the holder class creates the single instance lazily, on first call to
     * getInstance, and the JVM runs that initialisation only once across threads.
     */
    private static class InstanceHolder {
        public static final JsonUtils instance = new JsonUtils();
    }

    private JsonUtils() {
    }

    public static JsonUtils getInstance() {
        return InstanceHolder.instance;
    }


    /**
     * 列表数据解析类，如果需要高级解析，则在data中自行解析
     *
     * @param jsonString
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> Object[] getJsonList(String jsonString, Class<T> cls)
            throws Exception {
        // getString throws if code, data or msg is missing, so every envelope must carry all three
        // keys. A non-string value is returned as its text.
        JSONObject jsonobject = new JSONObject(jsonString);
        String code = jsonobject.getString("code");
        String data = jsonobject.getString("data");
        String msg = jsonobject.getString("msg");
        List<T> resList = new ArrayList<T>();

        if (jsonobject.has("data")) {
            // A data array is parsed element by element into cls, so three array entries give a
            // three-bean list.
            if (jsonobject.get("data").getClass() == JSONArray.class) {
                Gson gson = new Gson();
                JSONArray jsonArr = jsonobject.getJSONArray("data");
                for (int i = 0; i < jsonArr.length(); i++) {
                    T jsonBean = gson.fromJson(jsonArr.getJSONObject(i)
                            .toString(), cls);
                    resList.add(jsonBean);
                }
            } else if (jsonobject.get("data").getClass() == JSONObject.class) {
                // 获取到数据
                JSONObject jsonobjectTemp = new JSONObject(data);
                // When data is an object with its own data key, only an array there is parsed. For
                // example {"data":{"data":[{},{}]}} yields two beans, while a non-array inner data
                // leaves the list empty.
                if (jsonobjectTemp.has("data")) {
                    if (jsonobjectTemp.get("data").getClass() == JSONArray.class) {
                        Gson gson = new Gson();
                        JSONArray jsonArr = jsonobjectTemp.getJSONArray("data");
                        for (int i = 0; i < jsonArr.length(); i++) {
                            T jsonBean = gson.fromJson(jsonArr.getJSONObject(i)
                                    .toString(), cls);
                            resList.add(jsonBean);
                        }
                    }
                } else {
                    // An object without an inner data key is parsed whole as one bean, giving a
                    // one-element list.
                    Gson gson = new Gson();
                    T jsonBean = gson.fromJson(data, cls);
                    resList.add(jsonBean);
                }
            } else {
                // A data value that is neither array nor object, such as a string or number, comes
                // back as its text in place of the list.
                return new Object[]{data, code,msg};
            }
        }
        // For example code "1", msg "ok" and a two-element data array return {list of two beans,
        // "1", "ok"}.
        return new Object[]{resList, code,msg};
    }

    /**
     * 具体业务数据字段type是object，则需要单独针对的进行解析
     *
     * @param jsonString 普通解析
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> Object getAllJsonData2(String jsonString, Class<T> cls)
            throws Exception {
        // Parses the whole string straight into cls with no envelope handling; getAllJsonData3
        // does the same and is the one SyncHttp calls.
        Gson gson = new Gson();
        T jsonBean = gson.fromJson(jsonString, cls);
        return jsonBean;
    }

    /**
     * 具体业务数据字段type是object，则需要单独针对的进行解析
     *
     * @param jsonString
     * @param cls
     * @return
     * @throws Exception
     */
    public static <T> Object getAllJsonData3(String jsonString, Class<T> cls)
            throws Exception {
        Gson gson = new Gson();
        T jsonBean = gson.fromJson(jsonString, cls);
        return jsonBean;
    }

    /**
     * 通用单个解析,返回的是单个的实体类
     */
    public static <T> Object getAllJsonData(String jsonData, Type type)
            throws Exception {
        // Takes a Type rather than a Class, so callers can pass a parameterised type and Gson
        // fills generic fields with real element types.
        Gson gson = new Gson();
        T jsonBean = gson.fromJson(jsonData, type);
        return jsonBean;
    }

    /**
     * 通用单个解析,返回的是单个的实体类(使用泛型处理)
     */
    public static <T> Object getAllJsonData1(String jsonData, Class<Result<T>> type)
            throws Exception {
        // A Class carries no type argument, so Gson cannot resolve T and fills data with its
        // generic map or list form for JSON objects and arrays.
        Gson gson = new Gson();
        Result<T> jsonBean = gson.fromJson(jsonData, type);
        return jsonBean;
    }

    public void getData() {
    }


    // 读取新版本的地址
    public static void updateApp(Context context,int what, HttpCallback httpCallback) {
        Map<String, String> map = new HashMap<>();
        // Sends a GET with no parameters and has SyncHttp parse the reply into a VersionBean,
        // delivered with the caller's what code.
        SyncHttp.httpGet(context, "http://api.example/index.php/News/versionUpdate.html", map,
                VersionBean.class, what, httpCallback);
    }
}
