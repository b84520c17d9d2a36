/*
 * Card-record response: the JSON obj payload maps to data, which holds a total count and a list of
 * records, each with a user id, a time and a picture URL.
 */
package com.dalrero.kindergarten.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardRecordResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 7102235750346115889L;
	@SerializedName("obj")
	public CardRecordData data;

	public class CardRecordData implements Serializable {
		public int totalnum;
		public List<CardRecord> data;
	}

	public class CardRecord implements Serializable {
		private static final long serialVersionUID = 4869521118724211138L;
		public int userId;
		/**
		 * JSON key atTime fills date.
		 */
		@SerializedName("atTime")
		public String date;
		public String picUrl;
	}
}
