/*
 * Supplies a fixed four-cell menu for a grid. Each cell is a single TextView whose label and top
 * icon come from the two arrays at the same index. Nothing outside these arrays feeds the adapter,
 * so the count, the items and their order are set entirely by the declarations below.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.ky.R;

public class GridViewAdapter extends BaseAdapter {
	/**
	 * The order of entries here sets the order of the cells. The image array must keep the same
	 * order and at least the same length, because both arrays are read at the same index.
	 */
	private String [] strings={"车辆监控","报警处理","车辆定位","多车监控"};
	
	private int [] image ={
			R.drawable.grid_item_see_control_selector,
			R.drawable.grid_item_waring_selector,
			R.drawable.grid_item_car_location_selector,
			R.drawable.grid_item_seting_selector
	};
	private Context context;
	public GridViewAdapter(Context context){
		this.context=context;
	}
	@Override
	public int getCount() {
		
		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=View.inflate(context, R.layout.main_gridview_item, null);
		}
		TextView tv=(TextView)convertView.findViewById(R.id.gridview_item_tv);
		// Each case does the same thing. The position picks the label from strings and the
		// selector drawable from image, and the drawable goes in the second (top) slot of
		// setCompoundDrawablesWithIntrinsicBounds, so the icon sits above the text.
		switch (position) {
		case 0:
			tv.setText(strings[position]);
			
			tv.setCompoundDrawablesWithIntrinsicBounds(0, image[position], 0, 0);
			
			break;
		case 1:
			tv.setText(strings[position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, image[position], 0, 0);
			
			break;
		case 2:
			tv.setText(strings[position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, image[position], 0, 0);
			break;
		case 3:
			tv.setText(strings[position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, image[position], 0, 0);
			break;
		case 4:
			tv.setText(strings[position]);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, image[position], 0, 0);
			break;

		default:
			break;
		}
		return convertView;
	}

}
