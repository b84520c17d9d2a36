/*
 * Content label with id and name; toplabel nests another LabelListItem, the top-level label this
 * one sits under.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class LabelListItem implements Serializable {
	@Expose
	private String id;
	@Expose
	private String name;
	@Expose
	private LabelListItem toplabel;// 顶级标签

	public String getId() {
		return id;
	}

	public LabelListItem getToplabel() {
		return toplabel;
	}

}
