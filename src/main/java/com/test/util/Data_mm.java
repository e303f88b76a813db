/*
 * Holds a Xiaomi app id and key as implicitly public static final interface constants.
 */
package com.test.util;

public interface Data_mm {
	
			String xiaomiAppid="YOUR_XIAOMI_APP_ID";
			
			String xiaomiAppkey="YOUR_XIAOMI_APP_KEY";

	}
