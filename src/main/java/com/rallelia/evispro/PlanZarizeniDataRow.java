/*
 * Holds one maintenance plan entry parsed from the "planzarizeni" response. Most fields are
 * strings; idz is a long and sekce an int. zkratka is derived from nazevp rather than passed in,
 * and setNazevP keeps it in step. PlanZarizeniActivity reads sekce and org for its access checks
 * and passes idz and typp on to the detail screen.
 */
package com.rallelia.evispro;

public class PlanZarizeniDataRow {
    private String nazevz;
    private String typz;
    private String invcis;
    private String vc;
    private String datum;
    private String nazevp;
    private String zkratka;
    private String typp;
    private String hlasitPH;
    /**
     * The numeric row key read from the response's id_z. It is sent to PlanDetailActivity as a
     * decimal string.
     */
    private long idz;
    private int sekce;
    private String org;
    /**
     * PlanZarizeniActivity fills this with an empty string.
     */
    private String color;

    public PlanZarizeniDataRow(String nazevz, String typz, String invcis, String vc, String datum, String nazevp, String typp, String hlasitPH, long idz, int sekce, String org, String color) {
        this.nazevz = nazevz;
        this.typz = typz;
        this.invcis = invcis;
        this.vc = vc;
        this.datum = datum;
        this.nazevp = nazevp;
        // nazevp must be non-null and at least one character long, or substring throws. For
        // example, "Kontrola" gives zkratka "K".
        this.zkratka = nazevp.substring(0, 1);
        this.typp = typp;
        this.hlasitPH = hlasitPH;
        this.idz = idz;
        this.sekce = sekce;
        this.org = org;
        this.color = color;
    }

    public String getNazevZ() {
        return nazevz;
    }

    public void setNazevZ(String nazevz) {
        this.nazevz = nazevz;
    }

    public String getTypZ() {
        return typz;
    }

    public void setTypZ(String typz) {
        this.typz = typz;
    }

    public String getInvCis() {
        return invcis;
    }

    public void setInvCis(String invcis) {
        this.invcis = invcis;
    }

    public String getVC() {
        return vc;
    }

    public void setVC(String vc) {
        this.vc = vc;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String getNazevP() {
        return nazevp;
    }

    public void setNazevP(String nazevp) {
        this.nazevp = nazevp;
        // Recomputes zkratka so it stays in step after a rename. zkratka has no setter of its own.
        this.zkratka = nazevp.substring(0, 1);
    }

    public String getZkratka() {
        return zkratka;
    }

    public String getTypP() {
        return typp;
    }

    public void setTypP(String typp) {
        this.typp = typp;
    }

    public String getHlasitPH() {
        return hlasitPH;
    }

    public void setHlasitPH(String hlasitPH) {
        this.hlasitPH = hlasitPH;
    }

    public long getIdZ() {
        return idz;
    }

    public void setIdZ(long idz) {
        this.idz = idz;
    }

    public int getSekce() {
        return sekce;
    }

    public void setSekce(int sekce) { this.sekce = sekce; }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) { this.org = org; }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
