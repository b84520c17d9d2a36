/*
 * Holds one mutable String value, which is null until setValue is called.
 */
package com.melsadex.join.homed.database;

public class StringHolder {
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
