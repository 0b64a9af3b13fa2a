/*
 * Immutable holder for one request line: five display texts and three key values, all set once in
 * the constructor and only read through getters.
 */
package com.rallelia.evispro;

/**
 * One line of a request: state, type, date range and description, plus the keys (idzad, radek,
 * druh) that open the line's detail.
 */
public class ZadankyDetailDataRow {
    private String stav;
    private String typ;
    private String terminod;
    private String termindo;
    private String popis;
    private long idzad;
    private int radek;
    private String druh;

    /**
     * Arguments are stored as given and by position, so callers must pass the start date before
     * the end date and the keys in the order idzad, radek, druh.
     */
    public ZadankyDetailDataRow(String stav, String typ, String terminod, String termindo, String popis, long idzad, int radek, String druh) {
        this.stav = stav;
        this.typ = typ;
        this.terminod = terminod;
        this.termindo = termindo;
        this.popis = popis;
        this.idzad = idzad;
        this.radek = radek;
        this.druh = druh;
    }

    public String getStav() {
        return stav;
    }

    public String getTyp() {
        return typ;
    }

    public String getTerminOd() {
        return terminod;
    }

    public String getTerminDo() {
        return termindo;
    }

    public String getPopis() {
        return popis;
    }

    public long getIdZad() {
        return idzad;
    }

    public int getRadek() {
        return radek;
    }

    public String getDruh() {
        return druh;
    }
}
