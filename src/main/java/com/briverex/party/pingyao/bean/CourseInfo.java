/*
 * One course or courseware entry, identified by a code, where courseType 1 or 2 tells the two
 * kinds apart, with one thumbnail per device.
 */
package com.briverex.party.pingyao.bean;

public class CourseInfo extends BaseBean{

    /**
     * 课件编码
     */
    public String courseCode;

    /**
     * 课件名称
     */
    public String courseName;

    /**
     * 课件类型:1-课件;2-课程
     */
    public int courseType;

    /**
     * 移动端缩略图
     */
    public String mobilePicUrl;

    /**
     * 平板端缩略图
     */
    public String pcPicUrl;

    /**
     * 机顶盒缩略图
     */
    public String stbPicUrl;
}
