/*
 * Feeds the activity's list of Bluetooth devices to a list view. It reads activity.devices on
 * every call, so the rows follow that shared field without a copy. Each row shows a name with its
 * position number and is marked as paired, with a remove control, when its address matches
 * activity.bluetoothAddress.
 */
package com.zennevia.pedometer;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bally.pedometer.R;

final class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
	final DevicesListActivity activity;
    public DeviceListAdapter(DevicesListActivity activity, Context context) {
		this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

	
    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    private BluetoothDevice getDevice(int position) {
        return (activity.devices != null && position < activity.devices.size()) ? activity.devices.get(position) : null;
    }

	@Override
    public int getCount() {
        return activity.devices == null ? 0 : activity.devices.size();
    }

	@Override
    public Object getItem(int position) {
        return getDevice(position);
    }

	@Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

	@Override
    public View getView(int position, View convertview, ViewGroup parent) {
        DeviceViewHolder holder;
        getItemViewType(position);
        if (convertview == null) {
			// New rows come from the activity, which must attach a DeviceViewHolder as the view
			// tag, because the tag is cast right after.
			convertview = activity.createItemView(inflater);
        }
        holder = (DeviceViewHolder) convertview.getTag();
        BluetoothDevice pedometer = getDevice(position);
        // Names that contain "Pedometer" are shown as they are, and any other name, null included,
        // gets the fixed label; both end with position + 1, e.g. " 3" on the third row.
        if(pedometer.getName() != null && pedometer.getName().contains("Pedometer")){
            holder.nameView.setText(pedometer.getName() + " " + (position + 1));
        }else{
            holder.nameView.setText("Acme Step-100" + " " + (position + 1));
        }
		if (pedometer.getAddress().equals(activity.bluetoothAddress)) {
            holder.pairStatusView.setText("("+ activity.getResources().getString(R.string.paired)+")");
            holder.nameView.setTextColor(activity.getResources().getColor(R.color.round_text));
			holder.removeView.setVisibility(View.VISIBLE);
        } else {
            holder.pairStatusView.setText("");
            holder.nameView.setTextColor(Color.GRAY);
            holder.removeView.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.blouetooth_white);
        }
        return convertview;
    }


}
