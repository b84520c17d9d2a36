/*
 * Status code, success flag and message shared by every response bean that extends this class.
 */
package com.dalrero.kindergarten.bean;

import java.io.Serializable;

public class BaseResponse implements Serializable{
    public int code;
    public boolean success;
    public String msg;
}
