/*
 * Holds one user's id, name, password and icon URL as public fields, all set together by the
 * constructor.
 */
package com.briverex.party.pingyao.bean.homed;

public class User {

    public String id;
    public String name;
    public String pwd;
    public String icon_url;

    public User(String id, String name, String pwd, String icon_url) {
        this.id = id;
        this.name = name;
        this.pwd = pwd;
        this.icon_url = icon_url;
    }

    /**
     * String conversion returns only the name, so the id and password never appear in it.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
