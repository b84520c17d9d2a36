/*
 * Leave-record response: JSON obj becomes data, a list of records with a total count. Each record
 * holds ids, the child's name, start and end times, a period and a reason.
 */
package com.dalrero.kindergarten.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LeaveRecordObj extends BaseResponse implements Serializable {
	private static final long serialVersionUID = -1186051145795316643L;
	@SerializedName("obj")
	public LeaveRecordData data;

	public class LeaveRecord implements Serializable {
		private static final long serialVersionUID = 7824396189838541813L;
		public int id;
		/**
		 * JSON key childName fills userName.
		 */
		@SerializedName("childName")
		public String userName;
		public String startTime;
		public String endTime;
		public String period;
		public String reason;
		public int tuId;
    }

	public class LeaveRecordData implements Serializable {
		public List<LeaveRecord> data;
		public int totalnum;
	}
}
