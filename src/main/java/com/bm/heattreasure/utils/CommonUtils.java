/*
 * Tests whether an object's runtime class is an array, and formats doubles with two decimals.
 */
package com.bm.heattreasure.utils;

import java.text.DecimalFormat;

public class CommonUtils {
	
	
	/** 
	 * 判断对象是否为数组
	 * @param object 
	 * @return 
	 */ 
	public static boolean verifyArray(Object object){ 
		// A null argument throws NullPointerException.
		if (object.getClass().isArray()){ 
			return true; 
		}else { 
			return false; 
		} 
	} 

	/**
	 * 格式化double值
	 * @param input
	 * @return
	 */
	public static String FormatDouble(double input) {
		// E.g. 3.14159 gives "3.14", 0.5 gives "0.50".
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(input);
	}
}
