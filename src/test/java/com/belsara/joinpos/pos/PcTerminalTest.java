/*
 * Runs the shared payment fixture on an app subclass that reports the RealBOM maker, with a
 * printer-class USB device attached and every bulk transfer to it recorded. One test checks that
 * the main screen reports the rear display driver error and that a cash receipt goes out over USB
 * and not to the LAN printer listener. The other starts with the LAN printer preference and
 * switches to USB through the printer settings screen. The shadow's static buffer is the only
 * record of USB output and is read through usb().
 */
package com.belsara.joinpos.pos;

import static com.belsara.joinpos.pos.TestShop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Parcelable;
import android.widget.RadioButton;

import com.belsara.joinpos.R;
import com.belsara.joinpos.pos.activity.MainActivity;
import com.belsara.joinpos.pos.activity.PaymentActivity;
import com.belsara.joinpos.pos.activity.SettingsPrinterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;

/** J1, J17, J30 on the PC-type terminal (SAP-6000): no rear display driver here, the register printer on USB. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PcTerminalTest.RealBom.class, shadows = PcTerminalTest.UsbPrinter.class)
public class PcTerminalTest extends PaymentFixture {

	/** The terminal: the host reports its maker before the application starts. */
	public static class RealBom extends PosApplication {
		@Override
		public void onCreate() {
			// The maker is set before super.onCreate, because the app checks the device during its
			// startup.
			ShadowBuild.setManufacturer("RealBOM");
			super.onCreate();
		}
	}

	/** The same terminal started with its printer set to LAN. */
	public static class RealBomOnLan extends RealBom {
		@Override
		public void onCreate() {
			// commit writes the preference at once, before super.onCreate reads it, so the app
			// starts in LAN mode.
			getSharedPreferences("prefs", MODE_PRIVATE).edit().putBoolean("notUsbPrinter", true).commit();
			super.onCreate();
		}
	}

	/** Keeps all the printer is sent (Robolectric's own shadow holds 1024 bytes a claim). */
	@Implements(UsbDeviceConnection.class)
	public static class UsbPrinter extends ShadowUsbDeviceConnection {
		static final ByteArrayOutputStream sent = new ByteArrayOutputStream();

		@Implementation
		protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
			// Print threads write while the test reads through usb(), so both sides hold the
			// buffer's lock.
			synchronized (sent) {
				sent.write(buffer, offset, length);
			}
			// Returning the full length tells the caller that every byte was sent.
			return length;
		}
	}

	/** A printer-class USB device with a bulk OUT endpoint, attached, its permission granted. */
	@Before
	public void attachUsbPrinter() {
		UsbInterface printer = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
		// Endpoint address 0x01 has the direction bit clear, which makes it a bulk OUT endpoint,
		// with 64-byte packets.
		printer.setEndpoints(new Parcelable[] {new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
		UsbConfiguration config = new UsbConfiguration(1, "", 0, 0);
		config.setInterfaces(new Parcelable[] {printer});
		UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "maker", "printer", "1.0",
				new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return "1";
					}
				});
		// The true flag grants permission for the device, so the app can open it without asking.
		shadowOf(PosApplication.getInstance().getSystemService(UsbManager.class)).addOrUpdateUsbDevice(device, true);
	}

	/** The app starts without the rear display's driver, the main menu takes the USB printer, a cash receipt prints on it. */
	@Test
	public void cashReceiptPrintsOnTheUsbPrinter() throws Exception {
		settings.putString("regiPrinterAddress", "");   // in USB mode no printer address is stored
		PosApplication.getInstance().initPrinters();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// No rear display driver is present in the test, so the version line reports
		// rearDispError1.
		assertTrue(text(main, R.id.tv_app_version).contains("RearDisp: rearDispError1"));
		PaymentActivity pay = pay(order("1", "1001", "2002"));
		keys(pay, "2000", "OK");
		until("payment to finish", pay::isFinishing);
		String no = receiptsToday().get(0).getReceiptNo();
		until(() -> "receipt on USB; got: " + usb(), () -> usb().contains(no) && usb().contains("982") && usb().contains("1,018") && usb().contains("\u001dVB"));
		assertEquals(0, printer.received().size());
	}

	/** Error path: the terminal started with its printer on LAN; the settings switch it to USB. */
	@Test
	@Config(application = RealBomOnLan.class)
	public void printerSwitchedFromLanToUsb() {
		System.setProperty("robolectric.useRealSpinnerSelection", "true");   // as SettingsTest
		SettingsPrinterActivity screen = Robolectric.buildActivity(SettingsPrinterActivity.class).setup().get();
		// Choosing USB restarts the settings screen, and the new instance must show USB checked.
		screen.findViewById(R.id.radio_usb).performClick();
		SettingsPrinterActivity again = next(screen, SettingsPrinterActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.radio_usb)).isChecked());
		// Starting the main screen makes the app take the USB printer, after which the register
		// printer's device address reads "USB".
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(PosApplication.getInstance().isConnectedUsbPrinter());
		assertEquals("USB", PosApplication.getInstance().getPrintManager().getRegiPrinter().getDevice().getIpAddress());
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	private static String usb() {
		synchronized (UsbPrinter.sent) {
			// Decodes everything sent over USB as Shift_JIS.
			return new String(UsbPrinter.sent.toByteArray(), SJIS);
		}
	}
}
