package com.dalrero.kindergarten.bean;

/**
 * Name and icon resource pair. Both fields are public and can be changed.
 */
public class NameCount {
    public NameCount(String name, int iconRes) {
        this.name = name;
        this.iconRes = iconRes;
    }

    public String name;
    public int iconRes;
}
