/*
 * Command ids that clients send in a request's cmd_id field. OrderServerHandler switches on them
 * to choose the OrderSystem call and on some of them to decide what enters history. Ids are
 * grouped by area in hundreds and thousands. Values used as case labels must stay distinct, or
 * that switch no longer compiles.
 */
package com.belsara.joinpos.pos.server;

public class RequestMessage {

	// Settings
	public final static int GET_SETTINGS = 10;

	// Table
	public final static int GET_TABLE_LIST = 20;
	public final static int GET_TABLE_INFO = 25;

	// Menu
	public final static int GET_MENU = 30;
	/**
	 * Calls the same getMenuJson as GET_MENU, with its flag set to true.
	 */
	public final static int GET_MENU_SELF = 35;

	// Stock
	public final static int GET_STOCK_LIST = 40;

	// Order
	public final static int SEND_ORDER = 110;
	public final static int SEND_MINUS_ORDER = 120;
	public final static int SEND_MINUS_ORDER_MULTI = 125;
	public final static int SEND_SET_MOVE_TABLE = 130;
	public final static int SEND_SET_CHANGE_TABLE = 135;
	public final static int SEND_SET_DRINK_FREE = 140;
	public final static int SEND_SET_COURSE = 145;
	public final static int SEND_SET_LAST_ORDER = 150;
	public final static int SEND_CANCEL_TABLE = 170;
	public final static int SEND_SET_SELF_MODE = 200;
	public final static int SEND_SET_COUPON = 210;
	public final static int SEND_SET_DEPOSIT = 211;
	/**
	 * processCmd returns null for this id instead of a reply object.
	 */
	public final static int SEND_SET_CHECK = 220;

	// Stock
	public final static int SEND_SET_STOCK = 180;
	public final static int SEND_CLEAR_STOCK = 190;

	// Kitchen
	public final static int KITCHEN_GET_ORDER_LIST = 1000;
	public final static int KITCHEN_SET_ORDER_STATUS = 1010;
	public final static int KITCHEN_ORDER_REPRINT = 1020;

	// Orderhistory
	public final static int GET_ORDER_HISTORY = 50;

	// Customer
	public final static int GET_CUSTOMER_ATTR = 70;
	public final static int SEND_CUSTOMER_ATTR = 160;

	// Message
	public final static int SEND_CUSTOM_MESSAGE = 300;

	// Image
	public final static int GET_PRODUCT_IMAGE = 80;
	public final static int GET_TABGROUP_IMAGE = 90;

	// Checking
	public final static int SEND_PING = 500;
	// Sync
	public final static int SEND_SYNC_ERROR = 1510;

	// Regi
	public final static int SEND_ORDER_FROM_REGI = 1110;
	public final static int SEND_MINUS_ORDER_FROM_REGI = 1120;
	public final static int SEND_MEMBERSHIP_FROM_REGI = 1230;
	/**
	 * No case in processCmd handles this id, so it is answered with RET_INVALID_MESSAGE.
	 */
	public final static int SEND_MEMBERSHIP_CLEAR_FROM_REGI = 1240;
	public final static int SEND_SET_MOVE_TABLE_FROM_REGI = 1130;
	public final static int SEND_CUSTOMER_ATTR_FROM_REGI = 1160;
	public final static int SEND_PAYMENT_COMPLETE_FROM_REGI = 1250;
	public final static int SEND_TAX_CHANGE_FROM_REGI = 1121;
	public final static int SEND_GROUPING_FROM_REGI = 1280;
	public final static int SEND_TABLE_DETAIL_FROM_REGI = 1290;
	public final static int SEND_TABLELIST_DETAIL_FROM_REGI = 1295;

	// Sub Regi Ip Address
	public final static int SEND_SUB_REGI_IP = 1400;

	// Database Sync
	public final static int SEND_DATABASE_SYNC = 1500;
	public final static int SEND_DUMMY_CUSTOMER = 1515;

	// Set Combine Group
	public final static int SEND_SET_COMBINE_GROUP = 1520;
	public final static int GET_MAINREGI_HISTORY = 1600;
	/**
	 * No case in processCmd handles this id, so it is answered with RET_INVALID_MESSAGE.
	 */
	public final static int SEND_HEALTH_CHECK = 1610;

}
