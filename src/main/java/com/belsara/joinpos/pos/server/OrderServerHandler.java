/*
 * Serves each decoded JSON request on a connection: messageReceived hands it to processCmd, which
 * dispatches on its cmd_id to the shared OrderSystem taken from PosApplication, and the returned
 * JSONObject is written back on the same channel. Connected channels are tracked in the
 * ChannelGroup passed in, the same group OrderService closes at shutdown. Failures while handling
 * a request become a result-code reply rather than an exception. When isClientSeverMainRegi() is
 * true, selected commands are also recorded through insertCmdHistory after dispatch.
 */
package com.belsara.joinpos.pos.server;

import android.util.Log;

import com.belsara.joinpos.pos.PosApplication;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.commons.Settings;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelHandler;
import org.jboss.netty.channel.group.ChannelGroup;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderServerHandler extends SimpleChannelHandler {

	private static final String TAG = OrderServerHandler.class.getSimpleName();

	/**
	 * Shared by every handler the pipeline factory creates; it holds open client channels so they
	 * can be closed together.
	 */
	private ChannelGroup mChannels = null;
	private OrderSystem orderSystem = null;
	private Settings settings;

	public OrderServerHandler(ChannelGroup channels) {
		this.mChannels = channels;
		// Both collaborators are fetched when the handler is built, which happens once per
		// connection because the factory makes a new handler for each pipeline.
		this.orderSystem = PosApplication.getInstance().getOrderSystem();
		this.settings = PosApplication.getInstance().getSettings();
	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Dropping the channel on disconnect keeps the group from holding closed connections.
		this.mChannels.remove(ctx.getChannel());
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		Log.d(TAG, "channelConnected()");
		super.channelConnected(ctx, e);
		this.mChannels.add(ctx.getChannel());
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {

		Log.d(TAG, "messageReceived()");
		// The cast relies on JsonDecoder upstream having produced a JSONObject. A
		// ClassCastException here would go to exceptionCaught and close the channel.
		JSONObject reqMsgJson = (JSONObject) e.getMessage();
		JSONObject resMsgJson = this.processCmd(reqMsgJson);
		// The reply goes back on the channel the request arrived on, and JsonEncoder frames it.
		e.getChannel().write(resMsgJson);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		Log.d(TAG, "exceptionCaught()");
		super.exceptionCaught(ctx, e);
		e.getCause().printStackTrace();

		// Any exception, including one from decoding a malformed frame, ends the connection: the
		// channel is closed and removed from the group.
		Channel ch = e.getChannel();
		Channels.close(ch);
		this.mChannels.remove(ch);
	}

	/**
	 * Returns one of four things: the OrderSystem reply for the request's cmd_id, null for
	 * SEND_SET_CHECK, or an object holding only a result code. That last case covers a stopped
	 * service, an unknown id, or a call that throws.
	 */
	private JSONObject processCmd(JSONObject msgJson) {
		JSONObject ret = null;

		try {

			// toString(4) pretty-prints with four-space indentation and can itself throw
			// JSONException, which the first catch below handles.
			Log.d(TAG, "[********** REQUEST **********]\n" + msgJson.toString(4));

			// This check reads the order system from PosApplication again rather than the cached
			// field. While the service is stopped, only SEND_SUB_REGI_IP is processed; every other
			// id gets RET_SERVICE_NOT_STARTED (-100), and no history is written.
			if (!PosApplication.getInstance().getOrderSystem().isServiceRunning()) {
				JSONObject exceptionJson = new JSONObject();
				if (msgJson.getInt("cmd_id") == RequestMessage.SEND_SUB_REGI_IP) {
					// The sub regi IP address is accepted even while the service is not running
					exceptionJson = orderSystem.setSubRegiIpAddress(msgJson);
				} else {
					exceptionJson.put("result", ResponseMessage.RET_SERVICE_NOT_STARTED);
				}
				return exceptionJson;
			}

			// getInt throws JSONException when cmd_id is missing or not numeric, and the first
			// catch answers that with RET_INVALID_MESSAGE (-2). Example: {"cmd_id": 20} routes to
			// getTableListJson, while {"cmd_id": 999} falls to default.
			switch (msgJson.getInt("cmd_id")) {
				case RequestMessage.GET_SETTINGS:
					ret = this.orderSystem.getSettingsJson(msgJson);
					break;
				case RequestMessage.GET_TABLE_LIST:
					ret = this.orderSystem.getTableListJson(msgJson);
					break;
				case RequestMessage.GET_TABLE_INFO:
					ret = this.orderSystem.getTableInfoJson(msgJson);
					break;
				case RequestMessage.GET_MENU:
					ret = this.orderSystem.getMenuJson(msgJson, false);
					break;
				case RequestMessage.GET_MENU_SELF:
					ret = this.orderSystem.getMenuJson(msgJson, true);
					break;
				case RequestMessage.GET_STOCK_LIST:
					ret = this.orderSystem.getStockListJson(msgJson);
					break;
				case RequestMessage.GET_ORDER_HISTORY:
					ret = this.orderSystem.getOrderHistoryJson(msgJson);
					break;
				case RequestMessage.GET_CUSTOMER_ATTR:
					ret = this.orderSystem.getCustomerInfoJson(msgJson);
					break;
				case RequestMessage.GET_PRODUCT_IMAGE:
					ret = this.orderSystem.getProductImageJson(msgJson);
					break;
				case RequestMessage.GET_TABGROUP_IMAGE:
					ret = this.orderSystem.getTabgroupImageJson(msgJson);
					break;
				// SEND_ORDER and SEND_ORDER_FROM_REGI share registerOrderJson. The move-table and
				// customer-attribute pairs below share a method the same way.
				case RequestMessage.SEND_ORDER:
				case RequestMessage.SEND_ORDER_FROM_REGI:
					ret = this.orderSystem.registerOrderJson(msgJson);
					break;
				case RequestMessage.SEND_MINUS_ORDER:
					ret = this.orderSystem.updateOrderJson(msgJson);
					break;
				case RequestMessage.SEND_MINUS_ORDER_MULTI:
					ret = this.orderSystem.updateOrderMultiJson(msgJson);
					break;
				case RequestMessage.SEND_SET_MOVE_TABLE:
				case RequestMessage.SEND_SET_MOVE_TABLE_FROM_REGI:
					ret = this.orderSystem.moveCustomerJson(msgJson);
					break;
				case RequestMessage.SEND_SET_CHANGE_TABLE:
					ret = this.orderSystem.changeCustomerJson(msgJson);
					break;
				case RequestMessage.SEND_SET_DRINK_FREE:
					ret = this.orderSystem.setFreeMenuAppliedJson(msgJson);
					break;
				case RequestMessage.SEND_SET_COURSE:
					ret = this.orderSystem.setCourseAppliedJson(msgJson);
					break;
				case RequestMessage.SEND_SET_LAST_ORDER:
					ret = this.orderSystem.setLastOrderFinishedJson(msgJson);
					break;
				case RequestMessage.SEND_CUSTOMER_ATTR:
				case RequestMessage.SEND_CUSTOMER_ATTR_FROM_REGI:
					ret = this.orderSystem.setCustomerInfo(msgJson);
					break;
				case RequestMessage.SEND_CANCEL_TABLE:
					ret = this.orderSystem.setCancelTableJson(msgJson);
					break;
				case RequestMessage.SEND_SET_STOCK:
					ret = this.orderSystem.setStockJson(msgJson);
					break;
				case RequestMessage.SEND_CLEAR_STOCK:
					ret = this.orderSystem.clearStockJson(msgJson);
					break;
				case RequestMessage.SEND_SET_SELF_MODE:
					ret = this.orderSystem.setSelfModeAppliedJson(msgJson);
					break;
				case RequestMessage.SEND_SET_COUPON:
					ret = this.orderSystem.setCouponJson(msgJson);
					break;
				case RequestMessage.SEND_SET_DEPOSIT:
					ret = this.orderSystem.setDepositJson(msgJson);
					break;
				case RequestMessage.SEND_SET_CHECK:
					ret = null; // no response body
					break;
				case RequestMessage.SEND_CUSTOM_MESSAGE:
					ret = this.orderSystem.sendCustomMessage(msgJson);
					break;
				case RequestMessage.SEND_PING:
					ret = this.orderSystem.responsePingJson(msgJson);
					break;
				case RequestMessage.KITCHEN_GET_ORDER_LIST:
					ret = this.orderSystem.getKitchenOrderListJson(msgJson);
					break;
				case RequestMessage.KITCHEN_SET_ORDER_STATUS:
					ret = this.orderSystem.setKitchenOrderStatusJson(msgJson);
					break;
				case RequestMessage.KITCHEN_ORDER_REPRINT:
					ret = this.orderSystem.sendOrderReprintJson(msgJson);
					break;
				case RequestMessage.SEND_MINUS_ORDER_FROM_REGI:
					ret = this.orderSystem.updateOrderJsonFromRegi(msgJson);
					break;
				case RequestMessage.SEND_TAX_CHANGE_FROM_REGI:
					ret = this.orderSystem.updateOrderTaxChangeJson(msgJson);
					break;
				case RequestMessage.SEND_MEMBERSHIP_FROM_REGI:
					ret = this.orderSystem.setMembershipData(msgJson);
					break;
				case RequestMessage.SEND_PAYMENT_COMPLETE_FROM_REGI:
					ret = this.orderSystem.setPaymentComplete(msgJson);
					break;
				case RequestMessage.SEND_GROUPING_FROM_REGI:
					ret = this.orderSystem.setGroupingTable(msgJson);
					break;
				case RequestMessage.SEND_TABLE_DETAIL_FROM_REGI:
					ret = this.orderSystem.setTableDetailAction(msgJson);
					break;
				case RequestMessage.SEND_TABLELIST_DETAIL_FROM_REGI:
					ret = this.orderSystem.setTablelistDetailAction(msgJson);
					break;
				// Reached only while the service runs, since the stopped case returns before the
				// switch.
				case RequestMessage.SEND_SUB_REGI_IP:
					ret = this.orderSystem.setSubRegiIpAddress(msgJson);
					break;
				case RequestMessage.SEND_DATABASE_SYNC:
					ret = this.orderSystem.setDatabaseSync(msgJson);
					break;
				case RequestMessage.SEND_SYNC_ERROR:
					ret = this.orderSystem.setSyncError(msgJson);
					break;
				case RequestMessage.SEND_DUMMY_CUSTOMER:
					ret = this.orderSystem.setDummyCustomer(msgJson);
					break;
				case RequestMessage.SEND_SET_COMBINE_GROUP:
					ret = this.orderSystem.setCombineGroup(msgJson);
					break;
				case RequestMessage.GET_MAINREGI_HISTORY:
					ret = this.orderSystem.getMainRegiHistory(msgJson);
					break;
				// Ids with no case, including defined ones such as SEND_MEMBERSHIP_CLEAR_FROM_REGI
				// and SEND_HEALTH_CHECK, get RET_INVALID_MESSAGE (-2).
				default:
					ret = new JSONObject();
					ret.put("result", ResponseMessage.RET_INVALID_MESSAGE);
					break;
			}

			// History is written only after dispatch finished without throwing, and only in this
			// mode. insertCmdHistory then filters again by cmd_id.
			if (this.orderSystem.isClientSeverMainRegi()) {
				insertCmdHistory(msgJson);
			}

		} catch (JSONException e) {
			// Both failure paths call dbSyncErrorSetting first, so even a request lacking cmd_id
			// triggers it.
			orderSystem.dbSyncErrorSetting();

			e.printStackTrace();
			ret = new JSONObject();
			try {
				ret.put("result", ResponseMessage.RET_INVALID_MESSAGE);
				// The reply is logged only on these error paths.
				Log.d(TAG, "[********** RESOPNSE **********]\n" + ret.toString(4));
			} catch (JSONException e1) {
				e1.printStackTrace();
				// If building the error reply fails, the exception is rethrown unchecked, so it
				// reaches exceptionCaught and the connection is closed.
				throw new RuntimeException(e1);
			}
		} catch (Exception e) {
			orderSystem.dbSyncErrorSetting();

			e.printStackTrace();
			ret = new JSONObject();
			try {
				ret.put("result", ResponseMessage.RET_ERROR);
				Log.d(TAG, "[********** RESOPNSE **********]\n" + ret.toString(4));
			} catch (JSONException e1) {
				e1.printStackTrace();
				throw new RuntimeException(e1);
			}
		}

		return ret;
	}

	// Insert command information to History Table
	private void insertCmdHistory(JSONObject msgJson) {
		try {
			// Only the listed ids are recorded. Reads and ids such as SEND_SET_COURSE,
			// SEND_SET_STOCK, SEND_CLEAR_STOCK, SEND_PING, SEND_DATABASE_SYNC and the kitchen
			// commands fall through with no record.
			switch (msgJson.getInt("cmd_id")) {
				case RequestMessage.SEND_ORDER:
				case RequestMessage.SEND_MINUS_ORDER:
				case RequestMessage.SEND_MINUS_ORDER_MULTI:
				case RequestMessage.SEND_SET_MOVE_TABLE:
				case RequestMessage.SEND_SET_CHANGE_TABLE:
				case RequestMessage.SEND_SET_DRINK_FREE:
				case RequestMessage.SEND_SET_LAST_ORDER:
				case RequestMessage.SEND_CUSTOMER_ATTR:
				case RequestMessage.SEND_CANCEL_TABLE:
				case RequestMessage.SEND_SET_SELF_MODE:
				case RequestMessage.SEND_CUSTOM_MESSAGE:
				case RequestMessage.SEND_ORDER_FROM_REGI:
				case RequestMessage.SEND_MINUS_ORDER_FROM_REGI:
				case RequestMessage.SEND_SET_MOVE_TABLE_FROM_REGI:
				case RequestMessage.SEND_CUSTOMER_ATTR_FROM_REGI:
				case RequestMessage.SEND_TAX_CHANGE_FROM_REGI:
				case RequestMessage.SEND_MEMBERSHIP_FROM_REGI:
				case RequestMessage.SEND_PAYMENT_COMPLETE_FROM_REGI:
				case RequestMessage.SEND_GROUPING_FROM_REGI:
				case RequestMessage.SEND_TABLE_DETAIL_FROM_REGI:
				case RequestMessage.SEND_TABLELIST_DETAIL_FROM_REGI:
				case RequestMessage.SEND_SET_COUPON:
				case RequestMessage.SEND_SET_DEPOSIT:
				case RequestMessage.SEND_DUMMY_CUSTOMER:
				case RequestMessage.SEND_SET_COMBINE_GROUP:
					orderSystem.insertCmdHistory(msgJson);
					break;
			}

		} catch (JSONException e) {
			// Failures here are only printed, so a history write error never changes the reply
			// that processCmd already built.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
