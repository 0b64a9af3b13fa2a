/*
 * Fills each row of a list view from one ServisZarizeniDataRow, writing seven of its text fields
 * into TextViews of an inflated row layout. The list given to the constructor is kept as rowItems,
 * and getCount and getItemId read it directly, while getView reads items through
 * ArrayAdapter.getItem. Each newly inflated row stores a ViewHolder as its tag, so a recycled row
 * is filled again without looking up its child views a second time.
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

public class ServisZarizeniAdapter extends ArrayAdapter<ServisZarizeniDataRow> {

    private Context mContext;
    List<ServisZarizeniDataRow> rowItems;
    SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

    private int resourceLayout;

    public ServisZarizeniAdapter(Context context,ArrayList<ServisZarizeniDataRow> items){
        super(context, R.layout.activity_servis_zarizeni,items);
        this.mContext=context;
        this.rowItems=items;
        resourceLayout=R.layout.activity_servis_zarizeni;
    }

    @Override
    public int getCount(){
        return rowItems.size();
    }
    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, which ServisZarizeniDataRow does not override, so when
        // getItem returns an element of rowItems the id is the first index holding that very
        // object; if no object is listed twice, the id equals position.
        return rowItems.indexOf(getItem(position));
    }

    //naplneni radku seznamu daty polozky
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ServisZarizeniDataRow item = getItem(position);
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // seven TextViews are looked up once and kept in the tag; a recycled row is expected to
        // carry that tag, since every row this method builds gets one.
        if (convertView == null){
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing parent with attachToRoot false resolves the row root's layout parameters
            // against the list while leaving it to the list to add the view itself.
            convertView = inflater.inflate(R.layout.row_servis_zarizeni,parent,false);
            viewHolder.nazevz=convertView.findViewById(R.id.txtServisZarizeniNazevZ);
            viewHolder.typz=convertView.findViewById(R.id.txtServisZarizeniTyp);
            viewHolder.invcis=convertView.findViewById(R.id.txtServisZarizeniInvcis);
            viewHolder.vc=convertView.findViewById(R.id.txtServisZarizeniVC);
            viewHolder.datum=convertView.findViewById(R.id.txtServisZarizeniDatum);
            viewHolder.nazevp=convertView.findViewById(R.id.txtServisZarizeniNazevP);
            viewHolder.zkratka=convertView.findViewById(R.id.txtServisZarizeniZkratka);
            convertView.setTag(viewHolder);
        } else {
            // A reused row still shows the previous item's text until the setText calls below
            // overwrite every one of its fields.
            viewHolder = (ViewHolder) convertView.getTag();
        }

            //aktualni polozka v seznamu
            viewHolder.nazevz.setText(item.getNazevZ());
            viewHolder.typz.setText(item.getTypZ());
            viewHolder.invcis.setText(item.getInvCis());
            viewHolder.vc.setText(item.getVC());
            viewHolder.datum.setText(item.getDatum());
            viewHolder.nazevp.setText(item.getNazevP());
            viewHolder.zkratka.setText(item.getZkratka());
            viewHolder.typs = item.getTypS();
            viewHolder.idz = item.getIdZ();
            viewHolder.color = item.getColor();

        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; one instance lives in the tag of each row
     * view.
     */
    private static class ViewHolder{
        TextView nazevz;
        TextView typz;
        TextView invcis;
        TextView vc;
        TextView datum;
        TextView nazevp;
        TextView zkratka;
        String typs;
        long idz;
        String color;
    }
}
