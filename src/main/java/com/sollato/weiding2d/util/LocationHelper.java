/*
 * Gets a single high-accuracy location fix from the AMap client and delivers the result.
 * startLocation, or execution, must be called first, because it creates the client that
 * stopLocation, destroyLocation and the callback use. The result goes to the listener set through
 * setOnLocationListening if there is one; otherwise it is posted as a LocationDoneEvent on the
 * default EventBus.
 */
package com.sollato.weiding2d.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sollato.weiding2d.event.LocationDoneEvent;

import de.greenrobot.event.EventBus;

/**
 * 获取地理坐标
 * 
 * 
 */
public class LocationHelper implements AMapLocationListener {

	private AMapLocationClientOption mLocationOption;
	private Context mContext;
	/** 执行成功后的意向 */
	OnLocationListening mOnLocationListening = null;
	/**
	 * 声明AMapLocationClient类对象
	 */
	private AMapLocationClient mLocationClient = null;

	public LocationHelper(Context context) {
		mContext = context;
	}

	public void setOnLocationListening(
			OnLocationListening onLocationListening) {
		mOnLocationListening = onLocationListening;
	}

	public void startLocation() {
		// Each call builds a new client and a new option object; the field then refers only to the
		// latest client.
		mLocationClient = new AMapLocationClient(mContext);
		// 设置定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationClient.setLocationListener(this);
		// Once mode asks for a single fix, and onLocationChanged also stops the client after its
		// first callback.
		mLocationOption.setOnceLocation(true);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	public void stopLocation() {
		mLocationClient.stopLocation();
	}

	public void destroyLocation() {
		mLocationClient.onDestroy();
	}

	@Override
	public void onLocationChanged(AMapLocation amap) {
		// A null result reaches neither the listener nor the EventBus, but the client is still
		// stopped.
		if (amap != null) {
			if (mOnLocationListening != null) {
				mOnLocationListening.LocationListening(amap);
			} else {
				LocationListening(amap);
			}
		}
		mLocationClient.stopLocation();
	}

	/** 默认执行 */
	public void execution() {
		// Same as startLocation. Without a listener, the result is delivered as an EventBus event.
		startLocation();
	}

	/**
	 * 回调监听
	 * 
	 * @param amap
	 */
	public void LocationListening(AMapLocation amap) {
		// 转换成event
		LocationDoneEvent event = new LocationDoneEvent(amap);
		// 发送通知
		EventBus.getDefault().post(event);
	}

	/** 成功之后的意向针对LocationHelper.this 直接调用 */
	public interface OnLocationListening {
		void LocationListening(AMapLocation amap);
	}

}
