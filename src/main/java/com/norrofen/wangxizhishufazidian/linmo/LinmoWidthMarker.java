package com.norrofen.wangxizhishufazidian.linmo;

public class LinmoWidthMarker {
	
	/**
	 * Elements start as null; restore() must run before any read, or unboxing throws.
	 */
	public static Boolean[] selectFalg = new Boolean[3]; 
	
	public static void restore() {
		for (int i = 0; i < selectFalg.length; i++) {
			selectFalg[i] = false;
		}
	}
}
