/*
 * Title and content pair filled in by its single constructor; both fields stay public and
 * writable.
 */
package com.briverex.party.pingyao.bean;

import java.io.Serializable;

public class DetailEntry implements Serializable {
	public String title;
	public String content;
	public DetailEntry(String title, String content){
		this.title = title;
		this.content = content;
	}
	
	
}
