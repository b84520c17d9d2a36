/*
 * Mutable holder for one filter option: a name, an all flag, a selected flag, a params string, an
 * integer type and a list of TypeListObject.TypeChildren, which the five-argument constructor
 * leaves null.
 */
package com.melsadex.join.mobile.live;

import com.melsadex.join.homed.entity.TypeListObject;

import java.util.List;

public class FilterBean {

    public String name;
    public boolean all;
    public boolean selected;
    public String params;
    public int type;
    public List<TypeListObject.TypeChildren> typeChildren;

    public FilterBean(){

    }

    public FilterBean(String name,boolean all, boolean selected, String params, int type) {
        this.name = name;
        this.all = all;
        this.selected = selected;
        this.params = params;
        this.type = type;
    }

    @Override
    public String toString() {
        // Leaves typeChildren out, and prints selected under the key select.
        return "FilterBean{" +
                "name='" + name + '\'' +
                ", all=" + all +
                ", select=" + selected +
                ", params='" + params + '\'' +
                ", type=" + type +
                '}';
    }
}
