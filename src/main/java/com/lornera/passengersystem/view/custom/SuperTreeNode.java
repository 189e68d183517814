/*
 * Top-level tree node that pairs an arbitrary parent object with a mutable list of
 * TreeViewAdapter.TreeNode children. Equality and hash code look at parent only, so nodes with
 * equal parents collide in sets and maps.
 */
package com.lornera.passengersystem.view.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一级节点：parent 为公司，childs 为其车辆分组节点。两个节点的 parent 相同即相等。
 */
public class SuperTreeNode {
    public Object parent;
    public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SuperTreeNode)) return false;
        Object other = ((SuperTreeNode) o).parent;
        // A null parent equals only another null parent, which matches the hash of 0 below.
        return parent == null ? other == null : parent.equals(other);
    }

    @Override
    public int hashCode() {
        return parent == null ? 0 : parent.hashCode();
    }
}
