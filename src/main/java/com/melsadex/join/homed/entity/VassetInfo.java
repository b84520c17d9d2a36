/*
 * Holds a name, description, amount and price parsed from JSON as String and Integer fields, with
 * no accessors.
 */
package com.melsadex.join.homed.entity;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VassetInfo implements Serializable {

	@Expose
	private String vaset_name;
	@Expose
	private String vasset_desc;
	@Expose
	private Integer vaset_amount;
	@Expose
	private Integer vasset_price;
}
