/*
 * Plain holder for one row of the server response: record id, provozmj, datum and stav, all kept
 * as the strings read from the JSON. stav is later parsed as a long when the row is edited.
 */
package com.rallelia.evispro;

public class PocitadlaDataRow {
    private String idz;
    private String provozmj;
    private String datum;
    private String stav;

    public PocitadlaDataRow(String idz, String provozmj, String datum, String stav) {
        this.idz = idz;
        this.provozmj = provozmj;
        this.datum = datum;
        this.stav = stav;

    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String getProvozMJ() {
        return provozmj;
    }

    public void setProvozMJ(String provozmj) {
        this.provozmj = provozmj;
    }

    public String getIdz() {
        return idz;
    }

    public void setIdz(String idz) {
        this.idz = idz;
    }

    public String getStav() {
        return stav;
    }

    public void setStav(String stav) {
        this.stav = stav;
    }
}
