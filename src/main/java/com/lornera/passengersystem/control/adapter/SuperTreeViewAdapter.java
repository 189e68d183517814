/*
 * Drives a two-level tree in an ExpandableListView. Each top-level group shows a company name, and
 * each child is drawn as its own nested ExpandableListView, backed by a fresh TreeViewAdapter that
 * holds only that one node. The nested list resizes itself on expand and collapse so the outer
 * list leaves it room. The SelectListener and the child-click handler are handed down to each
 * nested list as it is built, so they must be set before the children are drawn. The node list is
 * held by reference and shared with whoever passed it in or fetched it.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.passengersystem.control.listener.CorpSelectedListener;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarListBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.custom.SuperTreeNode;
import com.lornera.passengersystem.view.custom.TreeViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter {

	private SelectListener selectListener;
	private Context parentContext;
	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
	private CorpSelectedListener croplistener;
    private ExpandableListView.OnChildClickListener stvClickEvent;   
    public SuperTreeViewAdapter(Context view, ExpandableListView.OnChildClickListener stvClickEvent) {
      this.parentContext = view;      
      this.stvClickEvent  = stvClickEvent;
    }
    
    /**
     * Returns the live list, so changes the caller makes show up in the adapter.
     */
    public List<SuperTreeNode> GetTreeNode()
    {
    	return superTreeNodes;
    }

    /**
     * Keeps the caller's list itself rather than a copy. RemoveAll later clears that same list.
     */
    public void UpdateTreeNode(List<SuperTreeNode> node) {
        superTreeNodes = node;
    }

    public void RemoveAll() {
        superTreeNodes.clear();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return superTreeNodes.get(groupPosition).childs.get(childPosition);
    }

    public int getChildrenCount(int groupPosition) {
        return superTreeNodes.get(groupPosition).childs.size();
    }
    
    /**
     * Inflates the group layout only to borrow its text view's layout params, which become the
     * nested list's starting size.
     */
    public ExpandableListView getExpandableListView() {
        View v = View.inflate(parentContext, R.layout.groupi, null);
        TextView expandableTextView = (TextView) v.findViewById(R.id.associate_list_group_tv);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ListView.LayoutParams.FILL_PARENT, ListView.LayoutParams.WRAP_CONTENT);
        ExpandableListView superTreeView = new ExpandableListView(parentContext);
        superTreeView.setLayoutParams(expandableTextView.getLayoutParams());
        return superTreeView;

    }

    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {

        // A new nested list and a new adapter are built on every call, and convertView is not
        // reused.
        ExpandableListView treeView = getExpandableListView();
        TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, 0);
        List<TreeViewAdapter.TreeNode> tmp = treeViewAdapter.getTreeNode();
        TreeViewAdapter.TreeNode treeNode = (TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition);
        // The child node is wrapped in a one-element list, so the nested adapter shows it as its
        // single group.
        tmp.add(treeNode);
        treeView.setGroupIndicator(null);
        treeViewAdapter.updateTreeNode(tmp);
        treeViewAdapter.setSelectListener(selectListener);
        treeView.setAdapter(treeViewAdapter);
        treeView.setOnChildClickListener(stvClickEvent);
        treeView.setFastScrollEnabled(true);
        treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){

			@Override
			public void onGroupExpand(int groupPosition) {
				View v = View.inflate(parentContext, R.layout.groupi, null);
		        TextView expandableTextView = (TextView) v.findViewById(R.id.associate_list_group_tv);
		        // The expanded height fits the node's own row plus one row per child, each one
		        // pixel taller than the layout row. For example, a node with 3 children and a row
		        // height of 60 px gets (3 + 1) × 61 = 244 px.
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (treeNode.childs.size()+1)*(expandableTextView.getLayoutParams().height+1));
		        treeView.setLayoutParams(lp);
		        
			}
        });
        treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener(){

			@Override
			public void onGroupCollapse(int groupPosition) {
				View v = View.inflate(parentContext, R.layout.groupi, null);
		        TextView expandableTextView = (TextView) v.findViewById(R.id.associate_list_group_tv);
		        // Collapsing shrinks the nested list back to a single row height.
		        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, expandableTextView.getLayoutParams().height);
		        treeView.setLayoutParams(lp);
			}
        	
        });
        // A left padding of 76 px indents the nested tree under its company row.
        treeView.setPadding(76, 0, 0, 0);
        return treeView;
    }


    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public Object getGroup(int groupPosition) {
        // Returns the node's parent object, which getGroupView reads as the company.
        return superTreeNodes.get(groupPosition).parent;
    }

    public int getGroupCount() {
        return superTreeNodes.size();
    }


    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public boolean hasStableIds() {
        return true;
    }

    public SelectListener getSelectListener() {
        return selectListener;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }


	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if(convertView == null)
		{
			convertView = View.inflate(parentContext, R.layout.associate_list_item, null);			
		}
		
        TextView textView = (TextView) convertView.findViewById(R.id.associate_list_item_tv);
        // parent must be a CarListBean.CompanyBean here, or the cast throws ClassCastException.
        textView.setText(((CarListBean.CompanyBean)superTreeNodes.get(groupPosition).parent).getCorpName());
        
		return convertView;
	}

	public CorpSelectedListener getCroplistener() {
		return croplistener;
	}

	public void setCroplistener(CorpSelectedListener croplistener) {
		this.croplistener = croplistener;
	}
 
  }
