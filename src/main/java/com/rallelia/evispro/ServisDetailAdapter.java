/*
 * Binds label and value rows to list items. getView inflates row_sdileny_list only when no
 * recycled view is given, and keeps that row's two TextViews in a ViewHolder stored as the view's
 * tag, so reused views skip the findViewById lookups.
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

public class ServisDetailAdapter extends ArrayAdapter<ServisDetailDataRow>{

    private int resourceLayout;
    private Context mContext;

    List<ServisDetailDataRow> rowItems;

    public ServisDetailAdapter(Context context, ArrayList<ServisDetailDataRow> rowItems) {
        super(context, R.layout.activity_servis_detail, rowItems);
        this.mContext = context;
        this.rowItems = rowItems;
        this.resourceLayout = R.layout.activity_servis_detail;
    }

    @Override
    public int getCount() {
        // Counts the same list that was passed to the superclass.
        return rowItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first element equal to the item at this position, which matches
        // position unless an earlier element is equal to it.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ServisDetailDataRow row = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_sdileny_list, parent, false);
            viewHolder.label = convertView.findViewById(R.id.txtLabel);
            viewHolder.value = convertView.findViewById(R.id.txtValue);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            // The tag holds the ViewHolder attached when this view was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
            result=convertView;
        }


        // Both texts are set on every call, so a recycled view never keeps the texts of its
        // previous row.
        viewHolder.label.setText(row.getLabel());
        viewHolder.value.setText(row.getValue());

        // Return the completed view to render on screen
        return result;
    }

    private static class ViewHolder {
        TextView label;
        TextView value;
    }
}
