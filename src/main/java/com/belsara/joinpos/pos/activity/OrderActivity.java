/*
 * Builds a new order for one table and registers it. The menu fragment reports each picked item;
 * depending on the product, it is added directly, priced through a keypad, or assembled through an
 * options or tab-options dialog, and the order list fragment shows the result. Confirming stores
 * the order on the main register, then builds a JSON payload of its items and either saves it to
 * command history or sends it to another register. On a slave register, the order is stored only
 * after that send succeeds. The result returned to the caller carries "table_id", and the handler
 * refreshes both fragments while the screen is resumed.
 */
package com.belsara.joinpos.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.beans.MenuItem;
import com.belsara.joinpos.pos.beans.OptionItem;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Staff;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.bl.KeyType;
import com.belsara.joinpos.pos.client.RioClient;
import com.belsara.joinpos.pos.client.RioException;
import com.belsara.joinpos.pos.client.SendDataClient;
import com.belsara.joinpos.pos.client.response.EmptyResponse;
import com.belsara.joinpos.pos.exceptions.StockNotEnoughException;
import com.belsara.joinpos.pos.fragment.OptionsDialogFragment;
import com.belsara.joinpos.pos.fragment.OrderFragment;
import com.belsara.joinpos.pos.fragment.OrderItemActionDialogFragment;
import com.belsara.joinpos.pos.fragment.OrderItemDialogFragment;
import com.belsara.joinpos.pos.fragment.OrderListFragment;
import com.belsara.joinpos.pos.fragment.SimpleKeypadDialogFragment;
import com.belsara.joinpos.pos.fragment.TabOptionsDialogFragment;
import com.belsara.joinpos.pos.server.RequestMessage;
import com.belsara.joinpos.pos.utils.DialogHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity implements View.OnClickListener,
		OrderFragment.OnMenuItemSelectListener,
		SimpleKeypadDialogFragment.OnKeypadListener,
		OptionsDialogFragment.OnOptionCompletedListener,
		OrderItemDialogFragment.OnOrderItemDialogListener,
		OrderItemActionDialogFragment.OnOrderItemActionListener,
		OrderListFragment.OnOrderListItemSelectListener,
		TabOptionsDialogFragment.OnTabOptionCompletedListener {
	private static final String TAG = "OrderActivity";

	/**
	 * Registered with orderSystem only between onResume and onPause.
	 */
	private final OrderActivity.HandlerExtends handler = new HandlerExtends(this);

	Button btnConfirmOrder;
	Button btnCancel;
	OrderListFragment orderListFragment;
	OrderFragment menuFragment;
	Table table;
	Order order;
	/**
	 * The menu item waiting for a price from the keypad. It is set just before the keypad opens
	 * and read when the keypad confirms.
	 */
	MenuItem selectedItem;
    SimpleKeypadDialogFragment keypadDlg;
    OptionsDialogFragment optionsDlg;
	OrderItemDialogFragment orderItemDlg;
    OrderItemActionDialogFragment orderItemActionDlg;
    TabOptionsDialogFragment tabOptionsDlg;
	/**
	 * Blocks a second registerOrder while one is under way. It is cleared by stock errors, by
	 * unstored main-register failures, by syncErrorMessageDisplay, and by every refreshContents
	 * call, including the one in onResume.
	 */
	boolean isAlreadyRun;
	
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order);
		
		Intent intent = getIntent();
		int tableId = intent.getIntExtra("table_id", 0);
		table = orderSystem.getTableById(tableId);
		order = orderSystem.newOrder(table);

		// The logged-in staff id is saved as a string setting, so it is parsed here; "1" is used
		// when none is saved.
		int staff_id = Integer.parseInt(settings.getString("loginStaffId", "1"));
		Staff staff = orderSystem.getStaffById(staff_id);
		order.setStaff(staff);
		
		orderListFragment = (OrderListFragment) getFragmentManager().findFragmentById(R.id.frg_order_list);
		orderListFragment.setTable(table);
        orderListFragment.setOrder(order);

		menuFragment = (OrderFragment) getFragmentManager().findFragmentById(R.id.frg_order_menu);
		menuFragment.setTable(table);

		btnConfirmOrder = (Button) this.findViewById(R.id.btn_confirm_order);
		btnConfirmOrder.setOnClickListener(this);
		btnCancel = (Button) this.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
    }

	@Override
    protected void onResume() {
		Log.d(TAG, "onResume()");

        super.onResume();

        // Besides redrawing both fragments, this clears isAlreadyRun, so coming back to this
        // screen enables confirming again.
        this.refreshContents();
        
        // set HANDLER in OrderSystem
		orderSystem.setUiHandler(handler);
    }

	@Override
	protected void onPause() {
		super.onPause();

		// set null to HANDLER in OrderSystem
		orderSystem.setUiHandler(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cancel) {
				this.cancelOrdering();
		} else if (v.getId() == R.id.btn_confirm_order) {
				this.registerOrder();
		}
	}

	private void cancelOrdering() {
		// An empty order leaves at once with RESULT_CANCELED. A non-empty one needs confirmation
		// and then leaves with RESULT_OK. Both paths put the table id on the result intent.
		if (order.isEmpty()) {
			getIntent().putExtra("table_id", order.getCustomer().getTable().getId());
			setResult(RESULT_CANCELED, getIntent());
			finish();
		}
		else {
			DialogHelper.showConfirmDialog(
					this,
					R.string.order,
					R.string.msg_confirm_cancel_ordering,
					new DialogHelper.OkCancelCallBack() {
				@Override
				public void onPressOkButton(DialogInterface dialog) {
					getIntent().putExtra("table_id", order.getCustomer().getTable().getId());
					setResult(RESULT_OK, getIntent());
					finish();
				}

				@Override
				public void onPressCancelButton(DialogInterface dialog) {

				}
			});
		}
	}
	
	private void registerOrder(){

		// An empty order cannot be registered; the screen stays open with a message.
		if (order.isEmpty()) {
			DialogHelper.showMsgDialog(this, R.string.order, R.string.msg_err_no_order_contents, null);
			setResult(RESULT_CANCELED, getIntent());
			return;
		}
		if(isAlreadyRun) {
			return;
		}
		isAlreadyRun = true;
		try {
			// if regi is main, register order
			if (orderSystem.isMainRegi()) {
				// A StockNotEnoughException thrown here skips the send below and is handled by the
				// outer catch.
				orderSystem.registerOrder(order, settings.getBoolean("printTicketFromRegi"), true, true);
			}

			// send the order data to the other regi
			try {


				Log.d(TAG, "makeSendOrderFromRegi");
				JSONObject jData = orderSystem.makeToIpAddress();

				// If no data comes back, nothing is sent and the screen closes with RESULT_OK at
				// once.
				if(jData==null) {
					getIntent().putExtra("table_id", order.getCustomer().getTable().getId());
					setResult(RESULT_OK, getIntent());
					finish();
					return;
				}

				JSONArray jOrders;
				// The payload carries the command id, table id, staff id and one object per item.
				// Option fields are added only when the item has them.
				jData.put("cmd_id", RequestMessage.SEND_ORDER_FROM_REGI);
				jData.put("tableId", order.getCustomer().getTable().getId());
				jData.put("staffId", order.getStaff().getId());


				jOrders = new JSONArray();
				JSONObject jOrder;
				for (OrderItem orderItem : order.getItems()) {
					jOrder = new JSONObject();

					// The object is added to the array before it is filled; the array holds the
					// object itself, so the later puts still show up in the payload.
					jOrders.put(jOrder);

					jOrder.put("menuItemId", orderItem.getMenuItem().getId());
					jOrder.put("isFreeMenu", orderItem.isFreeMenuApplied());
					jOrder.put("unitPrice", orderItem.getUnitPrice());
					jOrder.put("quantity", orderItem.getQuantity());
					if (orderItem.hasProductOption()) {
						jOrder.put("productOptions", orderItem.getProductOptionItemsJson());
					}
					if (orderItem.hasOrderOption()) {
						jOrder.put("orderOption", orderItem.getOrderOptionItem());
					}
				}
				jData.put("orders", jOrders);

				// Without a "to_address", the payload is saved to the table's command history
				// instead of being sent now.
				if(!jData.has("to_address")) {
					orderSystem.insertCmdHistory(table.getId(), jData.toString());
				} else {
					SendDataClient.send(RequestMessage.SEND_ORDER_FROM_REGI, jData, new RioClient.Listener<EmptyResponse>(){
						@Override
						public void onSucceeded(EmptyResponse result) throws RioException {
							// Only a slave register stores the order after the other register
							// accepts it. The main register already stored it above and does
							// nothing in this callback.
							if (orderSystem.isSlaveRegi()) {
								try {

									orderSystem.registerOrder(order, settings.getBoolean("printTicketFromRegi"),true, true);

                                } catch (StockNotEnoughException e) {
									syncErrorMessageDisplay();
									setResult(RESULT_CANCELED);
									return;
								}catch (Exception e) {
									// Any other failure is written to the audit, and the screen
									// still closes with RESULT_OK.
									orderSystem.registerAuditingTableWithMessage(12, e.getMessage());
								}

								getIntent().putExtra("table_id", order.getCustomer().getTable().getId());
								setResult(RESULT_OK, getIntent());
								finish();
							}
						}
						@Override
						public void onFailed(RioException e) {
							// A failed send sets RESULT_CANCELED and re-enables confirming through
							// syncErrorMessageDisplay.
							syncErrorMessageDisplay();
							setResult(RESULT_CANCELED);
						}
					});
				}

			} catch (JSONException e) {
				// A JSON error while building the payload is treated like a failed send.
				e.printStackTrace();
				syncErrorMessageDisplay();
				setResult(RESULT_CANCELED);
				return;
			}
		} catch (StockNotEnoughException e) {
			// The message names the product, the quantity asked for and the stock on hand.
			// isAlreadyRun is cleared so the user can adjust the order and confirm again.
			DialogHelper.showMsgDialog(this, getResources().getString(R.string.title_error),
					String.format(getResources().getString(R.string.msg_err_not_enough_stock),
							e.getMenuItem().getProduct().getName(),
							e.getQuantity(), e.getStock()), null);
			setResult(RESULT_CANCELED);
			isAlreadyRun = false;
			return;
		} catch (Exception e) {
			// write message to audit
			orderSystem.registerAuditingTableWithMessage(12, e.getMessage());
			// An order that got no id was not stored, so the screen stays for another try.
			if (orderSystem.isMainRegi() && order.getId() == 0) {
				setResult(RESULT_CANCELED);
				isAlreadyRun = false;
				return;
			}
		}
		// The main register closes right after starting the send, without waiting for its result.
		// A slave register closes only from the send callback.
		if (orderSystem.isMainRegi()) {
			getIntent().putExtra("table_id", order.getCustomer().getTable().getId());
			setResult(RESULT_OK, getIntent());
			finish();
		}

	}
	/**
	 * A main register records the sync failure in the "databaseSyncError" setting instead of
	 * showing a dialog; a slave register shows a dialog. In both cases confirming is enabled
	 * again.
	 */
	private void syncErrorMessageDisplay() {
		// if main regi
		if (orderSystem.isMainRegi()) {
			// set database sync error
			settings.putBoolean("databaseSyncError", true);
		}
		else {
			// slave regi
			DialogHelper.showMsgDialog(this, R.string.sync_fail, R.string.msg_sync_fail, null);
		}
		isAlreadyRun = false;
	}

	@Override
	public void onOrderItemSelected(OrderItem orderItem) {
		// Mode 0 opens the item dialog for editing quantity.
		orderItemDlg = OrderItemDialogFragment.newInstance(orderItem
				, 0, true);
		orderItemDlg.show(getFragmentManager(), "input_options_dlg");
	}

	@Override
	public void onOrderItemLongClicked(OrderItem orderItem) {
        orderItemActionDlg = OrderItemActionDialogFragment.newInstance(orderItem);
        orderItemActionDlg.show(getFragmentManager(), "order_item_action_dlg");
	}

	@Override
	public void onOrderItemConfirmed(OrderItem orderItem, int mode, int value, String orderOption) {
		// mode 0: quantity, mode 1: unit price
		if (mode == 0) {
			// A quantity of 0 asks for confirmation and deletes the item. The item itself is left
			// unchanged until the user presses OK.
			if (value == 0) {
				confirmDeleteOrderItem(orderItem);
				return;
			}
			orderItem.setQuantity(value);
		}
		else if (mode == 1) {
			orderItem.setUnitPrice(value);
		}
        // The order option text is applied for every mode, but not on the delete path, which
        // returns earlier.
        orderItem.setOrderOptionItem(orderOption);
		this.refresh();
	}

	private void confirmDeleteOrderItem(final OrderItem orderItem) {
		if(orderItem==null) {
			DialogHelper.showMsgDialog(this, R.string.btn_delete_order_item_2, R.string.msg_select_order_item, null);
		}else {

			DialogHelper.showConfirmDialog(
					this,
					this.getResources().getString(R.string.btn_delete_order_item_2),
					String.format(this.getResources().getString(R.string.msg_confirm_delete_order_item), orderItem.getProduct().getName(), orderItem.getQuantity()),
					new DialogHelper.OkCancelCallBack() {

						@Override
						public void onPressOkButton(DialogInterface dialog) {
							OrderActivity.this.deleteOrderItem(orderItem);
						}

						@Override
						public void onPressCancelButton(DialogInterface dialog) {

						}
					});
		}
	}

	private void deleteOrderItem(OrderItem orderItem){
		// The contains check means an item that was already removed does nothing, and no refresh
		// happens.
		if (order.getItems().contains(orderItem)) {
			order.getItems().remove(orderItem);
			this.refresh();
		}
	}

	@Override
	public void onMenuItemSelected(MenuItem menuItem) {

        // A pick is ignored while the keypad or options dialog is resumed, so a second dialog
        // cannot stack on the first.
        if(keypadDlg!=null && keypadDlg.isResumed()) {
            Log.d(TAG, "keypad dialog is already showing.");
            return;
        }
        if(optionsDlg!=null && optionsDlg.isResumed()) {
            Log.d(TAG, "input options dialog is already showing.");
            return;
        }
		Product menuItemProduct = menuItem.getProduct();

        // The checks run in a fixed order: product options first, then a positive tab id, then an
        // editable price. Only a product matching none of these is added directly at its own unit
        // price.
        if(menuItemProduct.hasOptions()) {
            optionsDlg = OptionsDialogFragment.newInstance(menuItem);
            optionsDlg.show(getFragmentManager(), "input_options_dlg");
		} else if (menuItemProduct.getTabId() > 0) {
			tabOptionsDlg
					= TabOptionsDialogFragment.newInstance(menuItem);
			tabOptionsDlg.show(getFragmentManager(), "input_tab_options_dlg");
        } else if(menuItemProduct.isUnitPriceEditable()) {
			selectedItem = menuItem;
            keypadDlg = SimpleKeypadDialogFragment.newInstance(
                    getResources().getString(R.string.input_item_price) + " - " + menuItemProduct.getName(),
                    menuItemProduct.getEtcChar() == 6,
                    null,
					getApplicationContext()
            );
            keypadDlg.show(getFragmentManager(), "keypad_dlg");
        } else {
            addOrderItem(menuItem);
        }
	}

	@Override
	public void onModifyQuantityButtonClicked(OrderItem orderItem) {
		orderItemDlg = OrderItemDialogFragment.newInstance(orderItem
				, 0, true);
		orderItemDlg.show(getFragmentManager(), "modify_quantity_dlg");
	}

	@Override
	public void onModifyUnitPriceButtonClicked(OrderItem orderItem) {
		// Mode 1 opens the same dialog for editing the unit price.
		orderItemDlg = OrderItemDialogFragment.newInstance(orderItem
				, 1, true);
		orderItemDlg.show(getFragmentManager(), "modify_unit_price_dlg");
	}

	@Override
	public void onDeleteOrderButtonClicked(OrderItem orderItem) {
		this.confirmDeleteOrderItem(orderItem);
	}

	@Override
	public void onReturnGoodsButtonClicked(OrderItem orderItem) {
		// Flips the sign of the quantity to mark returned goods. For example, 3 becomes -3, and
		// pressing again gives 3 back.
		orderItem.setQuantity(orderItem.getQuantity()*-1);

		this.refresh();
	}

	@Override
	public void onReprintOrderButtonClicked(OrderItem orderItem) {
	}

	@Override
	public void onServiceButtonClicked(OrderItem orderItem) {
		// Each press toggles service on or off for the item.
		orderItem.setServiceApplied(!orderItem.isServiceApplied());
		this.refresh();
	}

	@Override
	public void onTaxChangeButtonClicked(OrderItem orderItem) {
		
		orderItem.setTaxChange();
		
		this.refresh();
	}

	@Override
	public void onKeypadKeyPressed(KeyType type, long unitPrice) {
        switch(type) {
        case KEY_CONFIRM:
            // Confirming adds one unit of the selected menu item at the price typed on the keypad.
            addOrderItem(this.selectedItem, unitPrice, 1, null);
            keypadDlg.dismiss();
            break;
        case KEY_CANCEL:
            keypadDlg.dismiss();
            break;
        default: break;
        }
	}

    @Override
    public void onOptionCompleted(MenuItem menuItem, List<OptionItem> optionList) {
        Product menuItemProduct = menuItem.getProduct();
        
        // Every option of the product needs a chosen item. For example, a product with 2 options
        // and 1 choice shows "select entire options: 1", and the dialog stays open.
        if(menuItemProduct.getOptions().size() != optionList.size()) {
            
            DialogHelper.showMsgDialog(this, "error", "select entire options: "+optionList.size(), null);
            return;
        }
        // The price is the product price plus every chosen option price. For example, 500 plus
        // options of 50 and 0 gives 550. The option names are kept for display.
        long unitPrice=0;
        List<String> productOptionNames = new ArrayList<>();
        for(OptionItem optionItem:optionList) {
            // calculate unitPrice of order item 
            unitPrice += optionItem.getPrice();
            
            // make optionStr for display
            productOptionNames.add(optionItem.getName());
        }
        
        unitPrice += menuItemProduct.getUnitPrice(); 
        
        addOrderItem(menuItem, unitPrice, 1, productOptionNames);

        optionsDlg.dismiss();
    }

	@Override
	public void onTabOptionCompleted(MenuItem menuItem, List<Product> subOrders) {
		// With no sub-products chosen, the item is added as a plain item at its product price.
		if (subOrders == null || subOrders.size() == 0) {
			addOrderItem(menuItem);
			return;
		}
        // The price is the product price plus each chosen sub-product's price. The ids and names
        // of the sub-products are collected in the same order for the order item.
        long unitPrice=0;
		List<Integer> productIds = new ArrayList<>();
		List<String> productNames = new ArrayList<>();
		for (Product subOrder : subOrders) {
			unitPrice += subOrder.getUnitPrice();
			productIds.add(subOrder.getId());
			productNames.add(subOrder.getName());

		}
		
		unitPrice += menuItem.getProduct().getUnitPrice();
		addSubOrderItem(menuItem, unitPrice, 1, productIds, productNames);
		
	}

	private void addOrderItem(MenuItem menuItem) {
		this.addOrderItem(menuItem, menuItem.getProduct().getUnitPrice(), 1, null);
	}

    private void addOrderItem(MenuItem menuItem, long unitPrice, int quantity, List<String> optionNames) {
		// A free menu item always gets a unit price of 0, overriding any keypad or option total.
		if(menuItem.getMenu().isFreeMenu())
			unitPrice = 0;

		OrderItem orderItem = new OrderItem(this.order, menuItem, menuItem.getProduct(), unitPrice, quantity);
        if(optionNames!=null) {
			orderItem.setProductOptionItems(optionNames);
		}

        if(menuItem.getMenu() != null) {
        	orderItem.setFreeMenuApplied(menuItem.getMenu().isFreeMenu());
        }
                
		// Items ordered at a takeout table get the takeout tax setting.
		if(table.isTakeout()) {
			// set tax change
			orderItem.setTaxTakeout();
		}
		
        order.addItemNotDuplicated(orderItem);
		orderListFragment.refresh();
	}
	
	/**
	 * Like addOrderItem, but stores the chosen sub-products' ids and names instead of option
	 * names.
	 */
	private void addSubOrderItem(MenuItem menuItem, long unitPrice, int quantity, List<Integer> subOrderItemIdList, List<String> subOrderItems) {
        
		if(menuItem.getMenu().isFreeMenu())
			unitPrice = 0;
		
		OrderItem orderItem = new OrderItem(this.order, menuItem, menuItem.getProduct(), unitPrice, quantity);
		
        if(subOrderItemIdList!=null) {
        	orderItem.setSubOrderItems(subOrderItemIdList);
		}
        
        if(subOrderItems!=null) {
        	orderItem.setProductSubOrder(subOrderItems);
		}
        
        if(menuItem.getMenu() != null) {
        	orderItem.setFreeMenuApplied(menuItem.getMenu().isFreeMenu());
        }
        
        order.addItemNotDuplicated(orderItem);
		orderListFragment.refresh();
	}
	
	private void refresh() {
		this.refreshContents();
	}
	
	private void refreshContents() {
		this.menuFragment.refresh();
		this.orderListFragment.refresh();		
		
		// Because every item edit and every handler message passes through here, any refresh
		// enables the confirm button again.
		this.isAlreadyRun = false;
	}
	
	/**
	 * Refreshes both fragments on any message. The weak reference lets a finished activity be
	 * collected, and in that case the message is dropped.
	 */
	private static class HandlerExtends extends Handler {
		
		private final WeakReference<OrderActivity> mActivity;

		public HandlerExtends(OrderActivity activity) {
			mActivity = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			
			OrderActivity activity = mActivity.get();
			
			if (activity != null) {
			
				activity.refreshContents();
				
				// invalidate option menu
				activity.invalidateOptionsMenu();
			}
		}
	}
}
