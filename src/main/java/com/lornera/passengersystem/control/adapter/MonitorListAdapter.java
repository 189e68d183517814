/*
 * Fills an expandable list of vehicle groups. Each group header shows the group name and its
 * online and offline counts, and its single child is a table of the group's vehicles laid out two
 * per row. setList must run before the list is shown, because every count and view reads its
 * context and data. In mode 0, tapping a vehicle hands it to the SelectListener. In any other mode
 * each cell gets a checkbox, and checking or tapping updates two selection lists that are passed
 * whole to the MultipleChoiceListener. The selection lists live in the adapter, so they survive
 * rebuilding the cells.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.listener.MultipleChoiceListener;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup.CarGroupItem;
import com.lornera.passengersystem.ky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表适配器
 */
public class MonitorListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Caches the two header text views on a recycled group view, so findViewById runs only when
	 * the header is first inflated.
	 */
	class GroupViewHolder{
		public TextView groupName;
		public TextView caronline;
	}
	
	class ChildViewHolder{
		public TableLayout tableLayout;
	}
	private Context context;
	private CarRealTimeListBean carinfo;
	private int type=0;//记录监控界面状态0为单车监控1为多车监控
	private SelectListener listener;//获取车辆的单击事件
	private MultipleChoiceListener choiceListener;//获取车辆的复选事件
	/**
	 * arraylist and numberlist are changed together, and every add is preceded by a remove, so
	 * each pkId and each plate appears at most once.
	 */
	private List<Integer> arraylist= new ArrayList<Integer>();//选中车辆的ID列表
	private List<String> numberlist= new ArrayList<String>();//选中车辆的车牌号列表
	/**
	 * Replaces the context, data and mode at once. The selection lists are not cleared here, so
	 * earlier selections carry over to the new data.
	 */
	public void setList(Context context, CarRealTimeListBean carinfo,int type) {
		this.context = context;
		this.carinfo = carinfo;
		this.type=type;
	}

	public void setOnSelectListener(SelectListener l) {
		this.listener = l;
	}
	public void setOnMultipleChoiceListener(MultipleChoiceListener l){
		this.choiceListener=l;
	}
	public int getGroupCount() {
		return carinfo.getData().size();
	}

	public Object getGroup(int groupPosition) {
		return carinfo.getData().get(groupPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Each group has exactly one child, the table built in getChildView, however many vehicles the
	 * group holds.
	 */
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	/**
	 * Since only childPosition 0 exists, this returns the group's first vehicle rather than the
	 * table.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return carinfo.getData().get(groupPosition).getCars().get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Writes the online and offline summary into tv as a side effect, then returns the group name
	 * for the header.
	 */
	public String getInitial(int groupPosition,TextView tv) {
		String carsonline=GetOnlineCars(carinfo.getData().get(groupPosition));
		tv.setText(carsonline);
		return carinfo.getData().get(groupPosition).getName();
	}
	
	/**
	 * Any status other than 0 counts as online. For example, five vehicles with statuses 0, 1, 2,
	 * 0, 3 give 3 online and 5 − 3 = 2 offline.
	 */
	public String GetOnlineCars(CarGroup carGroup){
		int carsonline=0;
		for(CarGroupItem item:carGroup.getCars()){
			if (item.getOnLineStatus()!=0) {
				carsonline++;
			}
		}
		return "在线 " +carsonline+" 离线 "+(carGroup.getCars().size()-carsonline);
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupholder;
		if (convertView == null) {

			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.monitorlist_group, null);
			groupholder=new GroupViewHolder();
			groupholder.groupName = (TextView) convertView
					.findViewById(R.id.monitorlist_group_initial);
			groupholder.caronline=(TextView) convertView.findViewById(R.id.carsOnline);
			convertView.setTag(groupholder);
		} else {
			 groupholder = (GroupViewHolder) convertView.getTag();

		}
		
		// A null or empty group name hides the name view with GONE, so no blank gap is left in the
		// header.
		String initial = getInitial(groupPosition,groupholder.caronline);
		if (initial != null && initial.length() > 0) {
			groupholder.groupName.setText(initial);
			groupholder.groupName.setVisibility(View.VISIBLE);
		} else {
			groupholder.groupName.setVisibility(View.GONE);
		}

		// A non-clickable header leaves the touch to the ExpandableListView, which then expands or
		// collapses the group.
		convertView.setClickable(false);

		return convertView;
	}
    
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.car_tablayout, null);
			holder = new ChildViewHolder();
			holder.tableLayout = (TableLayout) convertView.findViewById(R.id.live_tablelayout);
			convertView.setTag(holder);

		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		// The recycled table is emptied and rebuilt from scratch. Each cell and its checkbox are
		// therefore freshly inflated, with no earlier listener or state.
		holder.tableLayout.removeAllViews();
		holder.tableLayout.setBackgroundColor(context.getResources().getColor(R.color.whitesmoke));
		int rowCount = 0;
		// The row count is the vehicle count divided by two, rounded up. Five vehicles give 5/2 +
		// 1 = 3 rows, and four give 2.
		if (carinfo.getData().get(groupPosition).getCars().size() % 2 == 0) {
			rowCount = carinfo.getData().get(groupPosition).getCars().size() / 2;
		} else {
			rowCount = carinfo.getData().get(groupPosition).getCars().size()/ 2 + 1;
		}
		int columsCount = 2;
		for (int i = 0; i < rowCount; i++) {
			// 添加行
			final TableRow tableRow = new TableRow(context);
			tableRow.setLayoutParams(new TableLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
			tableRow.setGravity(Gravity.CENTER);
			// 行添加控件
			if (columsCount > 0) {
				for (int j = 0; j < columsCount; j++) {
					// 添加列
					View v = LayoutInflater.from(context).inflate(
							R.layout.carlist_gv_item, null);
					v.setLayoutParams(new TableRow.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1));
					final TextView textView = (TextView)v.findViewById(R.id.tv_citylist_gv_item);
					final TextView speed_Tv=(TextView)v.findViewById(R.id.tv_citylist_gv_speed);
					final CheckBox ischeck_cb=(CheckBox)v.findViewById(R.id.ischeck_cb);//多车监控选中框
					// Cells are numbered row by row. With two columns, row 1, column 1 is 2 × 1 +
					// 1 = 3.
					final int carIndex = columsCount * i + j;
					if (type==0) {
						ischeck_cb.setVisibility(View.GONE);//平常界面不显示
					}else{
						ischeck_cb.setVisibility(View.VISIBLE);//多车监控显示
						speed_Tv.setVisibility(View.GONE);
					}
					// Cells past the last vehicle, such as index 5 in the third row for five
					// vehicles, are made INVISIBLE rather than GONE. They keep their width, so the
					// two columns stay aligned.
					if (carIndex < carinfo.getData().get(groupPosition).getCars()
							.size()) {
						textView.setText(carinfo.getData().get(groupPosition).getCars()
								.get(carIndex).getNumber());
						
						textView.setTag(carinfo.getData().get(groupPosition).getCars().get(carIndex));
						// A rebuilt cell shows the selection kept in arraylist.
						ischeck_cb.setChecked(arraylist.contains(carinfo.getData().get(groupPosition).getCars().get(carIndex).getPkId()));
						// The status picks the icon: 0 gives outline_mark, 1 gives run_mark with
						// the formatted speed shown only in mode 0, 2 gives stop_mark, 3 gives
						// slow, and anything else gives super_logo.
						if (carinfo.getData().get(groupPosition).getCars().get(carIndex).getOnLineStatus()==0) {
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.outline_mark, 0, 0, 0);
							
						}else if(carinfo.getData().get(groupPosition).getCars()
								.get(carIndex).getOnLineStatus()==1){
							if (type==0) {
								speed_Tv.setText("("+Utility.df.format(Double.valueOf(carinfo.getData().get(groupPosition).getCars()
											.get(carIndex).getSpeed()))+"km/h)");
								speed_Tv.setVisibility(View.VISIBLE);
							}else{
								speed_Tv.setVisibility(View.GONE);
							}
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.run_mark, 0, 0, 0);
						
						}else if(carinfo.getData().get(groupPosition).getCars()
							.get(carIndex).getOnLineStatus()==2){
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.stop_mark, 0, 0, 0);
					}else if(carinfo.getData().get(groupPosition).getCars().get(carIndex).getOnLineStatus()==3){
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.slow, 0, 0, 0);
						}else{
							textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.super_logo, 0, 0, 0);
						}
					} else {
						textView.setVisibility(View.INVISIBLE);
						ischeck_cb.setVisibility(View.INVISIBLE);
					}
					textView.setId(carIndex);
					textView.setCompoundDrawablePadding(Utility.dip2px(context, 3));
					// The listener is attached after the checked state is restored above, so that
					// restore does not report a selection change.
					ischeck_cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							ischeck_cb.setChecked(isChecked);
							if (ischeck_cb.isChecked()) {
								// Integer.valueOf makes this call remove(Object), which deletes
								// the ID value. A plain int would call remove(int) and delete by
								// index instead. Removing before adding keeps only one copy of
								// each ID and plate.
								arraylist.remove(Integer.valueOf(((CarGroupItem) textView.getTag()).getPkId()));
								numberlist.remove(textView.getText().toString());
								arraylist.add(((CarGroupItem) textView.getTag()).getPkId());
								numberlist.add(textView.getText().toString());
							}else {
								arraylist.remove(Integer.valueOf(((CarGroupItem) textView.getTag()).getPkId()));
								numberlist.remove(textView.getText().toString());
							}
							// This runs on every change and passes the live lists, so
							// choiceListener must be set before checkboxes are shown in multi
							// mode.
							choiceListener.onMultipleChoiceSelect(arraylist,numberlist);
						}
					});
					textView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (type==0) {
								if (listener != null) {
										listener.onItemSelect((CarGroupItem) textView.getTag());
								}
							}else{
								// setChecked also fires the checkbox listener above, which applies
								// the same update and report. Because both paths remove before
								// adding, the repeat still leaves each ID and plate in the lists
								// once.
								ischeck_cb.setChecked(!ischeck_cb.isChecked());
								if (ischeck_cb.isChecked()) {
									arraylist.remove(Integer.valueOf(((CarGroupItem) textView.getTag()).getPkId()));
									numberlist.remove(textView.getText().toString());
									arraylist.add(((CarGroupItem) textView.getTag()).getPkId());
									numberlist.add(textView.getText().toString());
								}else {
									arraylist.remove(Integer.valueOf(((CarGroupItem) textView.getTag()).getPkId()));
									numberlist.remove(textView.getText().toString());
								}
								choiceListener.onMultipleChoiceSelect(arraylist,numberlist);
							}
						}
					});
					tableRow.addView(v);
				}
			}
			holder.tableLayout.addView(tableRow);
		}
		return convertView;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public String getInitial(int p) {

		return carinfo.getData().get(p).getName();
	}
}
