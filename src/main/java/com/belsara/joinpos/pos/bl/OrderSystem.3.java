package com.belsara.joinpos.pos.bl;
import com.belsara.joinpos.pos.beans.Adjustment;
import com.belsara.joinpos.pos.beans.CashInventory;
import com.belsara.joinpos.pos.beans.Customer;
import com.belsara.joinpos.pos.beans.FormalReceipt;
import com.belsara.joinpos.pos.beans.KeyValue;
import com.belsara.joinpos.pos.beans.Order;
import com.belsara.joinpos.pos.beans.OrderItem;
import com.belsara.joinpos.pos.beans.Payment;
import com.belsara.joinpos.pos.beans.Product;
import com.belsara.joinpos.pos.beans.Receipt;
import com.belsara.joinpos.pos.beans.ReceiptDetail;
import com.belsara.joinpos.pos.beans.Table;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PrintManager2;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * <code>OrderSystem</code>クラスは、注文プロセスを実装します。
 */
public class OrderSystem {
	private final Settings settings;
	private final DatabaseHelper dbHelper;

	/** 現在の注文日 */
	private String serviceDate;

	/** flagged while finishCustomer() is running. */
	private boolean isCustomerFinishing;

	private final PrintManager2 printManager;

	/**
	 * 指定した顧客の注文データから新しい顧客を生成します。
	 *
	 * @param oldCustomer
	 *            注文データを持った客
	 * @return 注文データをコピーした新しい客オブジェクト
	 */
	public Customer newReceiptModifyingCustomer(Customer oldCustomer) {
		if (oldCustomer == null) {
			throw new RuntimeException("customer is null.");
		}
		// The copy gets the current service rate, not the old customer's. The customer is
		// persisted before its orders so the orders can refer to it.
		Customer newCust = new Customer(oldCustomer.getServiceDate(),
				oldCustomer.getTable(), getServiceRate());
		newCust.setEntryTime(oldCustomer.getEntryTime());
		newCust.setFreeMenuApplied(oldCustomer.isFreeMenuApplied());
		newCust.setNumberOfMale(oldCustomer.getNumberOfMale());
		newCust.setNumberOfFemale(oldCustomer.getNumberOfFemale());
		newCust.setNumberOfChildren(oldCustomer.getNumberOfChildren());
		newCust.setAgesOfMale(oldCustomer.getAgesOfMale());
		newCust.setAgesOfFemale(oldCustomer.getAgesOfFemale());

		if (oldCustomer.isMembership()) {
			newCust.setMembershipNo(oldCustomer.getMembershipNo());
			newCust.setCustomerName(oldCustomer.getCustomerName());
			newCust.setNameKana(oldCustomer.getNameKana());
			newCust.setAddress(oldCustomer.getAddress());
			newCust.setBirthday(oldCustomer.getBirthday());
			newCust.setPointBalance(oldCustomer.getPointBalance());
			newCust.setLastVisitday(oldCustomer.getLastVisitday());
			newCust.setHistory(oldCustomer.getHistory());
			// Membership data is copied only for members. Non-members keep the defaults from the
			// constructor.
			newCust.setMembershipNo(oldCustomer.getMembershipNo());
		}
		dbHelper.getCustomerDao().create(newCust);

		for (Order oldOrder : oldCustomer.getOrders()) {
			// 新しく Order を作成して Customer に追加
			Order newOrder = new Order(newCust);
			newOrder.setOrderTime(oldOrder.getOrderTime());
			newOrder.setStaff(oldOrder.getStaff());
			dbHelper.getOrderDao().create(newOrder);

			for (OrderItem oldItem : oldOrder.getItems()) {
				// 新しく OrderItem を作成して Order に追加
				OrderItem newItem = new OrderItem(newOrder,
						oldItem.getMenuItem(), oldItem.getProduct(),
						oldItem.getUnitPrice(), oldItem.getQuantity());
				dbHelper.getOrderItemDao().create(newItem);

				newOrder.addItem(newItem);
			}
			newCust.getOrders().add(newOrder);
		}
		return newCust;
	}

	/**
	 * 指定した伝票データから新しい顧客を生成します。
	 *
	 * @param oldReceipt
	 *            注文データを持った伝票
	 * @return 注文データをコピーした新しい客オブジェクト
	 */
	public Customer oldReceiptModifyingCustomer(Receipt oldReceipt) {
		// Rebuilds a customer from a stored receipt. All details go into one new order stamped
		// with the current time, and the free-menu flag is reset.
		Customer newCust = new Customer(oldReceipt.getServiceDate(), getTableById(oldReceipt.getTableId()),
				getServiceRate());
		newCust.setEntryTime(oldReceipt.getEntryTime());
		newCust.setFreeMenuApplied(false);
		newCust.setNumberOfMale(oldReceipt.getNumberOfMale());
		newCust.setNumberOfFemale(oldReceipt.getNumberOfFemale());
		newCust.setNumberOfChildren(oldReceipt.getNumberOfChildren());
		newCust.setAgesOfMale(oldReceipt.getAgesOfMale());
		newCust.setAgesOfFemale(oldReceipt.getAgesOfFemale());

		dbHelper.getCustomerDao().create(newCust);

		Order newOrder = new Order(newCust);
		newOrder.setOrderTime(new Date());
		newOrder.setStaff(getStaffById(oldReceipt.getStaffId()));
		dbHelper.getOrderDao().create(newOrder);

		for (ReceiptDetail detail : oldReceipt.getDetails()) {
			// Each detail must resolve to a product by its code. The product's menu item id is
			// then used to look up the menu item.
			Product product = getProductByPlucode(detail.getProductCode());
			OrderItem newItem = new OrderItem(newOrder, getMenuItemById(product.getMenuItemId()), product,
					detail.getUnitPrice(), detail.getQuantity());
			dbHelper.getOrderItemDao().create(newItem);

			newOrder.addItem(newItem);
		}
		newCust.getOrders().add(newOrder);
		return newCust;
	}

	/**
	 * 指定された客より最新の注文情報を読み込みます。
	 *
	 * @param customer
	 *            最新の情報を読み込む (リフレッシュする) 客
	 */
	public void refreshCustomer(Customer customer) {
		for (Order order : customer.getOrders()) {
			for (OrderItem item : order.getItems()) {
				if (item.getQuantity() == 0) {
					// Removing from the list being iterated makes the for-each iterator fail on
					// its next step, unless the list's iterator permits it. Items are deleted from
					// the database only when their quantity is exactly 0.
					order.getItems().remove(item);
					dbHelper.getOrderItemDao().delete(item);
				}
			}
			dbHelper.getOrderDao().refresh(order);
		}
		dbHelper.getCustomerDao().refresh(customer);
	}

	/**
	 * 会計処理を開始します。
	 *
	 * @param table
	 *            会計対象テーブル
	 * @return Paymentのインスタンス
	 */
	public Payment startPayment(Table table) {
		if (table == null) {
			throw new RuntimeException("table is null.");
		}
		if (table.isEmpty()) {
			throw new IllegalStateException(
					"table is empty. cannot start payment.");
		}
		return table.getCustomer()
				.startPayment(getShopTax(), getShopFractionDiscountUnit());
	}

	/**
	 * 会計処理を開始します。
	 *
	 * @param customer
	 *            会計対象の客
	 * @return Paymentのインスタンス
	 */
	public Payment startPayment(Customer customer) {
		if (customer == null) {
			throw new RuntimeException("customer is null.");
		}
		return customer.startPayment(getShopTax(), getShopFractionDiscountUnit());
	}

	/**
	 * 指定した顧客に対し中間払い処理を行います。
	 * 中間払い時は会計を行わないのでテーブル状態を変更されない。
	 *
	 * @param customer
	 *            終了対象の客
	 * @throws IllegalStateException
	 *             支払が完了していない場合
	 */
	public void finishMiddlePayCustomer(Customer customer, Payment payment) {
		if (customer == null) {
			throw new RuntimeException("customer is null.");
		}
		// A null payment is allowed and skips the deposit check. It is still passed to the DAO
		// create below.
		if (payment != null && !payment.isDepositSufficient()) {
			throw new IllegalStateException(
					"cannnot finish customer. payment is incomplete.");
		}

		// Works on the in-memory table, then writes it back and reloads it so memory and the
		// database agree. The table state is not changed, because the bill is not settled yet.
		Table table = getTableMemory(customer.getTable().getId());
		table.setMiddlePay(true);


		customer.finish();
		customer.setPayment(payment);
		dbHelper.getPaymentDao().create(payment);

		dbHelper.getCustomerDao().update(customer);
		// 次注文用
		table.setCustomer(customer);
		dbHelper.getTableDao().update(table);
		// リフリッシュ
		setTableMemory(table.getId());
	}

	public synchronized void finishCustomer(Customer customer, Payment payment) {
		if (customer == null) {
			throw new RuntimeException("customer is null.");
		}
		if (payment != null && !payment.isDepositSufficient()) {
			throw new IllegalStateException(
					"cannnot finish customer. payment is incomplete.");
		}

		// Set before any table change and cleared in finally, so waiters woken by notifyAll never
		// see it stuck true after an exception.
		isCustomerFinishing = true;
		Table table = getTableMemory(customer.getTable().getId());
		try {
			// Individual customers share a table with a regular customer, so the table state and
			// its customer are left alone for them.
			if (!customer.isIndividual()) {
				if (settings.getBoolean("tableStatusCleaning")) {
					// Cleaning STATE
					table.setCurrentState(5);
				} else {
					table.setCurrentState(0);
				}
			}
			customer.finish();
			if (payment != null) {
				customer.setPayment(payment);
				dbHelper.getPaymentDao().create(payment);
			}
			dbHelper.getCustomerDao().update(customer);
		} finally {
			isCustomerFinishing = false;
			if (!customer.isIndividual()) {
				table.setCustomer(null);
			}
			dbHelper.getTableDao().update(table);
			// リフリッシュ
			setTableMemory(table.getId());

			notifyAll();
		}
	}

	/**
	 * Moves one unit of an OrderItem to an individual customer.
	 *
	 * @param oldItem
	 *            the item to take one unit from
	 * @param indCust
	 *            the individual customer
	 */
	public void moveOrderItemToIndividual(OrderItem oldItem, Customer indCust) {
		// Takes one unit off the source item with no lower bound. An item left at quantity 0 is
		// removed by refreshCustomer.
		oldItem.setQuantity(oldItem.getQuantity() - 1);
		dbHelper.getOrderItemDao().update(oldItem);

		// 新しく Order を作成して Customer に追加
		Order newOrder = new Order(indCust);
		newOrder.setStaff(getLoginStaff());

		// 新しく OrderItem を作成して Order に追加
		OrderItem newItem = new OrderItem(newOrder, oldItem.getMenuItem(),
				oldItem.getProduct(), oldItem.getUnitPrice(), 1);
		if (oldItem.getProductOptionItems() != null) {
			newItem.setProductOptionItems(
					oldItem.getProductOptionItemsString(),
					oldItem.getProductOptionItemIdsString(),
					oldItem.getSubOrderProductIdsString());
		}
		newOrder.addItem(newItem);

		// 即座にオーダーを通す
		registerOrderIgnoreStock(newOrder);
	}

	/**
	 * Restores OrderItems from an individual customer to a regular customer.
	 *
	 * @param regularCust
	 *            the regular customer
	 * @param indCust
	 *            the individual customer
	 */
	public void restoreOrderItemFromIndividual(Customer regularCust,
			Customer indCust) {
		List<OrderItem> regItemList = getOrderItemList(regularCust);

		for (OrderItem oldItem : getOrderItemList(indCust)) {
			for (OrderItem regItem : regItemList) {
				// Matches on product code and unit price. The first match absorbs the quantity.
				// With no match the quantity is not merged back, but the individual item is still
				// deleted.
				if (oldItem.getProduct().getCode().equals(regItem.getProduct().getCode())
						&& oldItem.getUnitPrice() == regItem.getUnitPrice()) {
					// 同じ商品が注文されていた場合quantityを加算する
					regItem.setQuantity(regItem.getQuantity()
							+ oldItem.getQuantity());
					dbHelper.getOrderItemDao().update(regItem);
					break;
				}
			}

			// Individualから注文を削除
			dbHelper.getOrderItemDao().delete(oldItem);
			// Detaches the item from its order in memory so later totals no longer include it.
			oldItem.getOrder().getItems().remove(oldItem);
		}
	}

	/**
	 * 指定された日付のAdjustmentデータを返します。
	 * 
	 * @param date
	 *            処理をおこなう日付
	 * @return Adjustmentクラスのインスタンス
	 */
	@SuppressWarnings("unchecked")
	public Adjustment getAdjustmentHistory(String date) {
		List<Adjustment> result = dbHelper.getAdjustmentDao().queryForEq("serviceDate", date);
		if (result.size() > 0) {
			// Several adjustments may exist for one date. The last one returned by the query is
			// used, and null is returned when there are none.
			return result.get((result.size() - 1));
		}
		return null;
	}

	/**
	 * 指定された日付のAdjustmentデータを削除します。
	 * 
	 * @param date
	 *            処理をおこなう日付
	 */
	public void deleteAdjustmentHistory(String date) {
		dbHelper.getAdjustmentDao().updateRaw("delete from adjustments where serviceDate = ?", date);
	}

	/**
	 * Adjustmentデータのインスタンスを読み込んで返します。
	 * 
	 * @return Adjustmentデータの現在のインスタンス
	 */
	public Adjustment getAdjustmentData() {

		int[] teamArrayCash = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] teamArrayEMoney = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] teamArrayGiftCard = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		int[] teamArrayCredit = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		long[] sumArrayTeamCash = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] sumArrayTeamEMoney = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] sumArrayTeamGiftCard = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		long[] sumArrayTeamUrikake = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

		// データの呼び出し
		Adjustment adj = new Adjustment(serviceDate, getShopTax());
		// Adjustmentの始まり時刻を設定する
		adj.setStartTime(settings.getString("swStartTime", ""));

		// 初期値
		int cntTeam = 0;
		int cntNumberOfPeople = 0;
		int cntInnerTax = 0;
		int cntOuterTax = 0;
		int cntKgTax = 0;
		int cntDiscount = 0;
		int cntCash = 0;
		int cntCreditCard = 0;
		int cntGiftCard = 0;
		int cntEMoney = 0;
		int cntPointSum = 0;
		int cntCredit = 0;

		long sumInnerTax = 0L;
		long sumTotal = 0L;

		long sumOuterTax = 0L;
		long sumKgTax = 0L;
		long sumKgTotal = 0L;
		long sumDiscount = 0L;
		long sumCash = 0L;
		long sumChange = 0L;

		long sumCreditCard = 0L;
		long sumGiftCard = 0L;
		long sumEMoney = 0L;

		long sumPoint = 0L;
		long sumCredit = 0L;
		long sumGiftChange = 0L;

		// Only receipts for the current service date are summed. Deleted (returned) receipts are
		// skipped entirely, including their people and team counts.
		for (Receipt re : (List<Receipt> ) dbHelper.getReceiptDao()
				.queryForEq("serviceDate", serviceDate)) {
			// 返品済み伝票は除外
			if (re.isDeleted()) {
				continue;
			}
			// Total -> 全体の売上
			sumTotal += re.getTotal();

			// 内税集計
			if (re.getInnerTax() > 0L) {
				cntInnerTax++;
				sumInnerTax += re.getInnerTax();
			}

			// 外税集計
			if (re.getOuterTax() > 0L) {
				cntOuterTax++;
				sumOuterTax += re.getOuterTax();
			}

			// 軽減税率対象内税集計
			if (re.getKgInnerTax() > 0L) {
				cntKgTax++;
				sumKgTax += re.getKgInnerTax();
				sumKgTotal += re.getKgTotal();
			}

			// 軽減税率対象外税集計
			if (re.getKgOuterTax() > 0L) {
				// A receipt with both reduced-rate inner and outer tax is counted twice here and
				// adds its reduced-rate total twice.
				cntKgTax++;
				sumKgTax += re.getKgOuterTax();
				sumKgTotal += re.getKgTotal();
			}

			// チーム数集計
			cntTeam += 1;

			// 客数集計
			int noOfPeople = re.getNumberOfPeople();
			cntNumberOfPeople += noOfPeople;

			// A receipt counts as discounted once, even when it has both a normal discount and a
			// fraction discount.
			if (re.getDiscountSum() > 0L || re.getFractionDiscountSum() > 0L) {
				cntDiscount += 1;
				sumDiscount += re.getDiscountSum() + re.getFractionDiscountSum();
			}

			// 現金集計
			if (re.getCash() > 0l) {
				cntCash += 1;
				sumCash += re.getCash();
			}

			// クレジット集計
			if (re.getCreditCard() > 0) {
				cntCreditCard += 1;
				sumCreditCard += re.getCreditCard();

				// Card types start at 1 and map to slots 0-9. Type 0 or any negative type falls
				// into slot 10, so a type of 12 or more would be out of range for the 11-slot
				// arrays.
				int index = re.getCreditCardType() - 1;
				if (index < 0) {
					index = 10;
				}
				// Credit card counts and sums go into teamArrayCash and sumArrayTeamCash, which
				// are handed to setCreditCardArray below. Cash itself has no per-type breakdown.
				teamArrayCash[index] += 1;
				sumArrayTeamCash[index] += re.getCreditCard();

			}

			// ギフトカード集計
			if (re.getGiftCard() > 0) {
				cntGiftCard += 1;
				sumGiftCard += re.getGiftCard();
				// お釣りがあった場合
				if (re.getChange() > 0L && re.getTotal() < re.getGiftCard()) {
					sumGiftChange += re.getChange();
				}
				int index = re.getGiftcardType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayGiftCard[index] += 1;
				sumArrayTeamGiftCard[index] += re.getGiftCard();
			}

			// 電子マネー集計
			if (re.getEmoney() > 0) {
				cntEMoney += 1;
				sumEMoney += re.getEmoney();
				int index = re.getEmoneyType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayEMoney[index] += 1;
				sumArrayTeamEMoney[index] += re.getEmoney();
			}

			// ポイントカード集計
			if (re.getPoint() > 0) {
				cntPointSum += 1;
				sumPoint += re.getPoint();
			}

			// 売掛集計
			if (re.getCredit() > 0) {
				cntCredit += 1;
				sumCredit += re.getCredit();
				int index = re.getUrikakeType() - 1;
				if (index < 0) {
					index = 10;
				}
				teamArrayCredit[index] += 1;
				sumArrayTeamUrikake[index] += re.getCredit();
			}

			// お釣り集計
			if ((re.getChange() > 0)) {
				sumChange += re.getChange();
			}

		}

		adj.setTotalSalesSum(sumTotal);
		adj.setTeamCount(cntTeam);
		adj.setNumberOfPeopleCount(cntNumberOfPeople);

		adj.setInnerTaxCount(cntInnerTax);
		adj.setInnerTaxSum(sumInnerTax);

		adj.setOuterTaxCount(cntOuterTax);
		adj.setOuterTaxSum(sumOuterTax);
		adj.setKgTaxCount(cntKgTax);
		adj.setKgTaxSum(sumKgTax);
		adj.setKgSalesSum(sumKgTotal);

		adj.setDiscountCount(cntDiscount);
		adj.setDiscountSum(sumDiscount);

		adj.setCashCount(cntCash);
		adj.setCreditCardCount(cntCreditCard);
		adj.setGiftCardCount(cntGiftCard);
		adj.setEmoneyCount(cntEMoney);
		adj.setPointCount(cntPointSum);

		// The cash sum is net of change. For example, 10,000 tendered on a 7,300 bill adds 10,000
		// to cash and 2,700 to change, which nets to 7,300.
		adj.setCashSum((sumCash - sumChange));
		adj.setCreditCardSum(sumCreditCard);
		adj.setGiftCardSum(sumGiftCard);
		adj.setEmoneySum(sumEMoney);
		adj.setPointSum(sumPoint);

		adj.setCreditCount(cntCredit);
		adj.setCreditSum(sumCredit);

		adj.setGiftChangeSum(sumGiftChange);

		CashInventory cashinv = getChangeReserveCashInventory();
		adj.setChangeReserveSum(cashinv.getTotalSum());

		adj.setInputCashSum(cashinv.getInputCashSum());
		adj.setOutputCashSum(cashinv.getOutputCashSum());

		adj.setInputCashCount(cashinv.getInputCashCount());
		adj.setOutputCashCount(cashinv.getOutputCashCount());

		adj.setReturnCashSum(cashinv.getReturnCashSum());

		CashInventory adjcashinv = getAdjustmentCashInventory();
		// A missing cash count record yields 0 rather than null.
		if (adjcashinv == null) {
			adj.setCashInventorySum(0L);
		} else {
			adj.setCashInventorySum(adjcashinv.getTotalSum());
		}

		// カードの集計
		adj.setCreditCardArray(teamArrayCash, sumArrayTeamCash);
		adj.setEmoneyArray(teamArrayEMoney, sumArrayTeamEMoney);
		adj.setGiftCardArray(teamArrayGiftCard, sumArrayTeamGiftCard);
		adj.setUrikakeArray(teamArrayCredit, sumArrayTeamUrikake);

		return adj;
	}

	/**
	 * 準備金データーのインスタンスを読み込んで返します。
	 * 
	 * @return 準備金 (CashInventory) の現在のインスタンス
	 */
	@SuppressWarnings("unchecked")
	public CashInventory getChangeReserveCashInventory() {

		CashInventory inv = null;
		for (CashInventory cinv : (List<CashInventory>) dbHelper
				.getCashInventoryDao().queryForEq("serviceDate", serviceDate)) {
			// A type 1 record is returned as soon as it is found. Otherwise the last record of any
			// other type is used, which may be a type 2 record.
			if (cinv.getType() == 1) {
				return cinv;
			} else {
				inv = cinv;
			}
		}

		if (inv != null) {
			return inv;
		} else {
			inv = new CashInventory(1);
			inv.setMoney01Count(settings.getInt("moneyCount01", 0));
			inv.setMoney02Count(settings.getInt("moneyCount02", 0));
			inv.setMoney03Count(settings.getInt("moneyCount03", 0));
			// Builds the reserve from the configured counts when no record exists for the service
			// date. It is saved at once, so later calls find it instead of rebuilding it.
			inv.setMoney04Count(settings.getInt("moneyCount04", 0));
			inv.setMoney05Count(settings.getInt("moneyCount05", 0));
			inv.setMoney06Count(settings.getInt("moneyCount06", 0));
			inv.setMoney07Count(settings.getInt("moneyCount07", 0));
			inv.setMoney08Count(settings.getInt("moneyCount08", 0));
			inv.setMoney09Count(settings.getInt("moneyCount09", 0));
			inv.setMoney10Count(settings.getInt("moneyCount10", 0));
			registerCashInventory(inv);
			return inv;
		}
	}

	/**
	 * 現金明細データーのインスタンスを読み込んで返します。
	 * 
	 * @return 現金明細 (CashInventory) の現在のインスタンス、無い場合は null
	 */
	@SuppressWarnings("unchecked")
	public CashInventory getAdjustmentCashInventory() {

		CashInventory inv = null;
		for (CashInventory cinv : (List<CashInventory>) dbHelper
				.getCashInventoryDao().queryForEq("serviceDate", serviceDate)) {
			// The last type 2 record for the date wins.
			if (cinv.getType() == 2) {
				inv = cinv;
			}
		}
		return inv;
	}

	/**
	 * 入出金を準備金に記録し、伝票を印字します。
	 * 
	 * @param amount
	 *            金額
	 * @param type
	 *            0: 入金, それ以外: 出金
	 * @param cause
	 *            出金理由の番号
	 */
	public void setcashInventoryInputOutput(long amount, int type,
			int cause) {
		// In training mode the reserve and audit are not touched, but the slip is still printed.
		if (!settings.getBoolean("trainningMode")) {
			// 準備金に入金
			CashInventory cashinv = getChangeReserveCashInventory();
			if (type == 0) {
				cashinv.addInputCashSum(amount);
			} else {
				cashinv.addOutputCashSum(amount);
			}
			// The amount is narrowed to int for auditing and printing, so values beyond the int
			// range wrap.
			this.registerAuditing((int) amount, type, cause);
			dbHelper.getCashInventoryDao().update(cashinv);
		}
		// レシートの印字
		String name = this.getLoginStaff().getName();
		String causeString = "入金";
		if (type == 1) {
			List<KeyValue> cMasters = this.getKeyValues(4);
			// Cause numbers are 1-based positions in the key-value list with id 4. A cause of 0 or
			// one past the end throws.
			KeyValue temp = cMasters.get(cause - 1);
			causeString = temp.getValue();
		}
		printManager.printInOutCash(type, (int) amount, name, causeString);
	}

	/**
	 * 回収金額を準備金に記録し、伝票を印字します。
	 * 
	 * @param amount
	 *            金額
	 * @param type
	 *            1: 売上回収, それ以外: 全額回収
	 */
	public void setcashInventoryReturn(long amount, int type) {
		if (!settings.getBoolean("trainningMode")) {
			// 準備金を集計
			CashInventory cashinv = getChangeReserveCashInventory();
			cashinv.addReturnCashSum(amount);
			dbHelper.getCashInventoryDao().update(cashinv);
		}
		// レシートの印字
		String name = this.getLoginStaff().getName();
		String causeString = "全額回収";
		if (type == 1) {

			causeString = "売上回収";
		}
		printManager.printInOutCash(type, (int) amount, name, causeString);
	}

	public void setFormalReceiptIssued(Receipt receipt) {
		FormalReceipt fr = new FormalReceipt();
		fr.setReceiptNo(receipt.getReceiptNo());
		fr.setIssueDate(new Date());
		// Training-mode receipts are marked as already uploaded.
		if (settings.getBoolean("trainningMode")) {
			fr.setUploaded(true);
		}
		dbHelper.getFormalReceiptDao().create(fr);
	}
}
