/*
 * Holds a usable duration as a pair of integers read by Gson: a unit code and a value in that
 * unit.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class UsableDuration implements Serializable {
    @Expose
    private int unit;
    @Expose
    private int value;

    public int getUnit() {
        return unit;
    }

    public int getValue() {
        return value;
    }
}
