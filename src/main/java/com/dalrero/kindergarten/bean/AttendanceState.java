/*
 * Attendance-state response whose JSON obj payload is read as a map from string keys to integer
 * values, exposed as data.
 */
package com.dalrero.kindergarten.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class AttendanceState extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 5816099721539527298L;
	@SerializedName("obj")
	public Map<String, Integer> data;
}
