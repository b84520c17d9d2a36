package com.dalrero.kindergarten.bean;

public class NamedItem {

    public String id;
    public String name;
    public String value;

    public NamedItem(String id, String name, String value) {
        this.id = id;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name;
    }
}
