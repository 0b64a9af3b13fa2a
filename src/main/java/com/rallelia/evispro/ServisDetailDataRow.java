package com.rallelia.evispro;

/**
 * One label/value row of a detail screen: the JSON key and its value.
 */
public class ServisDetailDataRow {
    private String label;
    private String value;

    public ServisDetailDataRow(String label, String value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
