/*
 * Mutable comment tree node with plain setters; the parent link and the children list are separate
 * fields, so code building the tree must set both sides itself, and children stays null until
 * setChildren is called.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评论树的一个节点: 评论本身, 它回复的评论和对它的回复
 */
public class CommentChild implements Serializable {
	private CommentListObject.CommentListItem commentInfo;
	private CommentChild parent;
	private ArrayList<CommentChild> children;

	public CommentListObject.CommentListItem getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentListObject.CommentListItem commentInfo) {
		this.commentInfo = commentInfo;
	}

	public CommentChild getParent() {
		return parent;
	}

	public void setParent(CommentChild parent) {
		this.parent = parent;
	}

	public ArrayList<CommentChild> getChildren() {
		return children;
	}

	public void setChildren(ArrayList<CommentChild> children) {
		this.children = children;
	}

}
