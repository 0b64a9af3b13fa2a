/*
 * Holds the data for one list row as mutable fields with getters and setters, plus a one-letter
 * value zkratka derived from nazevp. zkratka has no setter: the constructor and setNazevP both
 * recompute it as the first character of nazevp, which keeps it in step with that field.
 * ServisZarizeniAdapter shows seven of the string fields and also reads typs, idz and color.
 */
package com.rallelia.evispro;

public class ServisZarizeniDataRow {

    private String nazevz;
    private String typz;
    private String invcis;
    private String vc;
    private String datum;
    private String nazevp;
    private String zkratka;
    private long ids;
    private long idz;
    private String typs;
    private int sekce;
    private String org;
    private String color;

    /**
     * Argument order differs from field order: typs comes before idz, and idz comes before ids, so
     * swapping the two long arguments still compiles but stores each id in the other field.
     */
    public ServisZarizeniDataRow(String nazevz, String typz, String invcis, String vc, String datum, String nazevp, String typs,
                                 long idz, long ids, int sekce, String org, String color){
        this.nazevz=nazevz;
        this.typz=typz;
        this.invcis=invcis;
        this.vc=vc;
        this.datum=datum;
        this.nazevp=nazevp;
        // nazevp must be non-null and at least one character long, otherwise this throws; for
        // example "Alpha" gives zkratka "A".
        this.zkratka=nazevp.substring(0,1);
        this.typs=typs;
        this.idz=idz;
        this.ids=ids;
        this.sekce=sekce;
        this.org=org;
        this.color=color;
    }

    public String getNazevZ(){return nazevz;}
    public void setNazevZ(String nazevz){this.nazevz=nazevz;}

    public String getTypZ(){return typz;}
    public void setTypZ(String typz){this.typz=typz;}

    public String getInvCis(){return invcis;}
    public void setInvCis(String invcis){this.invcis=invcis;}

    public String getVC(){return vc;}
    public void setVC(String vc){this.vc=vc;}

    public String getDatum(){return datum;}
    public void setDatum(String datum){this.datum=datum;}

    public String getNazevP(){return nazevp;}
    /**
     * Same rule as in the constructor, but nazevp is assigned first, so an empty name throws after
     * nazevp has changed and before zkratka is updated.
     */
    public void setNazevP(String nazevp){
        this.nazevp=nazevp;
        this.zkratka=nazevp.substring(0,1);
    }

    public String getZkratka(){return zkratka;}

    public String getTypS(){return typs;}
    public void setTypS(String typs){this.typs=typs;}

    public long getIdZ(){return idz;}
    public void setIdZ(long idz){this.idz=idz;}

    public long getIdS(){return ids;}
    public void setIdS(long ids){this.ids=ids;}

    public int getSekce(){return sekce;}
    public void setSekce(int sekce){this.sekce=sekce;}

    public String getOrg(){return org;}
    public void setOrg(String org){this.org=org;}

    public String getColor(){return color;}
    public void setColor(String color){this.color=color;}
}
