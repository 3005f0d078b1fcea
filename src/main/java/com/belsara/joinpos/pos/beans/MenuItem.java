/*
 * Maps one row of menu_items, which ties a menu slot to a product and gives it a colour and a
 * display flag.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One product placed on a menu: position is the 1-based slot (1-24) and background the colour
 * number (1-5).
 */
@DatabaseTable(tableName = "menu_items")
public class MenuItem {

	@DatabaseField(generatedId = true)
	private int id;

	/**
	 * Both foreign columns are required and auto-refreshed, so an item read through its DAO comes
	 * with its menu and product rows filled in, not just their ids. ORMLite limits nested
	 * refreshes by its auto-refresh level.
	 */
	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Menu menu;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
	private Product product;

	@DatabaseField
	private int position;

	@DatabaseField
	private int background;

	@DatabaseField
	private int dispFlag;

	public MenuItem() {
	}

	public MenuItem(Menu menu, int position, int background, Product product) {
		this.menu = menu;
		this.position = position;
		this.background = background;
		this.product = product;
	}

	public int getId() {
		return id;
	}

	public Menu getMenu() {
		return menu;
	}

	public Product getProduct() {
		return product;
	}

	public int getPosition() {
		return position;
	}

	public int getBackground() {
		return background;
	}

	public int getDispFlag() {
		return dispFlag;
	}

	public void setDispFlag(int dispFlag) {
		this.dispFlag = dispFlag;
	}
}
