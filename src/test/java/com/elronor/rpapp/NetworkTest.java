/*
 * Tests the app's upload, update-check, JSON and user-storage helpers against a local HTTP server
 * that each test gets fresh on a loopback port. The server handler copies every request body into
 * a shared field and chooses its reply by path: version JSON for paths ending in
 * versionUpdate.html, fixed text for /bad and /quote, status 500 for /error, and a three-second
 * pause first for /slow. Upload tests go through the page bridge from Page and read back the
 * page's javascript: calls. The update test polls a callback while idling the main looper, and the
 * JSON and user tests call the utilities directly.
 */
package com.elronor.rpapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.elronor.rpapp.bean.Result;
import com.elronor.rpapp.bean.TestBean;
import com.elronor.rpapp.bean.UserBean;
import com.elronor.rpapp.bean.VersionBean;
import com.elronor.rpapp.impl.HttpCallback;
import com.elronor.rpapp.util.JsonUtils;
import com.elronor.rpapp.util.UserInfoUtil;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private HttpServer server;
    private String base;
    /**
     * Written on the server's pool threads and read on the test thread, so it is volatile. It
     * holds only the latest request body.
     */
    private volatile String received = "";

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port. The port is read back at the end of setup to
        // build base and to serve as the proxy port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool runs each exchange on its own thread, so a sleeping /slow request does not
        // hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                // Pausing before the body is read lets the large upload back up, which keeps it
                // running long enough for the cancel test to reach it.
                if (path.equals("/slow")) {
                    Thread.sleep(3000);
                }
            } catch (InterruptedException e) {
                // An interrupted pause ends the exchange with no reply.
                return;
            }
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[65536];
            // The loop reads to end of stream, so the whole multipart body is kept and not just
            // the first 64 KiB.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            // ISO-8859-1 maps each byte to one char, so the string length equals the byte count
            // and binary file content survives the decode.
            received = body.toString("ISO-8859-1");
            byte[] reply = (path.endsWith("versionUpdate.html") ? "{\"path\":\"http://x/a.apk\",\"versionNumber\":\"2.1\"}"
                    : path.equals("/bad") ? "not json" : path.equals("/quote") ? "it's \"ok\"" : "ok").getBytes();
            // /error still sends the "ok" body, which lets the upload test check that the body
            // reaches the page while the status flag turns to '0'.
            exchange.sendResponseHeaders(path.equals("/error") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
        // The update test points the HTTP proxy at this server. Clearing the properties here keeps
        // later tests connecting directly.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void upFileSendsFieldsAndFileWithProgress() throws Exception {
        Page page = new Page();
        File file = Page.file("up.bin", new byte[300000]);
        // The last argument is a JSON array of key/value form fields that upFile sends ahead of
        // the file.
        page.bridge.upFile(file.getPath(), base + "/up", "[{\"key\":\"uid\",\"value\":\"7\"}]");
        // On a 200 reply the body comes back double-quoted, followed by the flag '1'.
        assertEquals("javascript:upFileCallback(\"ok\",'1')", page.await("upFileCallback"));
        assertTrue(page.calls.contains("javascript:upFileProgressCallback('100')"));
        // A form field shows up as its name, a blank line and then its value. The file part
        // carries the file's own name.
        assertTrue(received.contains("name=\"uid\"\r\n\r\n7\r\n") && received.contains("filename=\"up.bin\""));
        assertTrue(received.length() > 300000);
        // Only the length comparison in the assertion before is shown: a body longer than the
        // 300000-byte file, since it also holds the headers and the field.
        page.bridge.upFile(file.getPath(), base + "/quote", "[]");
        // Double quotes in the reply are escaped with a backslash inside the double-quoted
        // argument, while the single quote is left as it is.
        assertEquals("javascript:upFileCallback(\"it's \\\"ok\\\"\",'1')", page.await("upFileCallback"));

        page.bridge.upFile(file.getPath(), base + "/error", "[]");
        assertEquals("javascript:upFileCallback(\"ok\",'0')", page.await("upFileCallback"));
        // Nothing listens on port 1, so the connection is refused. The callback then carries the
        // exception text and the flag '0'.
        page.bridge.upFile(file.getPath(), "http://127.0.0.1:1/up", "[]");
        assertTrue(page.await("upFileCallback(\"java.net.ConnectException").endsWith(",'0')"));
    }

    @Test
    public void cancelUpFileStopsTheUpload() throws Exception {
        Page page = new Page();
        // 64 << 20 is 67,108,864 bytes (64 MiB), so the upload is still running when the cancel
        // arrives.
        File file = Page.file("big.bin", new byte[64 << 20]);
        page.bridge.upFile(file.getPath(), base + "/slow", "[]");
        // Waiting for the first progress call makes sure the cancel hits an upload that has
        // already started.
        page.await("upFileProgressCallback");
        page.bridge.cancelUpFile();
        assertEquals("javascript:upFileCallback('','0')", page.await("upFileCallback"));
    }

    /**
     * Runs updateApp with request code 7 and polls up to 500 times at 20 ms (about 10 s), idling
     * the main looper each round so posted callbacks can run. It then checks that the code came
     * back and returns {what, object}.
     */
    private static Object[] version() throws InterruptedException {
        // A final array lets the anonymous callback write results that the polling loop can read.
        final Object[] result = new Object[2];
        JsonUtils.updateApp(RuntimeEnvironment.getApplication(), 7, new HttpCallback() {
            public void onResult(int what, Object object) {
                result[0] = what;
                result[1] = object;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, result[0]);
        return result;
    }

    @Test
    public void updateAppReadsTheVersionOrGivesNull() throws Exception {
        // With no proxy set, the callback receives null.
        assertNull(version()[1]);
        // With the proxy set to this server, updateApp's request reaches the handler whatever host
        // it names, and its path ending in versionUpdate.html selects the version JSON.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        VersionBean bean = (VersionBean) version()[1];
        assertEquals("2.1", bean.versionNumber);
        assertEquals("http://x/a.apk", bean.path);
    }

    @Test
    public void getJsonListReadsEachShapeOfData() throws Exception {
        // The input uses lenient JSON with bare keys and single quotes. A data array becomes the
        // list in slot 0, and the code goes in slot 1.
        Object[] list = JsonUtils.getJsonList("{code:'1',msg:'m',data:[{name:'a'},{name:'b'}]}", TestBean.class);
        assertEquals("b", ((List<TestBean>) list[0]).get(1).name);
        assertEquals("1", list[1]);
        // A data object that holds its own data array is unwrapped one level.
        list = JsonUtils.getJsonList("{code:'1',msg:'m',data:{data:[{name:'c'}]}}", TestBean.class);
        assertEquals("c", ((List<TestBean>) list[0]).get(0).name);
        // A single data object is wrapped into a one-element list.
        list = JsonUtils.getJsonList("{code:'1',msg:'m',data:{name:'d'}}", TestBean.class);
        assertEquals("d", ((List<TestBean>) list[0]).get(0).name);
        // For code '2', slot 0 holds the data as text, so the number 5 comes back as "5".
        list = JsonUtils.getJsonList("{code:'2',msg:'m',data:5}", TestBean.class);
        assertEquals("5", list[0]);
        try {
            // A missing msg raises JSONException. Reaching the next line means nothing was thrown.
            JsonUtils.getJsonList("{code:'1',data:[]}", TestBean.class);
            throw new AssertionError("msg is required");
        } catch (org.json.JSONException expected) {
        }

        assertEquals("e", ((TestBean) JsonUtils.getAllJsonData2("{name:'e'}", TestBean.class)).name);
        assertEquals("f", ((List<TestBean>) JsonUtils.getAllJsonData("[{name:'f'}]",
                new TypeToken<List<TestBean>>() { }.getType())).get(0).name);
        // With the raw Result class, data has no element type, so its fields are read from a map.
        Result<?> result = (Result<?>) JsonUtils.getAllJsonData1("{code:'0',data:{name:'g'}}", (Class) Result.class);
        assertEquals("g", ((Map<?, ?>) result.data).get("name"));
    }

    @Test
    public void savedUserReadsBackUntilCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is stored yet, so a fresh application reads back null. The save, read and clear
        // steps that follow share the application's storage.
        assertNull(UserInfoUtil.getUserBean(context));
        UserBean user = new UserBean();
        user.name = "小明";
        UserInfoUtil.saveUserBean(context, user);
        assertEquals("小明", UserInfoUtil.getUserBean(context).name);
        UserInfoUtil.clearUserBean(context);
        assertNull(UserInfoUtil.getUserBean(context));
    }
}
