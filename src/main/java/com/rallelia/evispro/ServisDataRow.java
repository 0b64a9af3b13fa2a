/*
 * Holds one record of text fields plus an integer section number, and derives the one-character
 * abbreviation zkratka from the first character of nazev in both the constructor and setNazev, so
 * the two always stay in step.
 */
package com.rallelia.evispro;

public class ServisDataRow {
    private String datum;
    private String nazev;
    private String zkratka;
    private String idz;
    private String typ;
    private String id;
    private int sekce;
    private String org;

    public ServisDataRow(String datum, String nazev, String idz, String typ, String id, int sekce, String org) {
        this.datum = datum;
        this.nazev = nazev;
        // Takes the first character of the name, so "Servis" gives "S"; an empty name throws
        // StringIndexOutOfBoundsException and a null one throws NullPointerException before any
        // later field is set.
        this.zkratka = nazev.substring(0, 1);
        this.idz = idz;
        this.typ = typ;
        this.id = id;
        this.sekce = sekce;
        this.org = org;
    }

    public String getDatum() {
        return datum;
    }
    public void setDatum(String value) {
        this.datum = value;
    }

    public String getNazev() {
        return nazev;
    }
    public void setNazev(String value) {
        this.nazev = value;
        // Recomputed here because zkratka has no setter of its own and would otherwise keep the
        // first character of the old name.
        this.zkratka = value.substring(0, 1);
    }

    public String getZkratka() {
        return zkratka;
    }

    public String getIdz() {
        return idz;
    }
    public void setIdz(String value) {
        this.idz = value;
    }

    public String getTyp() {
        return typ;
    }
    public void setTyp(String value) {
        this.typ = value;
    }

    public String getId() {
        return id;
    }
    public void setId(String value) {
        this.id = value;
    }

    public int getSekce() {
        return sekce;
    }
    public void setSekce(int value) {
        this.sekce = value;
    }

    public String getOrg() {
        return org;
    }
    public void setOrg(String value) {
        this.org = value;
    }
}
