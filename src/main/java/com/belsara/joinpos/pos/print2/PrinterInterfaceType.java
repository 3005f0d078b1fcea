/*
 * Printer connection kinds, each with a fixed integer code: LAN 1, Bluetooth 2, USB 3.
 */
package com.belsara.joinpos.pos.print2;

public enum PrinterInterfaceType {
	LAN(1),
	BLUETOOTH(2),
	USB(3);

	int value;

	private PrinterInterfaceType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

}
