/*
 * Binds PlanZarizeniDataRow items to rows inflated from row_plan_zarizeni, filling seven TextViews
 * with nazevz, typz, invcis, vc, datum, nazevp and zkratka. Row views are recycled through a
 * ViewHolder kept in each view's tag. Unlike PlanAdapter, it sets no text colours.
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
import java.util.List;

public class PlanZarizeniAdapter extends ArrayAdapter<PlanZarizeniDataRow> {

    List<PlanZarizeniDataRow> rowItems;
    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
    private Context mContext;
    private int resourceLayout;


    public PlanZarizeniAdapter(Context context, ArrayList<PlanZarizeniDataRow> items) {
        super(context, R.layout.activity_plan_zarizeni, items);
        mContext = context;
        rowItems = items;
        resourceLayout = R.layout.activity_plan_zarizeni;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public long getItemId(int i) {
        // Returns the position found by indexOf. PlanZarizeniDataRow does not override equals, so
        // this matches by identity and equals i unless the same object also appears earlier.
        return rowItems.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        PlanZarizeniDataRow dRow = getItem(position);

        // Inflates the row and caches the seven views only when there is no recycled view to
        // reuse.
        if (convertView == null) {
            viewHolder = new PlanZarizeniAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_plan_zarizeni, parent, false);
            viewHolder.nazevz = convertView.findViewById(R.id.txtPlanZarizeniNazevZ);
            viewHolder.typz = convertView.findViewById(R.id.txtPlanZarizeniTyp);
            viewHolder.invcis = convertView.findViewById(R.id.txtPlanZarizeniInvcis);
            viewHolder.vc = convertView.findViewById(R.id.txtPlanZarizeniVC);
            viewHolder.datum = convertView.findViewById(R.id.txtPlanZarizeniDatum);
            viewHolder.nazevp = convertView.findViewById(R.id.txtPlanZarizeniNazevP);
            viewHolder.zkratka = convertView.findViewById(R.id.txtPlanZarizeniZkratka);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PlanZarizeniAdapter.ViewHolder) convertView.getTag();
        }

        // Every text field is rewritten on each bind, so a recycled row shows nothing of its
        // previous item.
        viewHolder.nazevz.setText(dRow.getNazevZ());
        viewHolder.typz.setText(dRow.getTypZ());
        viewHolder.invcis.setText(dRow.getInvCis());
        viewHolder.vc.setText(dRow.getVC());
        viewHolder.datum.setText(dRow.getDatum());
        viewHolder.nazevp.setText(dRow.getNazevP());
        viewHolder.zkratka.setText(dRow.getZkratka());
        // Besides the displayed text, the holder keeps the typp, hlasitPH, idz and color of the
        // row last bound to this view.
        viewHolder.typp = dRow.getTypP();
        viewHolder.hlasitPH = dRow.getHlasitPH();
        viewHolder.idz = dRow.getIdZ();
        viewHolder.color = dRow.getColor();

        return convertView;
    }

    private static class ViewHolder {
        TextView nazevz;
        TextView typz;
        TextView invcis;
        TextView vc;
        TextView datum;
        TextView nazevp;
        TextView zkratka;
        String typp;
        String hlasitPH;
        long idz;
        String color;
    }

}
