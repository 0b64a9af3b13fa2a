/*
 * Holds one plan entry as strings plus an integer sekce, and derives zkratka, the first character
 * of nazev, for display.
 */
package com.rallelia.evispro;

public class PlanDataRow {
    private String datum;
    private String nazev;
    private String zkratka;
    private String idz;
    private String typ;
    /**
     * Kept as text. PlanAdapter parses it as an integer count of notice days when colouring the
     * row.
     */
    private String hlasitPH;
    private int sekce;
    private String org;

    public PlanDataRow(String datum, String nazev, String idz, String typ, String hlasitPH, int sekce, String org) {
        this.datum = datum;
        this.nazev = nazev;
        // nazev must be non-null and non-empty. A null throws NullPointerException, and an empty
        // string makes substring throw StringIndexOutOfBoundsException. For example, "Revize"
        // gives zkratka "R".
        this.zkratka = nazev.substring(0, 1);
        this.idz = idz;
        this.typ = typ;
        this.hlasitPH = hlasitPH;
        this.sekce = sekce;
        this.org = org;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String getNazev() {
        return nazev;
    }

    public void setNazev(String nazev) {
        this.nazev = nazev;
        // Recomputes zkratka so it always matches nazev. zkratka has no setter of its own.
        this.zkratka = nazev.substring(0, 1);
    }

    public String getZkratka() {
        return zkratka;
    }

    public String getIdz() {
        return idz;
    }

    public void setIdz(String idz) {
        this.idz = idz;
    }

    public String getTyp() {
        return typ;
    }

    public void setTyp(String typ) { this.typ = typ; }

    public String getHlasitPH() {
        return hlasitPH;
    }

    public void setHlasitPH(String hlasitPH) {
        this.hlasitPH = hlasitPH;
    }

    public int getSekce() {
        return sekce;
    }

    public void setSekce(int sekce) {
        this.sekce = sekce;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) { this.org = org; }
}
