package com.briverex.party.pingyao.bean;

/**
 * 学习进度返回信息
 */
public class StudyProgress extends BaseBean {
    /**
     * 学习进度
     */
    public float learningProcess;
}
