/*
 * Hosts the app's web page in a WebView with JavaScript and DOM storage enabled. It exposes a
 * JSInterface to the page under the name "android". Results from activities started for the page
 * come back through onActivityResult, which maps each request code to a page function and calls it
 * with one string through callback. The back key walks the WebView's history before it leaves the
 * activity.
 */
package com.elronor.rpapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elronor.rpapp.R;
import com.elronor.rpapp.bean.Configs;
import com.elronor.rpapp.impl.JSInterface;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 主界面：加载网页，网页通过 "android" 对象调用 JSInterface，打开的界面返回的结果再回调给网页
 */
public class WebActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本 WebView 中打开
        webView.setWebViewClient(new WebViewClient());
        // JSInterface receives both this activity and the WebView, so activities it starts report
        // back to onActivityResult here and it can call into the page.
        webView.addJavascriptInterface(new JSInterface(this, webView), "android");
        webView.loadUrl(Configs.WEB_URL);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK test, because the crop screen answers with result code 200
        // instead of RESULT_OK (-1).
        if (requestCode == 102 && resultCode == 200 && data != null) {
            callback("cropImgCallback", data.getStringExtra("path"));
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Code 1001 needs no data, since the photo is read from the fixed photo.jpg under
        // IMG_FILE_PATH; every other code needs data, so null data returns.
        if (requestCode == 1001) {
            callback("takePictureCallback", Configs.IMG_FILE_PATH + "photo.jpg");
        } else if (data == null) {
            return;
        } else if (requestCode == 101) {
            callback("startRecordVideoCallback", data.getStringExtra("path"));
        } else if (requestCode == 188) {
            // Only the first selected item's path reaches the page.
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            if (!list.isEmpty()) {
                callback("selectLocVideoCallback", list.get(0).getPath());
            }
        } else if (requestCode == 2) {
            // 多张图片的路径以逗号分隔
            List<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            callback("selectLocImgsCallback", TextUtils.join(",", paths));
        }
    }

    private void callback(String method, String value) {
        // Builds a URL such as javascript:startRecordVideoCallback('/dir/123.mp4'), placing the
        // value between single quotes as it is.
        webView.loadUrl("javascript:" + method + "('" + value + "')");
    }
}
