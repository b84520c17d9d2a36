/*
 * Role, name and password triple whose toString returns only the name, which is what list displays
 * show.
 */
package com.dalrero.kindergarten.bean;

public class NamedItem {

    public String role;
    public String name;
    public String password;

    public NamedItem(String role, String name, String password) {
        this.role = role;
        this.name = name;
        this.password = password;
    }

    @Override
    public String toString() {
        return name;
    }
}
