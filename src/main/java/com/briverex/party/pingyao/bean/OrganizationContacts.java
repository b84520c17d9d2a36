/*
 * Organisation contact directory: a list of organisations, each with id, name, thumbnail and
 * member count, plus an overall user total.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

public class OrganizationContacts extends BaseBean {

    private static final long serialVersionUID = 5581114357788225162L;

    /**
     * Org.totalUser counts one organisation, while the outer totalUser is the overall figure;
     * nothing here checks that they add up.
     */
    public class Org implements Serializable {


        private static final long serialVersionUID = 618636159852011377L;

        /**
         * 机构id
         */
        public int id;

        /**
         * 机构名称
         */
        public String name;

        /**
         * 缩略图
         */
        public String mobilePicUrl;

        /**
         * 党组织总人数
         */
        public int totalUser;
    }

    public List<Org> org;

    /**
     * 用户总人数
     */
    public int totalUser;
}
