/*
 * Maps a join row between an order item and an option item. Neither foreign field is
 * auto-refreshed, so a row read back carries only the two ids.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Links an order item to an option item chosen for it.
 */
@DatabaseTable(tableName = "order_item_option_item")
public class OrderItemOptionItem {

	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField(foreign = true)
	private OrderItem orderItem;

	@DatabaseField(foreign = true)
	private OptionItem optionItem;

	public OrderItemOptionItem() {
	}
}
