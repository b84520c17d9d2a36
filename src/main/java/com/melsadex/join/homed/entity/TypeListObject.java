/*
 * Holds the category tree as read by Gson: each TypeChildren node has an id, name, label position,
 * a style string, a content type under program_property and its own children, nested to any depth.
 * Nodes link only downward from the JSON, so the parent reference stays null until
 * setParrentTypeChildren is called.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TypeListObject extends BaseResponse {
	@Expose
	private List<TypeChildren> type_list;

	/* 分类树, 第一个为根分类 */
	public List<TypeChildren> getType_list() {
		return type_list;
	}

	public static class TypeChildren implements Serializable {
		@Expose
		private int id;
		@Expose
		private String name;
		@Expose
		@SerializedName("label_position")
		private int labelPosition;// 标签位置
		/**
		 * Kept as raw text; nothing here parses it.
		 */
		@Expose
		private String style;// json 字符串
		@Expose
		private ProgramProperty program_property;
		@Expose
		private List<TypeChildren> children;
		/**
		 * Not in the JSON: set by the screen that walks down the tree.
		 */
		private TypeChildren parrentTypeChildren;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getLabelPosition() {
			return labelPosition;
		}

		public String getStyle() {
			return style;
		}

		public ProgramProperty getProgram_property() {
			return program_property;
		}

		public List<TypeChildren> getChildren() {
			return children;
		}

		public TypeChildren getParrentTypeChildren() {
			return parrentTypeChildren;
		}

		/**
		 * Nodes are Serializable and this link is a plain field, so serializing one node also
		 * writes its parent chain.
		 */
		public void setParrentTypeChildren(TypeChildren parrentTypeChildren) {
			this.parrentTypeChildren = parrentTypeChildren;
		}

	}

	public static class ProgramProperty implements Serializable {
		@Expose
		private int content_type;

		public int getContent_type() {
			return content_type;
		}
	}

}
