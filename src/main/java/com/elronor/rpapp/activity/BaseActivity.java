/*
 * Shared base for the app's screens. onCreate caches the context, a layout inflater and the screen
 * size, and registers the activity with ExitApplication. Subclasses then call init after
 * setContentView to bind the common header views. The setRight helpers switch the header's right
 * slot between an image and a text. initStat pairs a translucent status bar with a spacer view
 * sized to the status bar height, so the header is not drawn under it. netError picks its toast
 * message from the current connectivity.
 */
package com.elronor.rpapp.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elronor.rpapp.R;
import com.elronor.rpapp.app.ExitApplication;
import com.elronor.rpapp.bean.ScreenSize;
import com.elronor.rpapp.util.NetworkCheckUtil;
import com.elronor.rpapp.util.ScreenSizeUtil;
import com.elronor.rpapp.util.ToastUtil;

public class BaseActivity extends FragmentActivity {

    public LayoutInflater mInflater;
    public Context context;
    /**
     * The header views stay null until init runs, so setRightImg, setRightText and initStat can
     * only be called after setContentView and init.
     */
    public LinearLayout headLeft,headRight;
    public ImageView headLeftText;
    public TextView headTitle;
    public TextView headRightText;
    public ImageView headRightImg;
    public View headStat;
    public ScreenSize screenSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is assigned before getSystemService and getScreenSize read it, and subclasses
        // use it later in their callbacks.
        this.context = this;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //获取屏幕宽高度
        screenSize = ScreenSizeUtil.getScreenSize(context);
        // 添加Activity到堆栈
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * @Description: 初始化控件
     */
    public void init() {
        // findViewById searches the current content view, so a layout without these ids leaves the
        // matching fields null.
        headLeft = findViewById(R.id.head_left);
        headLeftText = findViewById(R.id.head_left_text);
        headTitle = findViewById(R.id.head_title);
        headRight = findViewById(R.id.head_right);
        headRightText = findViewById(R.id.head_right_text);
        headRightImg = findViewById(R.id.head_right_img);
    }

    public void setRightImg(int resId) {
        // Showing the image and setting the text to GONE means only one of the two right-slot
        // views takes space; setRightText does the reverse.
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.VISIBLE);
        headRightText.setVisibility(View.GONE);
        headRightImg.setBackgroundResource(resId);
    }

    public void setRightText(int resId) {
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(getResources().getString(resId));
    }

    public void setRightText(String text) {
        headRight.setVisibility(View.VISIBLE);
        headRightImg.setVisibility(View.GONE);
        headRightText.setVisibility(View.VISIBLE);
        headRightText.setText(text);
    }

    public void initStat() {
        setImmerseLayout();
        // The spacer is sized only on API 19 and above, where setImmerseLayout made the status bar
        // translucent. Its parent must be a LinearLayout, or the cast throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headStat = findViewById(R.id.head_stat_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) headStat.getLayoutParams();
            params.height = getStatusBarHeight();
            headStat.setLayoutParams(params);
        }
    }

    /**
     * 设置Android版本透明栏
     */
    @TargetApi(19)
    public void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name. getIdentifier returns 0 when it
        // is absent, so the result stays 0 and the spacer collapses.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void netError(){
        // With no connection the failure is reported as a network error; otherwise it is reported
        // as a data error.
        if (!NetworkCheckUtil.isNetworkConnected(context)) {
            ToastUtil.showToast(context, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT);
        } else {
            ToastUtil.showToast(context, getResources().getString(R.string.data_error), Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
