/*
 * Lists the points of a recorded vehicle track, one row per entry in the TrackHistoryBean data
 * list, showing each point's location, time and speed. The count and the items are read from that
 * list on every call, so getData must return a non-null list while the adapter is attached.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.domain.TrackHistoryBean;
import com.lornera.passengersystem.ky.R;

public class LineDetailAdapter extends BaseAdapter {

	private Context context;
	private TrackHistoryBean track_info;

	public LineDetailAdapter(Context context, TrackHistoryBean track_info) {
		this.context = context;
		this.track_info = track_info;
	}

	public int getCount() {
		return track_info.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return track_info.getData().get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.line_detail_item, null);
		}
		TextView name_tv = (TextView) convertView.findViewById(R.id.lineitem_name);
		TextView time_tv = (TextView) convertView.findViewById(R.id.lineitem_time);
		TextView speed_tv = (TextView) convertView.findViewById(R.id.lineitem_speed);

		// Appending an empty string turns the location into a String, so the text overload of
		// setText is used. The time gets a label prefix and the speed a km/h suffix in the same
		// way.
		name_tv.setText(track_info.getData().get(position).getLocation()+ "");
		time_tv.setText("时间："+ track_info.getData().get(position).getTime());
		speed_tv.setText(track_info.getData().get(position).getSpeed() + " km/h");
		return convertView;
	}

}
