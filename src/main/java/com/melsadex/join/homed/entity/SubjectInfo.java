package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

/**
 * 专题详情
 */
public class SubjectInfo extends BaseResponse {
	/*
	 * 专题名称
	 */
	@Expose
	public String name;
	/*
	 * 背景图片链接
	 */
	@Expose
	public String background;
	/*
	 * 当前子专题列表中专题的类型
	 */
	@Expose
	public String contenttype;
	/*
	 * 是否已经收藏: -1:未登录 0:未收藏 1:已收藏
	 */
	@Expose
	public int is_favorite;
	@Expose
	public PosterList poster_list;
}
