/*
 * Shows alarm records in a list, one row per entry, with the alarm number, type, time and a
 * handled or unhandled label. The adapter keeps the list reference it is given. SetList swaps in a
 * new list without telling the view, so the caller has to refresh the list view before the new
 * rows appear.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.domain.AlarmParseBean;
import com.lornera.passengersystem.ky.R;

import java.util.List;

public class AlarmAdapter extends BaseAdapter {

	private Context context;
	private List<AlarmParseBean.DataContentVo> list;
	public AlarmAdapter(Context context,List<AlarmParseBean.DataContentVo> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated. A recycled row is refilled in place, so every field
		// below must be set again on each call or it keeps the old row's text.
		if(convertView==null){
			convertView=View.inflate(context, R.layout.alarm_lv_item, null);
		}
		TextView number=(TextView)convertView.findViewById(R.id.alarm_number);
		TextView result=(TextView)convertView.findViewById(R.id.alarm_result);
		TextView time=(TextView)convertView.findViewById(R.id.alarm_time);
		TextView alarm_status=(TextView)convertView.findViewById(R.id.alarm_status);
		alarm_status.setVisibility(View.VISIBLE);
		number.setText(list.get(position).getNumber());
		result.setText(list.get(position).getType());
		time.setText(list.get(position).getTime());
		// Status 0 shows the unhandled label. Every other value, not only 1, shows the handled
		// one.
		if (list.get(position).getStatus()==0) {
			alarm_status.setText("未处理");
		}else{
			alarm_status.setText("已处理");
		}
		return convertView;
	}
	
	public void SetList(List<AlarmParseBean.DataContentVo> list){
		this.list=list;
	}

}
