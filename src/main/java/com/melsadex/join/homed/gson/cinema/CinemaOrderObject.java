/*
 * Holds a list of cinema ticket orders as read by Gson: each CinemaOrder has its numbers, film and
 * hall names, times, phone, prices, ticket count, payment, status and an invalid flag, plus the
 * film details, the show plan and the seats. Money, counts and times all stay strings, so any sum
 * or comparison needs parsing first, and a key missing from the JSON leaves its field null, 0 or
 * false.
 */
package com.melsadex.join.homed.gson.cinema;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 影票订单
 */
public class CinemaOrderObject implements Serializable {
    @Expose
    private String resultCode;
    @Expose
    private List<CinemaOrder> cinemaOrders;

    public String getResultCode() {
        return resultCode;
    }

    public List<CinemaOrder> getCinemaOrders() {
        return cinemaOrders;
    }

    public static class CinemaOrder implements Serializable {
        @Expose
        private String orderNo;
        @Expose
        private String serialNum;
        @Expose
        private String filmName;
        @Expose
        private String hallName;
        @Expose
        private String date;
        @Expose
        private String showTime;
        @Expose
        private String createTime;
        @Expose
        private String orderTime;
        @Expose
        private String validTime;
        @Expose
        private String phone;
        @Expose
        private String price;
        @Expose
        private String unitPrice;
        @Expose
        private String totalPrice;
        @Expose
        private String ticketCount;
        @Expose
        private String payment;
        @Expose
        private String payType;
        /**
         * 0: 待支付
         */
        @Expose
        private int status;
        /**
         * Separate from status; nothing here combines the two.
         */
        @Expose
        private boolean invalid;
        /**
         * Reuses the film type from CinemaObject, so a film inside an order parses the same way as
         * in the now-showing list.
         */
        @Expose
        private CinemaObject.filmInfo filmInfo;
        /**
         * PlansInfo is read with whatever fields CinemaPlansObject declares.
         */
        @Expose
        private CinemaPlansObject.PlansInfo plan;
        /**
         * An order without a seats key leaves this null rather than an empty list.
         */
        @Expose
        private List<SeatInfo> seats;

        public String getOrderNo() {
            return orderNo;
        }

        /**
         * Second name for getOrderNo; both read orderNo.
         */
        public String getOrderNum() {
            return orderNo;
        }

        public String getSerialNum() {
            return serialNum;
        }

        public String getFilmName() {
            return filmName;
        }

        public String getHallName() {
            return hallName;
        }

        public String getDate() {
            return date;
        }

        public String getShowTime() {
            return showTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getValidTime() {
            return validTime;
        }

        public String getPhone() {
            return phone;
        }

        public String getPrice() {
            return price;
        }

        public String getUnitPrice() {
            return unitPrice;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public String getTicketCount() {
            return ticketCount;
        }

        /**
         * Second name for getTicketCount; both read ticketCount.
         */
        public String getTicketNum() {
            return ticketCount;
        }

        public String getPayment() {
            return payment;
        }

        public String getPayType() {
            return payType;
        }

        /**
         * A missing status reads as 0, the same as the pending-payment value noted on the field.
         */
        public int getStatus() {
            return status;
        }

        public boolean isInvalid() {
            return invalid;
        }

        public CinemaObject.filmInfo getFilmInfo() {
            return filmInfo;
        }

        public CinemaPlansObject.PlansInfo getPlan() {
            return plan;
        }

        public List<SeatInfo> getSeats() {
            return seats;
        }
    }
}
