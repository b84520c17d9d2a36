/*
 * Holds the list of films now showing as read by Gson: a resultCode and one filmInfo per film,
 * with its names, type, people, release date, introduction and picture paths, all kept as strings.
 */
package com.melsadex.join.homed.gson.cinema;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 正在上映的影片
 */
public class CinemaObject implements Serializable {
    @Expose
    private String resultCode;
    @Expose
    private List<filmInfo> filmList;

    public String getResultCode() {
        return resultCode;
    }

    public List<filmInfo> getFilmList() {
        return filmList;
    }

    /**
     * filmInfo is also embedded in CinemaOrderObject's orders, so changing it changes how those
     * orders parse.
     */
    public static class filmInfo implements Serializable {
        @Expose
        private String filmId;
        @Expose
        private String filmName;
        @Expose
        private String filmType;
        /**
         * Text, not a number, so callers must parse it before any arithmetic.
         */
        @Expose
        private String duration;// 分钟
        @Expose
        private String actors;
        @Expose
        private String director;
        /**
         * Kept as the server's text; no format is enforced here.
         */
        @Expose
        private String releaseDate;
        @Expose
        private String introduction;
        /**
         * 图片路径, 用 | 分割, 第二个为海报
         */
        @Expose
        private String pictures;

        public String getFilmId() {
            return filmId;
        }

        public String getFilmName() {
            return filmName;
        }

        public String getFilmType() {
            return filmType;
        }

        public String getDuration() {
            return duration;
        }

        public String getActors() {
            return actors;
        }

        public String getDirector() {
            return director;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getPictures() {
            return pictures;
        }
    }
}
