// 高德定位 SDK（com.amap.api.location）的替身：定位结果回调
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
