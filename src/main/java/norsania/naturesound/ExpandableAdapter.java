/*
 * Feeds an ExpandableListView from two parallel lists: the label of group i comes from groups, and
 * that group's child labels come from children at the same index i. Every row, group or child, is
 * a plain TextView built or reused by one helper. Group rows and child rows differ only in their
 * left padding.
 */
package norsania.naturesound;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/*
 * 声音列表的适配器: 组是目录名, 子项是其中的文件名
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
	private Context context = null;
	private List<String> groups = null;
	/**
	 * Must hold one list for every entry of groups, or getChildrenCount and getChild throw
	 * IndexOutOfBoundsException. The constructor stores the caller's lists themselves, so later
	 * changes the caller makes are seen here.
	 */
	private List<List<String>> children = null;

	public ExpandableAdapter(Context context, List<String> groups, List<List<String>> children) {
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	public int getGroupCount() {
		return groups.size();
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are positions only, so children of different groups share ids; hasStableIds returning
	 * false tells the list not to rely on them.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return textView((String) getGroup(groupPosition), convertView, 40);
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		return textView((String) getChild(groupPosition, childPosition), convertView, 60);
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private TextView textView(String text, View convertView, int paddingLeft) {
		// A recycled TextView keeps its old padding and text until the next three lines set them
		// again for this row.
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(paddingLeft, 10, 10, 10);
		tv.setTextSize(18);
		tv.setText(text);
		return tv;
	}
}
