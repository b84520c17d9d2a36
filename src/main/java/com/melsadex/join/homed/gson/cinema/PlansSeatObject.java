/*
 * Holds the seat map of one show as read by Gson: each planSite gives a seat's number, its row and
 * column both as numbers and as names, its cell in the drawn grid and its state string.
 */
package com.melsadex.join.homed.gson.cinema;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 场次座位图
 */
public class PlansSeatObject implements Serializable {
    @Expose
    private String resultCode;
    @Expose
    private List<planSite> seatList;

    public String getResultCode() {
        return resultCode;
    }

    public List<planSite> getSeatList() {
        return seatList;
    }

    public static class planSite implements Serializable {
        @Expose
        private String seatNo;
        @Expose
        private int seatRow;
        @Expose
        private int seatCol;
        @Expose
        private String rowName;
        @Expose
        private String colName;
        /**
         * The grid cell is separate from seatRow and seatCol, so the drawn position and the seat
         * numbering can differ.
         */
        @Expose
        private int graphRow;// 座位图中的行
        @Expose
        private int graphCol;// 座位图中的列
        /**
         * "-1": 不可选
         */
        @Expose
        private String seatState;

        public String getSeatNo() {
            return seatNo;
        }

        public int getSeatRow() {
            return seatRow;
        }

        public int getSeatCol() {
            return seatCol;
        }

        public String getRowName() {
            return rowName;
        }

        public String getColName() {
            return colName;
        }

        public int getGraphRow() {
            return graphRow;
        }

        public int getGraphCol() {
            return graphCol;
        }

        /**
         * A string, so compare it as text with "-1"; a missing state is null.
         */
        public String getSeatState() {
            return seatState;
        }
    }
}
