/*
 * Profile of a first secretary: job, contact, organisations, start date, and a list of work items.
 * Each work item keeps its pictures as one comma-separated string, which its two helpers split
 * into either the first URL or the full array.
 */
package com.briverex.party.pingyao.bean;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.List;

public class FirstSecretaryDetail extends BaseBean {
    private static final long serialVersionUID = 6660791617116211487L;

    /**
     * 姓名
     */
    public String name;

    /**
     * 职务
     */
    public String job;

    /**
     * 联系方式
     */
    public String contactWay;

    /**
     * 所属机构
     */
    public String accreditCompanyName;

    /**
     * 任职起始时间（格式：yyyy-MM-dd）
     */
    public String accreditDate;

    public String appointCompanyName;

    /**
     * 联系人姓名
     */
    public String contactUserName;

    /**
     * 工作动态列表
     */

    public List<Work> work;

    public class Work implements Serializable {

        private static final long serialVersionUID = -6615464178765255221L;

        /**
         * 工作标题
         */
        public String title;

        /**
         * 开始时间
         */
        public String startDate;

        /**
         * 结束时间
         */
        public String endDate;

        /**
         * 工作内容
         */
        public String detail;

        /**
         * 工作状态：待付联-待联系群众；付诸行动-已付诸行动；完结-已经完结；风雨兼程-持续开展；
         */
        public String status;

        /**
         * 工作图
         */
        public String mobilePic;

        /**
         * Returns the first URL of the comma list and logs it at info level; "a.jpg,b.jpg" yields
         * "a.jpg", and a null or empty field yields an empty string.
         */
        public String getWorkPic() {
            if (TextUtils.isEmpty(mobilePic)) {
                return "";
            }
            // A string with no comma splits into one element, so a single URL comes back whole.
            String url = mobilePic.split(",")[0];
            Log.i("work url==", url);
            return url;
        }

        /**
         * Returns every URL in the list, so "a,b" gives two entries; unlike getWorkPic, empty
         * input gives null, so callers must check for null.
         */
        public String[] getWorkUrlArray() {
            if (TextUtils.isEmpty(mobilePic)) {
                return null;
            }
            // String.split drops trailing empty pieces, so "a,b," also gives two entries.
            return mobilePic.split(",");
        }
    }

    public class SecretarySimpleInfo implements Serializable {

        private static final long serialVersionUID = -6790718945932360771L;
        /**
         * 姓名
         */
        public String name;

        /**
         * 职务
         */
        public String job;

        /**
         * 所属机构
         */
        public String accreditCompanyName;
    }
}
