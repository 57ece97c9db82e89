/*
 * Runs a one-shot, high-accuracy AMap location request with address lookup and reports the outcome
 * to a MyLocationListener. initLocation creates and starts a client only when none exists. The
 * shared locationListener logs the coordinates or the error and notifies the caller. When a caller
 * listener is set, it also stops and destroys the client and clears the field.
 */
package com.elronor.rpapp.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elronor.rpapp.impl.MyLocationListener;

public class LocationUtils {
    private MyLocationListener myLocationListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;

    public void initLocation(Context context) {
        // The null check makes repeat calls do nothing while a client exists, and the field is
        // cleared only after a result reaches a set listener.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(locationListener);

            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //获取一次定位结果：
            //该方法默认为false。
            mLocationOption.setOnceLocation(true);
            //设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();//启动定位
        }

    }

    //定位数据的回调
    public void setMyLocationListener(MyLocationListener myLocationListener) {
        this.myLocationListener = myLocationListener;
    }

    /**
     * Created with the instance, so it already exists when initLocation hands it to the client.
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // Error code 0 marks success; a null location or any other code takes the failure
            // path.
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                SysPrintUtil.pt("定位成功", aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                if (myLocationListener != null) {
                    myLocationListener.getLocationSuccess(aMapLocation);
                    //关掉定位
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                    // Clearing the field lets the next initLocation build a fresh client. This
                    // teardown runs only when a listener is set, so set one before the result
                    // arrives.
                    mlocationClient = null;
                }
            } else {
                if (myLocationListener != null) {
                    // On failure the location passed on may be null.
                    myLocationListener.getLocationFail(aMapLocation);
                    //关掉定位
                    mlocationClient.stopLocation();
                    mlocationClient.onDestroy();
                    mlocationClient = null;
                }
                if (aMapLocation != null) {
                    String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                    Log.e("AmapErr", errText);
                }
            }
        }
    };
}
