package com.briverex.party.pingyao.bean;

import java.io.Serializable;

/**
 * 返回数据bean类 基类
 */
public class BaseBean implements Serializable {
    /**
     * 返回结果  ：true-成功;false-失败
     */
    public String result;
    /**
     * 失败返回信息
     */
    public String msg;
}
