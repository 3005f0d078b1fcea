/*
 * Persists a stock row for a menu item through ORMLite. It keeps a working quantity next to a
 * dailyStock baseline, and resetQuantity copies the baseline back into quantity. A list of menu
 * item ids is flattened into one comma-separated column. Ids go in through the constructor or
 * setMenuItemIdList and are parsed back into a fresh list by getMenuItemIds.
 */
package com.belsara.joinpos.pos.beans;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "stocks")
public class Stock {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private MenuItem menuItem;

    @DatabaseField
    private int quantity;

    @DatabaseField
    private int dailyStock;

    @DatabaseField
    private String plucode;

    @DatabaseField
    private String menuItemIds;

    public Stock() {
    }

    /**
     * Starts quantity and dailyStock at the same value. item must be non-null and have a product,
     * because plucode is copied from that product's code. A null or empty id list is stored as
     * null rather than an empty string.
     */
    public Stock(MenuItem item, int zaiko, ArrayList<Integer> menuItemIds) {
        this.menuItem = item;
        this.quantity = zaiko;
        this.dailyStock = zaiko;
        this.plucode = item.getProduct().getCode();

        if (menuItemIds == null || menuItemIds.size() == 0) {
            setMenuItemIds(null);
        } else {
            setMenuItemIds(TextUtils.join(",", menuItemIds));
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Returns the baseline, not the working quantity; setZaiko below overwrites both values at
     * once.
     */
    public int getZaiko() {
        return dailyStock;
    }

    public void setZaiko(int zaiko) {
        this.quantity = zaiko;
        this.dailyStock = zaiko;
    }

    public void resetQuantity() {
        this.quantity = dailyStock;
    }

    public String getPlucode() {
        return plucode;
    }

    public void setPlucode(String plucode) {
        this.plucode = plucode;
    }

    /**
     * Parses the stored string on each call, so "3,7,12" gives [3, 7, 12], and null or empty gives
     * an empty list. A non-numeric entry stops parsing, and only the ids read before it are
     * returned.
     */
    public ArrayList<Integer> getMenuItemIds() {
        ArrayList<Integer> menuItemIds = new ArrayList<>();
        if (TextUtils.isEmpty(this.menuItemIds)) return menuItemIds;
        try {
            String[] ids = TextUtils.split(this.menuItemIds, ",");
            for (String id : ids) {
                menuItemIds.add(Integer.parseInt(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return menuItemIds;
    }

    public void setMenuItemIds(String menuItemIds) {
        this.menuItemIds = menuItemIds;
    }

    public void setMenuItemIdList(List<Integer> menuItemIds) {
        if (menuItemIds == null || menuItemIds.size() == 0) {
            setMenuItemIds(null);
        } else {
            setMenuItemIds(TextUtils.join(",", menuItemIds));
        }
    }
}
