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
 * Adapter for label/value rows inflated from row_sdileny_list. getView is overridden, so the
 * layout passed to super does not affect the rows.
 */
public class ZadankyDetail2Adapter extends ArrayAdapter<ZadankyDetail2DataRow> {
    private Context mContext;
    private int resourceLayout;
    List<ZadankyDetail2DataRow> rowItems;

    public ZadankyDetail2Adapter(Context context, ArrayList<ZadankyDetail2DataRow> rowItems) {
        super(context, R.layout.activity_sdileny_list, rowItems);
        this.mContext = context;
        this.rowItems = rowItems;
        this.resourceLayout = R.layout.activity_sdileny_list;
    }

    public int getCount() {
        return rowItems.size();
    }

    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZadankyDetail2DataRow dataRow = getItem(position);
        ViewHolder mViewHolder;
        // A new row is inflated only when nothing is recycled. A reused view gets its TextViews
        // back from the holder stored in its tag, without further lookups.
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
        mViewHolder.label.setText(dataRow.getLabel());
        mViewHolder.value.setText(dataRow.getValue());
        return convertView;
    }


    private static class ViewHolder {
        TextView label;
        TextView value;
    }

}
