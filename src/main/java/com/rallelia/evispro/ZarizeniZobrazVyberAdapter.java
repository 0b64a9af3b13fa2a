/*
 * Binds each ZarizeniZobrazVyberDataRow to a row_zarizeni_zobraz_vyber view: five text fields are
 * filled from the row and painted in the colour parsed from its barva string. Views are recycled
 * through a ViewHolder kept in the view's tag, so the five lookups run only when a row view is
 * first inflated. getCount and getItemId work on rowItems, the list passed to the constructor.
 */
package com.rallelia.evispro;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per device (name, type, inventory and serial number, cost centre), its text in the
 * row's barva colour.
 */
public class ZarizeniZobrazVyberAdapter extends ArrayAdapter<ZarizeniZobrazVyberDataRow> {

    List<ZarizeniZobrazVyberDataRow> rowItems;
    private Context mContext;

    public ZarizeniZobrazVyberAdapter(Context context, ArrayList<ZarizeniZobrazVyberDataRow> items) {
        super(context, R.layout.row_zarizeni_zobraz_vyber, items);
        mContext = context;
        rowItems = items;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public long getItemId(int i) {
        // indexOf compares with equals, which ZarizeniZobrazVyberDataRow does not override, so the
        // id is the index of the first occurrence of that same object. Without repeated objects it
        // equals the position, for example 3 for position 3.
        return rowItems.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        ZarizeniZobrazVyberDataRow dRow = getItem(position);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_zarizeni_zobraz_vyber, parent, false);
            viewHolder.nazev = convertView.findViewById(R.id.txtZarizeniZobrazVyberNazev);
            viewHolder.typ = convertView.findViewById(R.id.txtZarizeniZobrazVyberTyp);
            viewHolder.invcis = convertView.findViewById(R.id.txtZarizeniZobrazVyberInvCis);
            viewHolder.vc = convertView.findViewById(R.id.txtZarizeniZobrazVyberVC);
            viewHolder.org = convertView.findViewById(R.id.txtZarizeniZobrazVyberOrg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.nazev.setText(dRow.getNazev());
        viewHolder.typ.setText(dRow.getTyp());
        viewHolder.invcis.setText(dRow.getInvcis());
        viewHolder.vc.setText(dRow.getVc());
        viewHolder.org.setText(dRow.getOrg());
        // barva is "#RRGGBB": "#ff0000" from KontrolaPracoviste, colorValue from KontrolaZarizeni
        // and the device list.
        int barva = Color.parseColor(dRow.getBarva());
        // parseColor above throws IllegalArgumentException for a string that is not a colour, such
        // as an empty one, and six hex digits give a fully opaque colour. The colour is set on
        // every bind because a recycled view still has the previous row's colour.
        viewHolder.nazev.setTextColor(barva);
        viewHolder.typ.setTextColor(barva);
        viewHolder.invcis.setTextColor(barva);
        viewHolder.vc.setTextColor(barva);
        viewHolder.org.setTextColor(barva);

        return convertView;
    }

    private static class ViewHolder {
        TextView nazev;
        TextView typ;
        TextView invcis;
        TextView vc;
        TextView org;
    }

}
