/*
 * Feeds a BaseExpandableListAdapter from two structures the caller hands in: a header list that
 * gives the group order and a map that gives each header's children. Group and child ids are plain
 * positions, declared unstable, so they carry no identity across data changes. Both row views are
 * recycled through convertView and rebound on each call.
 */
package com.dalnelor.ultrakool.technical.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dalnelor.ultrakool.R;
import com.dalnelor.ultrakool.custom.FontTextView;
import com.dalnelor.ultrakool.technical.model.MyList;
import com.dalnelor.ultrakool.technical.ui.DetailActivity;

import java.util.HashMap;
import java.util.List;

/**
 * Symptoms as groups, their causes as children. Children are looked up by String.valueOf(the
 * header's id), so every header needs a list in the map. A tap on a cause opens DetailActivity with
 * the cause's id as extra "id".
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<MyList> headers;
    private HashMap<String, List<MyList>> children;

    public ExpandableListAdapter(Context context, List<MyList> headers, HashMap<String, List<MyList>> children) {
        this.context = context;
        this.headers = headers;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        // Group order is the order of the headers list.
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with id 7 reads its children from the list stored under the key "7".
        return children.get(String.valueOf(headers.get(groupPosition).getId())).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Same key lookup as getChildrenCount, then the child at childPosition in that header's
        // list.
        return children.get(String.valueOf(headers.get(groupPosition).getId())).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, so they change when the lists change; hasStableIds returns false to
        // match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled view is offered; the name is set on every call either
            // way.
            convertView = LayoutInflater.from(context).inflate(R.layout.troubleshooter_group_item, parent, false);
        }
        FontTextView txtName = convertView.findViewById(R.id.txt_group_name);
        txtName.setText(((MyList) getGroup(groupPosition)).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.troubleshooter_child_item, parent, false);
        }
        // Captured as final so the click listener opens the cause bound in this call.
        final MyList cause = (MyList) getChild(groupPosition, childPosition);
        FontTextView txtName = convertView.findViewById(R.id.txt_child_name);
        txtName.setText(cause.getName());
        // Set on every bind, so a recycled view opens the cause it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, DetailActivity.class).putExtra("id", cause.getId()));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
