package com.melsadex.join.mobile.live.api;

public class ValidationUtils {

	/**
	 * A Chinese name of 2 to 15 characters, a middle dot allowed between parts.
	 */
	public static boolean isValidName(String name) {
		return name != null && name.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$") && name.length() >= 2 && name.length() <= 15;
	}

	/**
	 * An 18-digit resident ID number (the last may be X) whose check digit matches.
	 */
	public static boolean isValidIdCard(String id) {
		if (id == null || !id.matches("^\\d{17}[0-9Xx]$")) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

}
