/*
 * Result codes carried in a reply's result field: 0 means success and every failure is negative.
 * processCmd itself sets -1, -2 and -100.
 */
package com.belsara.joinpos.pos.server;

public class ResponseMessage {
	public final static int RET_OK = 0;
	public final static int RET_ERROR = -1;
	public final static int RET_SERVICE_NOT_STARTED = -100;
	public final static int RET_NO_SYNC = -200;
	public final static int RET_INVALID_MESSAGE = -2;
	public final static int RET_NOT_REGISTERED_STAFF = -300;
	public final static int RET_MEMBERSHIP_SEARCH_ERROR = -400;
	public final static int RET_MEMBERSHIP_NOT_EXISTS = -401;
	public final static int RET_STOCK_NOT_ENOUGH = -500;
	public final static int RET_PRODUCT_NOT_EXIST = -600;
	public final static int RET_NO_IMAGE = -601;
}
