/*
 * Serializable holder for a user name, an attendance id and a check time string.
 */
package com.dalrero.kindergarten.bean;

import java.io.Serializable;

public class CardNotification implements Serializable {
    public String userName;
    public int attId;
    public String checkTime;
}
