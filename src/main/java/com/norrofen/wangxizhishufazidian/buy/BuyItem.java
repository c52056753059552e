/*
 * Holds one purchasable item: its id, icon resource, title, description, price text, a type and a
 * level. Only the level can change after construction, through setLevel. NOT_BUY and ALREADY_BUY
 * are purchase-state codes the class defines but never compares against its own fields.
 */
package com.norrofen.wangxizhishufazidian.buy;

public class BuyItem {
	private String id;
	private int type;

	private int itemIcon;
	private String title;
	private String desc;
	private String price;
	private int level;
	public final static int NOT_BUY = 1;
	public final static int ALREADY_BUY = 2;

	public BuyItem(String id, int itemIcon, String title, String desc,
			String price, int type, int level) {
		this.id = id;
		this.itemIcon = itemIcon;
		this.title = title;
		this.desc = desc;
		this.price = price;
		this.type = type;
		this.level = level;
	}

	public String getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getItemIcon() {
		return itemIcon;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
