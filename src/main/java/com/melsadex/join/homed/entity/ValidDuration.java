/*
 * Holds a start and end time as Integer, left null when the JSON lacks them.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

//有效时长
public class ValidDuration implements Serializable {

	@Expose
	private Integer start_time;
	@Expose
	private Integer end_time;

}
