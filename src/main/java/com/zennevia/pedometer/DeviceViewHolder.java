package com.zennevia.pedometer;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one device row, filled by DevicesListActivity.createItemView and kept as the row's tag
 * for DeviceListAdapter.getView.
 */
final class DeviceViewHolder {
	final DevicesListActivity activity;
	TextView nameView;
	TextView pairStatusView;
	ImageView removeView;
	ImageView imageView;

	DeviceViewHolder(DevicesListActivity activity) {
		this.activity = activity;
	}
}
