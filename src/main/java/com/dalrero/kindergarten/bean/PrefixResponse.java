/*
 * Response whose obj carries a directory string, read as getObj().getDir(); the success and
 * message fields have no getters.
 */
package com.dalrero.kindergarten.bean;

import java.io.Serializable;

public class PrefixResponse implements Serializable {
    private boolean success;
    private PrefixObj obj;
    private String msg;

    public static class PrefixObj implements Serializable {
        private String dir;

        public String getDir() {
            return dir;
        }
    }

    public PrefixObj getObj() {
        return obj;
    }
}
