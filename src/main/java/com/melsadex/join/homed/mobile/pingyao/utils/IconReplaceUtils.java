package com.melsadex.join.homed.mobile.pingyao.utils;

public class IconReplaceUtils {

	/**
	 * Null or empty input returns "". Only the first key matched in this chain is replaced, in all
	 * its occurrences; later keys stay as they are even if present.
	 */
	public static String replace(String sourceStr){
		
		if(sourceStr !=null&&sourceStr.length()>0){			
			if(sourceStr.contains("\u4e70")){
				sourceStr=sourceStr.replace("\u4e70", "\uff8e");
			}else if(sourceStr.contains("\u4e71")){
				sourceStr=sourceStr.replace("\u4e71", "\uff9e");
			}else if(sourceStr.contains("\u4e2b")){
				sourceStr=sourceStr.replace("\u4e2b", "\uff6c");
			}else if(sourceStr.contains("\u3054")){
				sourceStr=sourceStr.replace("\u3054", "\u1f0e");
			}else if(sourceStr.contains("\u3078")){
				sourceStr=sourceStr.replace("\u3078", "\u1f2e");
			}else if(sourceStr.contains("\u4f5b")){
				sourceStr=sourceStr.replace("\u4f5b", "\u1f3e");
			}else if(sourceStr.contains("\u5310")){
				sourceStr=sourceStr.replace("\u5310", "\u1f6e");
			}else if(sourceStr.contains("\u4f57")){
				sourceStr=sourceStr.replace("\u4f57", "\u1f9e");
			}
			return sourceStr;
		}else{
			return "";
		}
	}
}
