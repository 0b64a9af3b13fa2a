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
 * Adapter showing one request line per row, with state, type, date range and description, from
 * row_zadanky_detail.
 */
public class ZadankyDetailAdapter extends ArrayAdapter<ZadankyDetailDataRow> {
    private Context mContext;
    private int resourceLayout;
    List<ZadankyDetailDataRow> rowItems;

    public ZadankyDetailAdapter(Context context, ArrayList<ZadankyDetailDataRow> rowItems) {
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
        ZadankyDetailDataRow dataRow = getItem(position);
        ViewHolder mViewHolder;
        // The five TextViews are looked up only when a row is first inflated. Recycled rows reuse
        // them through the holder in the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_zadanky_detail, parent, false);
            mViewHolder.stav = convertView.findViewById(R.id.txtZadankyDetailStav);
            mViewHolder.typ = convertView.findViewById(R.id.txtZadankyDetailTyp);
            mViewHolder.terminod = convertView.findViewById(R.id.txtZadankyDetailTerminOd);
            mViewHolder.termindo = convertView.findViewById(R.id.txtZadankyDetailTerminDo);
            mViewHolder.popis = convertView.findViewById(R.id.txtZadankyDetailPopis);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.stav.setText(dataRow.getStav());
        mViewHolder.typ.setText(dataRow.getTyp());
        mViewHolder.terminod.setText(dataRow.getTerminOd());
        mViewHolder.termindo.setText(dataRow.getTerminDo());
        mViewHolder.popis.setText(dataRow.getPopis());
        // The click handler in ZadankyDetailActivity takes idzad, radek and druh from the adapter
        // item, not from this holder.
        mViewHolder.idzad = dataRow.getIdZad();
        mViewHolder.radek = dataRow.getRadek();
        mViewHolder.druh = dataRow.getDruh();
        return convertView;
    }


    private static class ViewHolder {
        TextView stav;
        TextView typ;
        TextView terminod;
        TextView termindo;
        TextView popis;
        long idzad;
        int radek;
        String druh;
    }

}
