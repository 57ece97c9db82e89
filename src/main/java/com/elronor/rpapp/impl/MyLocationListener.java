/*
 * Receives LocationUtils results; on failure the AMapLocation passed may be null.
 */
package com.elronor.rpapp.impl;

import com.amap.api.location.AMapLocation;

public interface MyLocationListener {
    void getLocationSuccess(AMapLocation aMapLocation);
    void getLocationFail(AMapLocation aMapLocation);
}
