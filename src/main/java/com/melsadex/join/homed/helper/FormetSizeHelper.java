/*
 * Turns a byte count into a short size string, choosing B, K, M or G by 1024-based thresholds and
 * showing one decimal place through the pattern #.0.
 */
package com.melsadex.join.homed.helper;

import java.text.DecimalFormat;

public class FormetSizeHelper
{
	public static final int SIZETYPE_B =1;//获取文件大小单位为B的double值
	public static final int SIZETYPE_KB =2;//获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB =3;//获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB =4;//获取文件大小单位为GB的double值
	public FormetSizeHelper(){
		
	}
	 public static String FormetFileSize(long fileS) {//以数值长度为依据,显示不同长度单位。
			// Example: 1536 is at least 1024 and below 1048576, so 1536/1024 = 1.5 gives 1.5K; 512
			// gives 512.0 B.
			DecimalFormat df = new DecimalFormat("#.0");
			String fileSizeString = "0B";
			// Zero gives 0B, without the space and decimal that other byte values get; negative
			// input falls into the B branch.
			if(fileS!=0){
				if (fileS < 1024) {
					fileSizeString = df.format((double) fileS) + " B";
				} else if (fileS < 1048576) {
					fileSizeString = df.format((double) fileS / 1024) + "K";
				} else if (fileS < 1073741824) {
					fileSizeString = df.format((double) fileS / 1048576) + "M";
				} else {
					fileSizeString = df.format((double) fileS / 1073741824) + "G";
				}
			}
			return fileSizeString;
		}
	 
	    /**
	     * Same thresholds for a double; values under 1 show no leading zero, so 0.5 gives .5 B.
	     */
	    public static String FormetFileSizeofDouble(double fileS) {//以数值长度为依据,显示不同长度单位。
			DecimalFormat df = new DecimalFormat("#.0");
			String fileSizeString = "0B";
			if(fileS!=0){
				if (fileS < 1024) {
					fileSizeString = df.format(fileS) + " B";
				} else if (fileS < 1048576) {
					fileSizeString = df.format(fileS / 1024) + "K";
				} else if (fileS < 1073741824) {
					fileSizeString = df.format(fileS / 1048576) + "M";
				} else {
					fileSizeString = df.format(fileS / 1073741824) + "G";
				}
			}
			return fileSizeString;
		}
}
