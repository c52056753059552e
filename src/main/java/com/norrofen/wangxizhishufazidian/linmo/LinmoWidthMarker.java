/*
 * Static tick flags, one per width row, null until restore sets false.
 */
package com.norrofen.wangxizhishufazidian.linmo;

public class LinmoWidthMarker {
	
	public static Boolean[] selectFlag = new Boolean[3]; 
	
	public static void restore() {
		for (int i = 0; i < selectFlag.length; i++) {
			selectFlag[i] = false;
		}
	}
}
