/*
 * Gives parsed objects a tag_time JSON string and a method that decodes it into TagTime entries
 * with a fresh Gson. The method returns the tagids whose time window includes now.
 */
package com.melsadex.join.homed.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.melsadex.join.homed.util2.TimeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TagResponse implements Serializable{
	
	@Expose
	@SerializedName("tag_time")
	public String tag_time;
	
	
	/**
	 * 获得当前时间有效的tagid的列表
	 */
	public List<String> getEffectiveTag() {
		List<String> list = new ArrayList<>();
		if(TextUtils.isEmpty(tag_time)) {
			return list;
		}
		try {
			Gson gson = new Gson();
			List<TagTime> tags = gson.fromJson(tag_time, new TypeToken<ArrayList<TagTime>>(){}.getType());
			if(tags != null && tags.size() > 0) {
				for(TagTime tag : tags) {
					// A tag counts only when both times are non-zero and effectivetime <= now <
					// expiretime; a window from 100 to 200 matches at 100 and 199 but not at 200.
					if(tag.effectivetime != 0 && tag.expiretime != 0
							&& tag.effectivetime <= TimeFormatter.currentSeconds() && TimeFormatter.currentSeconds() < tag.expiretime) {
						list.add(tag.tagid);
					}
				}
			}
		} catch (Exception e) {
			// Any exception is printed and the list collected so far is returned, which is empty
			// when parsing itself fails.
			e.printStackTrace();
		}
		return list;
	}
	
	public class TagTime implements Serializable{
		public String tagid;
		public long effectivetime;	//开始时间
		public long expiretime;		//结束时间
	}
}
