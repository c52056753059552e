/*
 * Holds one process-wide selection of grid words: selectedFlag keyed by grid position, plus
 * resource ids and hanzi appended in pick order.
 */
package com.norrofen.wangxizhishufazidian.linmo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelectedWordsHelper {
	private static SelectedWordsHelper instance;

	public ArrayList<Integer> resourceIdArray;
	public ArrayList<String> hanziArray;
	public Map<Integer,Boolean> selectedFlag;

	private SelectedWordsHelper() {
		resourceIdArray = new ArrayList<Integer>();
		hanziArray = new ArrayList<String>();
		selectedFlag = new HashMap<Integer,Boolean>();
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized SelectedWordsHelper getInstance() {
		if (instance == null) {
			instance = new SelectedWordsHelper();
		}
		return instance;
	}
	
	public void clear() {
		resourceIdArray.clear();
		selectedFlag.clear();
		hanziArray.clear();
	}

}
