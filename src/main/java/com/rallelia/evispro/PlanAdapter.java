/*
 * Adapts a list of PlanDataRow items into list rows built from row_plan, showing the date, the
 * name and the name's first letter. Views are inflated once and then recycled, with a ViewHolder
 * stored as each view's tag so the lookups are not repeated. On each bind the date and name are
 * coloured by comparing the plan date with today. They turn red once the date has passed, and
 * yellow inside a notice window of hlasitPH days before it. Otherwise they keep the default
 * colour.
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
import java.util.Date;
import java.util.List;

public class PlanAdapter extends ArrayAdapter<PlanDataRow> {

    /**
     * The same list handed to the superclass, so counts and positions here match ArrayAdapter's
     * own view of the items.
     */
    List<PlanDataRow> rowItems;
    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
    private Context mContext;
    private int resourceLayout;


    public PlanAdapter(Context context, ArrayList<PlanDataRow> items) {
        super(context, R.layout.activity_plan, items);
        mContext = context;
        rowItems = items;
        resourceLayout = R.layout.activity_plan;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    /**
     * Returns the index of the item at position i. PlanDataRow does not override equals, so
     * indexOf matches by identity. It gives i unless the same object also sits earlier in the
     * list.
     */
    @Override
    public long getItemId(int i) {
        return rowItems.indexOf(getItem(i));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        PlanDataRow dRow = getItem(position);

        // A null convertView means no row is offered for reuse, so one is inflated and its three
        // views are looked up once. Otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.row_plan, parent, false);
            viewHolder.datum = convertView.findViewById(R.id.txtPlanDatum);
            viewHolder.nazev = convertView.findViewById(R.id.txtPlanNazev);
            viewHolder.zkratka = convertView.findViewById(R.id.txtPlanZkratka);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.datum.setText(dRow.getDatum());
        viewHolder.nazev.setText(dRow.getNazev());
        viewHolder.zkratka.setText(dRow.getZkratka());
        viewHolder.idz = dRow.getIdz();
        viewHolder.typ = dRow.getTyp();
        viewHolder.hlasitPH = dRow.getHlasitPH();
        // A recycled row starts from the plain colour of zkratka, which is never coloured. Any
        // failure below, such as a datum not in dd.MM.yyyy or a non-numeric hlasitPH, is caught
        // and leaves it plain.
        viewHolder.datum.setTextColor(viewHolder.zkratka.getTextColors());
        viewHolder.nazev.setTextColor(viewHolder.zkratka.getTextColors());
        try {
            Date plandate = format.parse(dRow.getDatum());
            // today's date at midnight, so a plan due today is not yet overdue
            Date todaydate = format.parse(format.format(Calendar.getInstance().getTime()));
            // The notice period is parsed anew on every bind, because the row stores it as text.
            int dnyHlaseni = Integer.parseInt(viewHolder.hlasitPH);
            Calendar c = Calendar.getInstance();
            c.setTime(plandate);
            // start of the warning period: plan date minus the notice days
            c.add(Calendar.DATE, -dnyHlaseni);
            Date zacatekHlaseni = c.getTime();

            // The test is strictly after, so on the plan date itself the row is not red and falls
            // into the yellow branch.
            if (todaydate.after(plandate)) {
                viewHolder.datum.setTextColor(mContext.getResources().getColor(R.color.colorRed));
                viewHolder.nazev.setTextColor(mContext.getResources().getColor(R.color.colorRed));
            } else if ((todaydate.after(zacatekHlaseni) || todaydate.equals(zacatekHlaseni)) &&  (todaydate.before(plandate) || todaydate.equals(plandate))) {
                viewHolder.datum.setTextColor(mContext.getResources().getColor(R.color.colorYellow));
                viewHolder.nazev.setTextColor(mContext.getResources().getColor(R.color.colorYellow));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Caches the three TextViews of a row together with the idz, typ and hlasitPH last bound to
     * it.
     */
    private static class ViewHolder {
        TextView datum;
        TextView nazev;
        TextView zkratka;
        String idz;
        String typ;
        String hlasitPH;
    }

}
