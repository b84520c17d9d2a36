package com.dalrero.kindergarten.bean;

/**
 * Name and count pair. Both fields are public and can be changed.
 */
public class NameCount {
    public NameCount(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public String name;
    public int count;
}
