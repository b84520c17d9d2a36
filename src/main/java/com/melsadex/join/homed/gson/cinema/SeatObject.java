/*
 * Holds one chosen seat, filled by setters rather than Gson: its number, row and column, read back
 * through getRow and getColumn, whose names differ from the fields'.
 */
package com.melsadex.join.homed.gson.cinema;

import java.io.Serializable;

/**
 * 选中的座位
 */
public class SeatObject implements Serializable {
    private String seatNo;
    private int seatRow;
    private int seatCol;

    public String getSeatNo() {
        return seatNo;
    }

    public void setSeatNo(String seatNo) {
        this.seatNo = seatNo;
    }

    public int getRow() {
        return seatRow;
    }

    public void setSeatRow(int seatRow) {
        this.seatRow = seatRow;
    }

    public int getColumn() {
        return seatCol;
    }

    public void setSeatCol(int seatCol) {
        this.seatCol = seatCol;
    }
}
