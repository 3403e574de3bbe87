/*
 * Backs an ExpandableListView from two parallel lists: group i is nodes.get(i) and its children
 * are childNodes.get(i), so both lists must have the same length and order. Group and child ids
 * come straight from Node.getId. Both kinds of row go through one helper, which inflates a stock
 * Android layout and writes the node's name into its text1 view.
 */
package net.ralrera.pocketpharmacopoeia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows nodes as groups, with childNodes.get(i) as the children of group i; each row shows its
 * node's name.
 */
public class NodesAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater		inflater;
	private List<Node>			nodes;
	private List<List<Node>>	childNodes;

	public NodesAdapter(Context context, List<Node> nodes, List<List<Node>> childNodes)
	{
		inflater = LayoutInflater.from(context);
		this.nodes = nodes;
		this.childNodes = childNodes;
	}

	@Override
	public int getGroupCount()
	{
		return nodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		// Throws IndexOutOfBoundsException when childNodes is shorter than nodes, so a group
		// without children needs an empty list rather than no entry.
		return childNodes.get(groupPosition).size();
	}

	@Override
	public Node getGroup(int groupPosition)
	{
		return nodes.get(groupPosition);
	}

	@Override
	public Node getChild(int groupPosition, int childPosition)
	{
		return childNodes.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return getGroup(groupPosition).getId();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public boolean hasStableIds()
	{
		// Promises that an id keeps naming the same row when the data changes. That holds only
		// while node ids are unique and never reused.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		return nameView(getGroup(groupPosition), android.R.layout.simple_expandable_list_item_1, convertView, parent);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		return nameView(getChild(groupPosition, childPosition), android.R.layout.simple_list_item_1, convertView, parent);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

	private View nameView(Node node, int layout, View convertView, ViewGroup parent)
	{
		// A recycled row keeps its old layout and only has its text replaced. Both stock layouts
		// used here have an android.R.id.text1 view, so the cast and lookup below work for groups
		// and children alike.
		if(convertView == null)
			convertView = inflater.inflate(layout, parent, false);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(node.getName());
		return convertView;
	}
}
