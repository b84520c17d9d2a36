/*
 * Seat position record with string fields; only the row and column are readable, through the two
 * getters below.
 */
package com.melsadex.join.homed.gson.cinema;

import java.io.Serializable;

public class SeatInfo implements Serializable {
    private String seatRow;
    private String seatCol;
    private String seatNo;
    private String seatPieceNo;
    private String graphRow;
    private String graphCol;
    private String leftCount;
    private String rightCount;

    public String getSeatRow() {
        return seatRow;
    }

    public String getSeatCol() {
        return seatCol;
    }
}
