/*
 * Video-upload result: a success flag, a message and a string obj.
 */
package com.dalrero.kindergarten.bean;

import java.io.Serializable;

public class UploadVideoResp implements Serializable {
    public boolean success;
    public String msg;
    public String obj;
}
