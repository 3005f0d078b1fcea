/*
 * Maps a numeric printer-type code to a PrinterType constant, and builds the matching PrintDevice
 * for a printer address and creation id.
 */
package com.belsara.joinpos.pos.print2;

import android.util.Log;

public class PrinterFactory {
	
    private static final String TAG = PrinterFactory.class.getSimpleName();
	
	public enum PrinterType {
		Bixolon(0),
		Dravalor(1),
		PosBank(2),
		SAM4S(3),
		Epson(6),
		Seiko(7);

		private int intValue;
		PrinterType(int intValue) {
			this.intValue = intValue;
		}
		public int getIntValue() {
			return intValue;
		}

		/**
		 * This is a linear search over the constants. Codes 4 and 5, and any other unmatched
		 * value, log a warning and return null.
		 */
		public static PrinterType valueOf(int intValue) {
			for (PrinterType value : PrinterType.values()) {
				if (value.getIntValue() == intValue) {
					return value;
				}
			}
			Log.w(TAG, "unknown intValue : " + intValue);
			return null;
		}
	};
	
	
	public static PrintDevice makeInstance(PrinterType type,String printerAddress,int createId){
		switch (type) {
		case Bixolon:
			return new BixolonPrinter(printerAddress,createId);
		case Dravalor:
			return new LKPrinter(printerAddress,createId);
		// Epson and Seiko share one device class.
		case Epson:
		case Seiko:
			return new EpsonPrinter(printerAddress,createId);
		// PosBank, SAM4S and any constant not named above get a PosBankPrinter.
		default:
			return new PosBankPrinter(printerAddress,createId);
		}
		
	}
}
