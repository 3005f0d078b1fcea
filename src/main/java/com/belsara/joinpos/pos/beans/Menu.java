/*
 * Maps one row of the menus table through ORMLite and reads its placed items along with it. The
 * constructor fills only the names and the two free flags, so menuType and dispType start at 0
 * until they are set. getName2 and getItems never hand callers a null.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A menu tab of up to 24 menu items. freeMenu marks an all-you-can-drink menu, whose items are
 * priced at 0.
 */
@DatabaseTable(tableName = "menus")
public class Menu {

	/**
	 * Value of menuType for a staff menu; compare it with getMenuType.
	 */
	public static final int MENU_TYPE_STAFF = 1;

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String code;

	@DatabaseField
	private String name1;

	@DatabaseField
	private String name2;

	@DatabaseField
	private boolean freeMenu;

	@DatabaseField
	private boolean freeHide;

	@DatabaseField
	private int menuType;

	@DatabaseField
	private int dispType;

	/**
	 * ORMLite fills this from the menu_items rows whose menu column points here, and reads them
	 * together with the menu because eager is set. It stays null on a Menu built with new.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<MenuItem> items;

	public Menu() {
	}

	public Menu(String code, String name1, String name2, boolean freeMenu, boolean freeHide) {
		this.code = code;
		this.name1 = name1;
		this.name2 = name2;
		this.freeMenu = freeMenu;
		this.freeHide = freeHide;
	}

	public int getId() {
		return id;
	}

	public String getName1() {
		return name1;
	}

	public String getName2() {
		return name2 == null ? "" : name2;
	}

	public boolean isFreeMenu() {
		return freeMenu;
	}

	public boolean isFreeHide() {
		return freeHide;
	}

	public int getMenuType() {
		return menuType;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public int getDispType() {
		return dispType;
	}

	public void setDispType(int dispType) {
		this.dispType = dispType;
	}

	public List<MenuItem> getItems() {
		if (items == null) {
			return new ArrayList<MenuItem>();
		}
		// Returns a fresh copy, so callers may sort or change it without touching the loaded
		// collection.
		return new ArrayList<MenuItem>(items);
	}
}
