/*
 * Immutable holder for one listed device: the texts shown in the row, the id, the barva colour
 * string, org and the section number, all set once in the constructor and read through getters.
 */
package com.rallelia.evispro;

/**
 * One device of a device list; barva is the text colour of the row ("#RRGGBB").
 */
public class ZarizeniZobrazVyberDataRow {
    private String nazev;
    private String typ;
    private String invcis;
    private String vc;
    private long id;
    private String barva;
    private String org;
    private int sekce;

    /**
     * Mind the argument order: id comes after the four texts, followed by barva, org and sekce.
     */
    public ZarizeniZobrazVyberDataRow(String nazev, String typ, String invcis, String vc, long id, String barva, String org, int sekce) {
        this.nazev = nazev;
        this.typ = typ;
        this.invcis = invcis;
        this.vc = vc;
        this.id = id;
        this.barva = barva;
        this.org = org;
        this.sekce = sekce;
    }

    public String getNazev() {
        return nazev;
    }

    public String getTyp() {
        return typ;
    }

    public String getInvcis() {
        return invcis;
    }

    public String getVc() {
        return vc;
    }

    public long getId() {
        return id;
    }

    public String getBarva() {
        return barva;
    }

    public String getOrg() {
        return org;
    }

    public int getSekce() {
        return sekce;
    }
}
