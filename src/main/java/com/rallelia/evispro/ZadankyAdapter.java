package com.rallelia.evispro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for label/value rows inflated from row_sdileny_list. The layout passed to super is not
 * used, because getView is overridden.
 */
public class ZadankyAdapter extends ArrayAdapter<ZadankyDataRow> {
    private Context mContext;
    private int resourceLayout;
    List<ZadankyDataRow> rowItems;

    public ZadankyAdapter(Context context, ArrayList<ZadankyDataRow> rowItems) {
        super(context, R.layout.activity_zadanky, rowItems);
        this.mContext = context;
        this.rowItems = rowItems;
        this.resourceLayout = R.layout.activity_zadanky;
    }

    /**
     * The count comes from the same list handed to super, so both always agree.
     */
    public int getCount() {
        return rowItems.size();
    }

    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZadankyDataRow zadankyDataRow = getItem(position);
        ViewHolder mViewHolder;
        // A view is inflated and its TextViews looked up only when no recycled view is offered. A
        // recycled view brings its holder back through the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_sdileny_list, parent, false);
            mViewHolder.label = convertView.findViewById(R.id.txtLabel);
            mViewHolder.value = convertView.findViewById(R.id.txtValue);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.label.setText(zadankyDataRow.getLabel());
        mViewHolder.value.setText(zadankyDataRow.getValue());
        return convertView;
    }


    public View getViewUncached(int position, View convertView, ViewGroup parent) {
        ZadankyDataRow zadankyDataRow = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_zadanky, parent, false);
        }

        TextView label = convertView.findViewById(R.id.txtLabel);
        TextView value = convertView.findViewById(R.id.txtValue);

        label.setText(zadankyDataRow.getLabel());
        value.setText(zadankyDataRow.getValue());

        return convertView;
    }


    private static class ViewHolder {
        TextView label;
        TextView value;
    }

}
