/*
 * Stroke widths that the spinner's three rows map to, in row order.
 */
package com.norrofen.wangxizhishufazidian.linmo;

public enum STROKEWIDTH {
	SMALL, MEDIAN, BIG
}
