/*
 * Customizes the AMap 2D bus-line overlay by overriding its hooks, so station, start and end
 * markers use the app's own drawables. The base class still builds and draws the overlay from the
 * BusLineItem passed to the constructor.
 */
package com.zx.longmaoapp.view;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.overlay.BusLineOverlay;
import com.amap.api.services.busline.BusLineItem;
import com.zx.longmaoapp.R;

public class MyBusLineOverlay extends BusLineOverlay {

	public MyBusLineOverlay(Context context, AMap amap,
			BusLineItem busLineItem) {
		super(context, amap, busLineItem);
		
	}

	/**
	 * 公交站图标
	 */
	@Override
	protected BitmapDescriptor getBusBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.station);
	}

	/**
	 * 起点
	 */
	@Override
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.start);
	}
	
	/**
	 * 终点
	 */
	@Override
	protected BitmapDescriptor getEndBitmapDescriptor() {
		return BitmapDescriptorFactory.fromResource(R.drawable.end);
	}
	
	/**
	 * 设置线的宽度
	 */
	@Override
	protected float getBuslineWidth() {
		// Line width handed to the base class for the route polyline, in the map library's units;
		// a larger value draws a thicker line.
		return 8f;
	}
	
	@Override
	public void zoomToSpan() {
		// Delegates unchanged to the base implementation.
		super.zoomToSpan();
	}
}
