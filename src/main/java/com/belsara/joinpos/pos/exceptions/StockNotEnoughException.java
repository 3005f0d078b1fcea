/*
 * Checked exception raised when an order needs more of a menu item than is in stock. It carries
 * the item, the requested quantity and the stock on hand, so a caller can build a message from all
 * three.
 */
package com.belsara.joinpos.pos.exceptions;

import com.belsara.joinpos.pos.beans.MenuItem;

public class StockNotEnoughException extends Exception {
    private static final long serialVersionUID = 1L;

    private MenuItem menuItem;
    private int quantity;
    private int stock;

    public StockNotEnoughException(MenuItem menuItem, int quantity, int stock) {
        this.menuItem = menuItem;
        this.quantity = quantity;
        this.stock = stock;
    }

    /**
     * @return the menuItem
     */
    public MenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * @return the quantity
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * @return the stock
     */
    public int getStock() {
        return stock;
    }

}
