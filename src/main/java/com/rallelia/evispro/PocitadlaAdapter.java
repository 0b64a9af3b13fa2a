/*
 * Binds PocitadlaDataRow items to list rows inflated from row_pocitadla, recycling row views
 * through a ViewHolder kept in each view's tag. The list passed in is also the one getCount reads,
 * so this adapter and ArrayAdapter see the same items.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PocitadlaAdapter extends ArrayAdapter<PocitadlaDataRow> {
    List<PocitadlaDataRow> rowItems;
    Context mContext;
    private int resourceLayout;
    SimpleDateFormat format=new SimpleDateFormat("dd.MM.yyyy");

    public PocitadlaAdapter(Context context, ArrayList<PocitadlaDataRow> items) {
        super(context, R.layout.activity_pocitadla, items);
        this.mContext = context;
        this.rowItems = items;
        this.resourceLayout = R.layout.activity_pocitadla;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public long getItemId(int position) {

        // Returns the index of the first element equal to this row. PocitadlaDataRow keeps
        // Object's identity equals, so this is the position unless the same object is in the list
        // twice.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PocitadlaDataRow row = getItem(position);
        ViewHolder viewHolder;
        // Only a fresh view is inflated and searched for its children. A recycled view already
        // carries its holder in the tag, which saves the findViewById calls.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_pocitadla, parent, false);
            viewHolder.datum = convertView.findViewById(R.id.txtPocitadlaDatum);
            viewHolder.stav = convertView.findViewById(R.id.txtPocitadlaNazev);
            viewHolder.provozMJ = convertView.findViewById(R.id.txtPocitadlaZkratka);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.idz = row.getIdz();
        viewHolder.datum.setText(row.getDatum());
        viewHolder.stav.setText(row.getStav());
        viewHolder.provozMJ.setText(row.getProvozMJ());
        try {
            format.parse(row.getDatum());
            Calendar.getInstance().getTime();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView datum, stav, provozMJ;
        String idz;

    }

}
