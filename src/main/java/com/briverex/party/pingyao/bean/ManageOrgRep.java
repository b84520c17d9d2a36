/*
 * Organisations the user may enter for management, with a managed-user total; each entry has an
 * id, a name, three device thumbnails and an int havePower flag.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;
import java.util.List;

public class ManageOrgRep extends BaseBean {
    /**
     * 管理用户数量
     */
    public int totalUser;

    public class ManageOrg implements Serializable{
        /**机构Id*/
        public int orgId;
        /**机构名称*/
        public String orgName;
        /**移动端缩略图*/
        public String mobilePic;
        /**平板端缩略图*/
        public String pcPic;
        /**机顶盒缩略图*/
        public String stbPic;

        /**权限标识1-拥有权限;2-无权限*/
        public int havePower;
    }

    /** 可进入管理的组织列表 */
    public List<ManageOrg> dataList;
}
