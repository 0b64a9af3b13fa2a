/*
 * Binds PlanDetailDataRow label and value pairs to rows inflated from row_sdileny_list. Row views
 * are recycled through a ViewHolder kept in each view's tag. PlanDetailActivity builds this
 * adapter from the keys and values of the detail response.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PlanDetailAdapter extends ArrayAdapter<PlanDetailDataRow> {

    List<PlanDetailDataRow> rowItems;
    private Context mContext;
    private int resourceLayout;


    public PlanDetailAdapter(Context context, ArrayList<PlanDetailDataRow> items) {
        super(context, R.layout.activity_plan_detail, items);
        mContext = context;
        rowItems = items;
        resourceLayout = R.layout.activity_plan_detail;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the index of the item at position i, found through indexOf. That gives i unless
        // an equal item appears earlier in the list.
        return rowItems.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        PlanDetailDataRow dRow = getItem(position);

        // Inflates the row and looks up the two TextViews only when no recycled view is offered. A
        // recycled view already carries its holder as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_sdileny_list, parent, false);
            viewHolder.label = convertView.findViewById(R.id.txtLabel);
            viewHolder.value = convertView.findViewById(R.id.txtValue);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both fields are overwritten on every bind, so a reused view never shows the previous
        // row's text.
        viewHolder.label.setText(dRow.getLabel());
        viewHolder.value.setText(dRow.getValue());

        return convertView;
    }

    private static class ViewHolder {
        TextView label;
        TextView value;
    }

}
