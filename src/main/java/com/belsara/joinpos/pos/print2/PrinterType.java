/*
 * Printer roles (register, ticket, hall slip, or both), each carrying the label returned by
 * getName.
 */
package com.belsara.joinpos.pos.print2;

public enum PrinterType {
	REGI("レジ"),
	TICKET("Ticket"),
	HALL("ホール伝票"),
	BOTH("Ticket, Hall両方");

	String name;

	private PrinterType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
