/*
 * Feeds a two-level ExpandableListView from a list of TreeNode entries. Each group row shows a car
 * group's name with its online and offline counts, and each child row shows one car's number and
 * speed. Groups must hold a CarGroup parent and CarGroupItem children, or the view methods throw
 * ClassCastException. Both row kinds come from one layout and differ only by left padding. A tap
 * on a child row goes to the optional SelectListener.
 */
package com.lornera.passengersystem.view.custom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup;
import com.lornera.passengersystem.domain.CarRealTimeListBean.CarGroup.CarGroupItem;
import com.lornera.passengersystem.ky.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 两级树：组为车辆分组（名称和在线数），子项为车辆（车牌和速度），点击车辆回调 SelectListener
 */
public class TreeViewAdapter extends BaseExpandableListAdapter {

    /** 分组节点：parent 为车辆分组，childs 为其车辆。两个节点的 parent 相同即相等。 */
    public static class TreeNode {
        public Object parent;
        public List<Object> childs = new ArrayList<Object>();

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof TreeNode)) return false;
            Object other = ((TreeNode) o).parent;
            return parent == null ? other == null : parent.equals(other);
        }

        @Override
        public int hashCode() {
            return parent == null ? 0 : parent.hashCode();
        }
    }

    private Context context;
    /**
     * Base left inset in pixels. Groups indent 20 beyond it and children 60.
     */
    private int paddingLeft;
    /**
     * Held by reference: getTreeNode returns this same list, and updateTreeNode swaps in the
     * caller's list without copying it.
     */
    private List<TreeNode> treeNodes = new ArrayList<TreeNode>();
    private SelectListener selectListener;

    public TreeViewAdapter(Context context, int paddingLeft) {
        this.context = context;
        this.paddingLeft = paddingLeft;
    }

    public List<TreeNode> getTreeNode() {
        return treeNodes;
    }

    /**
     * Only replaces the reference and does not call notifyDataSetChanged, so the caller must call
     * it for the view to refresh.
     */
    public void updateTreeNode(List<TreeNode> nodes) {
        treeNodes = nodes;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getGroupCount() {
        return treeNodes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return treeNodes.get(groupPosition).childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return treeNodes.get(groupPosition).parent;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return treeNodes.get(groupPosition).childs.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so child ids repeat across groups: child 0 of every group has
        // id 0.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** 组行与子行都用 groupi 的行，行高与 SuperTreeViewAdapter 计算嵌套列表高度时一致 */
    private View getRow(View convertView, int left, String text) {
        // Any recycled row fits, because both levels inflate the same layout.
        View row = convertView != null ? convertView : View.inflate(context, R.layout.groupi, null);
        TextView tv = (TextView) row.findViewById(R.id.associate_list_group_tv);
        // Left padding is reset on every bind because a recycled row may last have served the
        // other level. The other paddings keep whatever the row already has.
        tv.setPadding(left, tv.getPaddingTop(), tv.getPaddingRight(), tv.getPaddingBottom());
        tv.setText(text);
        return row;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        CarGroup group = (CarGroup) getGroup(groupPosition);
        int online = 0;
        // A car counts as online when its status is non-zero. For example, statuses 1, 0, 2 give
        // online 2 and offline 3 − 2 = 1.
        for (CarGroupItem item : group.getCars()) {
            if (item.getOnLineStatus() != 0) {
                online++;
            }
        }
        return getRow(convertView, paddingLeft + 20, group.getName() + "  在线 " + online
                + " 离线 " + (group.getCars().size() - online));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        final CarGroupItem item = (CarGroupItem) getChild(groupPosition, childPosition);
        // With paddingLeft 10 the car text starts at 70 px, 40 deeper than its group's 30.
        View row = getRow(convertView, paddingLeft + 60, item.getNumber() + "  " + item.getSpeed() + "km/h");
        // A fresh listener is set on every bind, replacing the one from the row's earlier use, so
        // a recycled row reports its current car.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored.
                if (selectListener != null) {
                    selectListener.onItemSelect(item);
                }
            }
        });
        return row;
    }
}
