/*
 * Class-circle feed response read from JSON: obj becomes data, whose rows are the posts and whose
 * total is their count. Each item pairs a post with an untyped reply list.
 */
package com.dalrero.kindergarten.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClassCircleObj extends BaseResponse {
    @SerializedName("obj")
    public ClassCircleData data;

    public class ClassCircleData implements Serializable {
        /**
         * rows and total are renamed to data and totalnum.
         */
        @SerializedName("rows")
        public List<ClassCircleItem> data;
        @SerializedName("total")
        public int totalnum;
    }

    public class ClassCircleItem implements Serializable {
        public CircleItemPost post;
        public List<Object> postReplyList;//评论列表
    }

    /**
     * Post fields are private and read through getters; pictures and videos are
     * semicolon-separated path strings, and page and rows have no getter.
     */
    public class CircleItemPost implements Serializable {
        private String postsPictures;
        private String postsContent;
        private String postsVideos;
        private String author;
        private int id;
        private String createTimes;
        private int page;
        private int rows;

        public String getPostsContent() {
            return postsContent;
        }

        public String getAuthor() {
            return author;
        }

        public String getPostsPictures() {
            return postsPictures;
        }

        public String getPostsVideos() {
            return postsVideos;
        }

        public String getCreateTimes() {
            return createTimes;
        }
    }
}
