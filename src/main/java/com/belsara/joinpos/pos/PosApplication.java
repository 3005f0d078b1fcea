/*
 * Application object that builds the POS's shared services at startup and hands them out through
 * getters. onCreate stores the instance, takes a Wi-Fi lock and calls initialize. initialize loads
 * settings and the database helper, then builds the master, image and print managers, wires
 * printers, and creates the order system, cloud service, order service and two scheduled tasks in
 * that order, because later steps take earlier objects as arguments or query them. initPrinters
 * maps settings and stored printer rows onto register, kitchen, hall and group printers, sharing
 * one device per address. Other methods manage the cash changer connection, a serial port, the USB
 * adapter and a reachability probe.
 */
package com.belsara.joinpos.pos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.belsara.joinpos.pos.beans.Printer;
import com.belsara.joinpos.pos.bl.MasterManager;
import com.belsara.joinpos.pos.bl.OrderSystem;
import com.belsara.joinpos.pos.cloud.PosCloudService;
import com.belsara.joinpos.pos.cloud.SendCmdHistoryRunnable;
import com.belsara.joinpos.pos.cloud.UploadExecutor;
import com.belsara.joinpos.pos.cloud.UploadRunnable;
import com.belsara.joinpos.pos.commons.Settings;
import com.belsara.joinpos.pos.escpos.USBAdapter;
import com.belsara.joinpos.pos.persistence.DatabaseHelper;
import com.belsara.joinpos.pos.print2.PosPrinter;
import com.belsara.joinpos.pos.print2.PrintDevice;
import com.belsara.joinpos.pos.print2.PrintManager2;
import com.belsara.joinpos.pos.print2.PrinterFactory;
import com.belsara.joinpos.pos.print2.TsurisenkiManager;
import com.belsara.joinpos.pos.server.OrderService;
import com.belsara.joinpos.pos.utils.ImageManager;
import com.lanritor.uart_x86;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PosApplication extends Application {
	private final static String TAG = "PosApplication";

	private static PosApplication mInstance;

	private String appVersion;
	
	private MasterManager masterManager;
	private OrderSystem orderSystem;
	private Settings settings;
	private DatabaseHelper dbHelper;
	private PosCloudService cloudService;
	private PrintManager2 printManager;
	private USBAdapter usbAdapter;
	private boolean isConnectedUsbPrinter = false;
	
	// uart
	private uart_x86 mSerialPort = null;
	
	private TsurisenkiManager tsurisenkiManager = null;
	private boolean initTsurisenkiFlag = false;
	private ImageManager imageManager;

	private Object httpLock = new Object();
	
	/**
	 * killApp finishes every activity in this list; this class never adds to it, so callers
	 * maintain it through getActivityList.
	 */
	ArrayList<Activity> activityList = new ArrayList<>();

	/**
	 * Kept so that a later init call can cancel the previous schedule before starting another.
	 */
	ScheduledFuture<?> uploadTask;
	ScheduledFuture<?> sendCmdHistoryTask;
	
	private WifiManager.WifiLock wifiLock;

	/**
	 * Before onCreate runs, this builds a fresh object on which initialize has not run, so its
	 * service getters return null.
	 */
	public static PosApplication getInstance() {
		if (mInstance == null) {
			mInstance = new PosApplication();
		}
		return mInstance;
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate()");
		super.onCreate();
		// Set before initialize, so getInstance returns this object from then on.
		mInstance = this;
		
		// keep wifi awake while the app is running
	    WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
	    wifiLock = wm.createWifiLock("pos wifilock");
	    // Held until onTerminate releases it.
	    wifiLock.acquire();
	    
		initialize();
		// Cleared after initialize; the cash changer connects later through initTsurisenki, not
		// during startup.
		initTsurisenkiFlag = false;		
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		wifiLock.release();
	}
	
	
	public void killApp() {
        for(Activity activity : activityList) {
            activity.finish();
        }
        // Each listed activity is finished first, then the process exits with status 0.
        System.exit(0);
    }
	
	public void initialize() {
		// Load app version
		setAppVersion();

		// Load settings
		settings = new Settings(this);
		// Defaults are written before any later step reads settings.
		settings.initDefaultValues();
		
		// Load database
		dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		masterManager = new MasterManager(dbHelper, settings, this.getApplicationContext());

		imageManager = new ImageManager(this);

		printManager = new PrintManager2(this.getApplicationContext());
		// Needs printManager and dbHelper to be set first, because it queries the printer table
		// and fills the manager.
		initPrinters();
		int autoCashDrawer = settings.getInt("autoCashDrawer", 0);
		// The manager is built only for modes 1 and 2; initTsurisenki makes the same check and
		// builds one if it is still missing.
		if (autoCashDrawer == 1 || autoCashDrawer == 2) {
			this.tsurisenkiManager = new TsurisenkiManager(this.getApplicationContext());
		}

		orderSystem = new OrderSystem(dbHelper, settings, printManager, imageManager, this.getApplicationContext());

		// Load Cloud service info
		if (cloudService == null) {
			cloudService = new PosCloudService(this, settings.getString("cloud_host", ""), settings.getString("customerUrl", ""), settings.getString("login_host_url", ""));
		}
		
		startOrderService();
		
		// for SAP-6000 POS with USB printer
		if (Build.MANUFACTURER.equals("RealBOM")) {
			orderSystem.setPcTypeSap6000();
			
			// set USB adapter
			boolean notUsbPrinter = settings.getBoolean("notUsbPrinter");
			if (!notUsbPrinter) {
				usbAdapter = new USBAdapter();
				usbAdapter.registUsbReceiver(this);
			}
			
			// load serial port library
			try {
		         System.loadLibrary("serial_port_sam4s");
		    }
		    catch(Exception | UnsatisfiedLinkError e) {
		    	orderSystem.setRearDisable(true);
		    }
	    }
		
		// Runs after orderSystem exists, because both schedulers check its terminal role.
		initUploadThread();
		initSendCmdHistoryThread();
	}
	
	public void startOrderService() {
		Log.d(TAG, "stoping Order Service...");
		// Stopping first makes a repeat call restart the service with current settings;
		// stopService returns false when nothing was running, so this error is also logged on a
		// first start.
		if (!stopService(new Intent(this, OrderService.class))) {
			Log.e(TAG, "Order Service is not stopping.");
		}
		
		if (settings.getBoolean("order_server")) {
			Log.d(TAG, "starting Order Service...");
			// startService returns null when the service cannot be found.
			if (startService(new Intent(this, OrderService.class)) == null) {
				Log.e(TAG, "Order Service is not running.");
			}
		} else {
			Log.i(TAG, "Order Service is not allowed.");
		}
	}
	
	public void setAppVersion() {
		try {
			this.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.appVersion = "Unknown";
		}
	}

	public String getAppVersion() {
		return appVersion;
	}
	
	public OrderSystem getOrderSystem() {
		return orderSystem;
	}

	public MasterManager getMasterManager() {
		return masterManager;
	}

	public Object getHttpLock() {
		return httpLock;
	}

	public Settings getSettings() {
		return settings;
	}

	public DatabaseHelper getDbHelper() {
		return dbHelper;
	}

	public PosCloudService getCloudService() {
		return cloudService;
	}
	
	public PrintManager2 getPrintManager() {
		return printManager;
	}

	public USBAdapter getUsbAdapter() {
		return usbAdapter;
	}
	
	public boolean isConnectedUsbPrinter() {
		return isConnectedUsbPrinter;
	}

	public void setConnectedUsbPrinter(boolean isConnectedUsbPrinter) {
		this.isConnectedUsbPrinter = isConnectedUsbPrinter;
	}

	public TsurisenkiManager getTsurisenkiManager() {
		return this.tsurisenkiManager;
	}
	
	public ImageManager getImageManager() {
		return imageManager;
	}
	
	public ArrayList<Activity> getActivityList() {
		return this.activityList;
	}

	/**
	 * The devices map keys PrintDevice objects by address, so a register printer and kitchen
	 * printers on the same IP share one device; every device uses port 9100.
	 */
	public void initPrinters() {
		List<PosPrinter> kitchenPrinters = new ArrayList<>();
		Map<String, PrintDevice> devices = new HashMap<>();
		PrinterFactory.PrinterType type = PrinterFactory.PrinterType.valueOf(settings.getInt("printer_model", 0));
		PrintDevice tmpDevice;

		String regiPrinterAddress = settings.getString("regiPrinterAddress", "");
		if (regiPrinterAddress != null && !regiPrinterAddress.isEmpty()) {
			if (!devices.containsKey(regiPrinterAddress)) {
				tmpDevice = PrinterFactory.makeInstance(type, regiPrinterAddress, 9100);
				devices.put(regiPrinterAddress, tmpDevice);
			}
			tmpDevice = devices.get(regiPrinterAddress);
			tmpDevice.setHasLogoImage(settings.getBoolean("printReceiptLogo"));
			printManager.setRegiPrinter(new PosPrinter("1", "レジ", tmpDevice));

			printManager.setPrintReceipt(true);
			// Receipts print unless printReceipt is explicitly 0; with no register printer address
			// they are off until a USB printer connects (USBAdapter.connect turns them on the same way).
			if (settings.getInt("printReceipt", 1) == 0) {
				printManager.setPrintReceipt(false);
			} else {
				printManager.setPrintReceipt(true);
			}
		} else {
			printManager.setPrintReceipt(false);
		}

		List<Printer> printerList = dbHelper.getPrinterDao().queryForAll();
		PosPrinter kitchenPrinter;
		for (Printer printer : printerList) {
			// printers 1, 8 and 9 are not kitchen printers
			if (printer.getId() == 1 ||
				printer.getId() == 8 ||
				printer.getId() == 9
			) {
				continue;
			}

			String ipAddress = printer.getIpAddress();
			if (ipAddress != null && !ipAddress.isEmpty()) {
				if (!devices.containsKey(ipAddress)) {
					tmpDevice = PrinterFactory.makeInstance(type, ipAddress, 9100);
					devices.put(ipAddress, tmpDevice);
				}

				// An existing PosPrinter with this number is reused, so only its device and ticket
				// flags are replaced and its other state stays.
				kitchenPrinter = printManager.getPrinterByNo(printer.getPrinterNo());
				if (kitchenPrinter != null) {
					kitchenPrinter.setDevice(devices.get(ipAddress));
				} else {
					kitchenPrinter = new PosPrinter(printer.getPrinterNo(), printer.getName(), devices.get(ipAddress));
				}
				kitchenPrinter.setTicketGrouping(printer.getTicketGrouping());
				kitchenPrinter.setTicketAllPrint(printer.getTicketAllPrint());
				kitchenPrinter.setTicketFoodAllPrint(printer.getTicketFoodAllPrint());

				// Rows with an empty IP address never reach this list, so they get no kitchen
				// printer.
				kitchenPrinters.add(kitchenPrinter);
			}
		}
		printManager.setKitchenPrinters(kitchenPrinters);
		// Reset first so that a hall printer from an earlier call cannot survive when no match is
		// found.
		printManager.setHallSlicPrinter(null);
		int printHall = settings.getInt("printHall", 0);
		printManager.setHallPrinterNo(printHall);
		switch (printHall) {
			case 0:
				break;
			case 1:
				printManager.setHallSlicPrinter(printManager.getRegiPrinter());
				break;
			// Any other value picks the kitchen printer with that number, e.g. printHall 3 picks
			// printer "3"; with no match the hall printer stays null, and a non-numeric printer
			// number makes parseInt throw NumberFormatException.
			default:
				for (PosPrinter kp : kitchenPrinters) {
					if (printHall == Integer.parseInt(kp.getPrinterNo())) {
						printManager.setHallSlicPrinter(kp);
						break;
					}
				}
				break;
		}

		Map<String, PosPrinter> groupPrinter = new HashMap<>();
		String printGroup;
		// Covers groups 1 to 5; an unset printGroupN falls back to printer "2", so an empty setup
		// sends every group to kitchen printer 2 if it exists.
		for (int i = 1; i < 6; i++) {
			printGroup = settings.getString("printGroup" + String.valueOf(i), "2");
			for (PosPrinter kp : kitchenPrinters) {
				if (printGroup.equals(kp.getPrinterNo())) {
					groupPrinter.put(String.valueOf(i), kp);
					break;
				}
			}
			// Stores an explicit null so that all five keys are always present in the map.
			if (groupPrinter.get(String.valueOf(i)) == null) {
				groupPrinter.put(String.valueOf(i), null);
			}
		}
		printManager.setGroupPrinters(groupPrinter);
	}

	public void initTsurisenki() {
		// Returns early when already connected, when the mode is not 1 or 2, or when no IP is set.
		if (initTsurisenkiFlag) {
			Log.d(TAG, "tsurisenki initTsurisenki() already open");
			return;
		}
		int tsurisenki = settings.getInt("autoCashDrawer", 0);
		if (tsurisenki != 1 && tsurisenki != 2) return;

		String ip = settings.getString("tsurisenkiIp", "");
		if (ip == null || ip.isEmpty()) return;

		if (this.tsurisenkiManager == null) {
			this.tsurisenkiManager = new TsurisenkiManager(this.getApplicationContext());
		}
		this.tsurisenkiManager.open(ip, tsurisenki, (returnCode, message) -> {
			Log.i(TAG, "tsurisenki open() : " + message);

			// When the manager replies with its message asking to disconnect first, the port is
			// closed and opened again; any other first reply marks the connection as initialised,
			// whatever the code.
			if ("先に切断してください".equals(message)) {
				this.tsurisenkiManager.close((closeCode, closeMessage) -> {
					if ("0 closePort".equals(closeMessage)) {
						this.tsurisenkiManager.open(ip, tsurisenki, (openCode, openMessage) -> {
							Log.i(TAG, "tsurisenki open() : " + openMessage);
							// On the retry, only codes 0 and -1002 set the flag; any other code
							// leaves it false so a later call tries again.
							if (openCode == 0 || openCode == -1002) {
								this.initTsurisenkiFlag = true;
							}
						});
					}
				});
			} else {
				this.initTsurisenkiFlag = true;
			}
		});
		// Blocks the caller for 3 seconds in total after open is issued; the flag may still be
		// false on return if the callbacks have not run yet.
		SystemClock.sleep(1000L);
		SystemClock.sleep(1000L);
		SystemClock.sleep(1000L);
	}

	public void initUploadThread() {
		Log.d(TAG, "initUploadThread()");

		if (uploadTask != null) {
			Log.i(TAG, "existing upload task cancel...");
			// Cancelled before the setting checks, so turning uploads off stops the old schedule;
			// cancel(false) lets a pass that is already running finish.
			uploadTask.cancel(false);
		}

		if (!settings.getBoolean("upload_sales_data")) {
			Log.i(TAG, "upload sales data is not allowed.");
			return;
		}

		if (settings.getBoolean("up_stop")) {
			Log.i(TAG, "upload sales data is not allowed.");
			return;
		}

		if (orderSystem.isSlaveRegi()) {
			Log.i(TAG, "SlaveRegi is not allowed.");
			return;
		}

		// Uploads run every 10 minutes, or every minute when web ordering is on; the first run
		// waits one full period.
		long period = 10L;
		if (settings.getBoolean("webOrderUse")) {
			period = 1L;
		}

		Log.i(TAG, "scheduling upload task...");
		uploadTask = UploadExecutor.getInstance().scheduleAtFixedRate(new UploadRunnable(this), period, period, TimeUnit.MINUTES);
	}

	public void initSendCmdHistoryThread() {
		// メイン端末のみ：他端末にCMD送信
		if (!orderSystem.isClientSeverMainRegi()) {
			return;
		}
		Log.d(TAG, "initSendCmdHistoryThread() for MainRegi");
		
		if (sendCmdHistoryTask != null) {
			Log.i(TAG, "existing sendCmdHistoryTask cancel...");
			sendCmdHistoryTask.cancel(false);
		}

		// Runs every 10 seconds, with the first run after 10 seconds.
		sendCmdHistoryTask = UploadExecutor.getInstance().scheduleAtFixedRate(new SendCmdHistoryRunnable(this), 10, 10, TimeUnit.SECONDS);
	}
	
	public void incrementMasterVersion() {
		long masterVersion = settings.getLong("masterVersion", 0L);
		// Normally adds 1, but when imageupdate is positive the second write replaces it, e.g. 5
		// becomes 106 instead of 6.
		settings.putLong("masterVersion", masterVersion + 1L);
		
		if (settings.getInt("imageupdate", 0) > 0) {
			settings.putLong("masterVersion", masterVersion + 101L);
		}
	}
	
	public uart_x86 getSerialPort() throws SecurityException {
        // Opened once and cached; closeSerialPort clears the cache so the next call opens the port
        // again.
        if (mSerialPort == null) {
            mSerialPort = new uart_x86();
            mSerialPort.config(2, 9600, 8, 1, 0, 0);
            
            try {
            	mSerialPort.openFD(2);
            } catch(Exception e) {
            	e.printStackTrace();
            	return null;
            }
        }

        return mSerialPort;
    }
	
	public void closeSerialPort() {
		if (mSerialPort != null) {
			mSerialPort.close(2);
			mSerialPort = null;
		}
		
	}
	
	public void resetUSBAdapter(int isUSBConnect){
	    // Only 1 builds a new adapter and registers its receiver; any other value drops the
	    // reference.
	    if(isUSBConnect == 1){
	        usbAdapter = new USBAdapter();
	        usbAdapter.registUsbReceiver(this);
	    }else{
	        usbAdapter = null;
	    }
    }
	
	 /**
	  * Checks reachability with a TCP connect to a public DNS server on port 53 with a 1.5 second
	  * timeout, and blocks the calling thread while it waits. The settings onlineCheckHost and
	  * onlineCheckPort can name another address.
	  */
	 public boolean isOnline() {
         try {
             Socket s = new Socket();
             s.connect(new InetSocketAddress(settings.getString(Settings.KEY_ONLINE_CHECK_HOST, "8.8.8.8"),
                     settings.getInt(Settings.KEY_ONLINE_CHECK_PORT, 53)), 1500);
             s.close();
             return true;
         } catch (IOException e) {
             // Any IOException, including a timeout or a refused connection, counts as offline.
             return false;
         }
     }

	 /**
	  * Set only by the callbacks in initTsurisenki and cleared in onCreate.
	  */
	 public boolean isInitTsurisenki() {
		return initTsurisenkiFlag;
	}
}
