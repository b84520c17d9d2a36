/*
 * Password-change response: the base code, success and message, plus an untyped obj payload.
 */
package com.dalrero.kindergarten.bean;

import java.io.Serializable;

public class AlterPwdResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 8540556739749219800L;
	public Object obj;
}
