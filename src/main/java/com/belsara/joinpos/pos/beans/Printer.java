/*
 * Persisted printer definition holding its number, name, two IP addresses, usage text, port,
 * printer type and ticket printing flags. The full constructor turns a numeric type code into a
 * PrinterType and sets the port to 9100, while the no-argument constructor serves ORMLite loading.
 * Most fields have plain accessors; ticketFoodAllPrint can only be read.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belsara.joinpos.pos.print2.PrinterType;

@DatabaseTable(tableName = "printers")
public class Printer {

	/**
	 * Port assigned by the full constructor; an instance built with the no-argument constructor
	 * keeps 0 until setPort or a row load sets it.
	 */
	private static final int DEFAULT_PORT = 9100;

    @DatabaseField(generatedId=true)
    private int id;
	@DatabaseField
	private String printerNo;
	@DatabaseField
	private String name;
	@DatabaseField
	private String ipAddress;
	@DatabaseField
	private String detourIpAddress;
	@DatabaseField
	private String usage;
	@DatabaseField
	private int port;
	/**
	 * Stored as the enum's ordinal, so reordering the PrinterType constants would change what
	 * existing rows mean.
	 */
	@DatabaseField(dataType = DataType.ENUM_INTEGER)
    private PrinterType printerType;
    @DatabaseField
    private String deviceName;

	@DatabaseField
	private boolean ticketAllPrint;
	@DatabaseField
    private boolean ticketGrouping;

    @DatabaseField
    private boolean ticketFoodAllPrint;

	public Printer() {
    }

    /**
     * Codes 0 and 1 map to TICKET, 2 and 3 to HALL, and 4 to BOTH; any other code leaves
     * printerType null.
     */
    public Printer(String printerNo, String name, String ipAddress, String detourIpAddress, String usage, int printerTypeCode) {
        super();
        this.printerNo = printerNo;
        this.name = name;
        this.ipAddress = ipAddress;
        this.detourIpAddress = detourIpAddress;
        this.usage = usage;
        this.port = DEFAULT_PORT;
        switch(printerTypeCode){
        case 1:
        case 0:
            printerType = PrinterType.TICKET;
            break;
        case 3:
        case 2:
            printerType = PrinterType.HALL;
            break;
        case 4:
            printerType = PrinterType.BOTH;
            break;
        }
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrinterNo() {
        return printerNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress){
        this.ipAddress = ipAddress;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public PrinterType getPrinterType() {
        return printerType;
    }

    public void setPrinterType(PrinterType printerType) {
        this.printerType = printerType;
    }

    public boolean getTicketGrouping() { return ticketGrouping; }

    public void setTicketGrouping( boolean b ) { this.ticketGrouping = b; }

    public boolean getTicketAllPrint() { return ticketAllPrint; }

    public void setTicketAllPrint( boolean b ) { this.ticketAllPrint = b; }

    /**
     * Read-only accessor; the value comes only from the database row.
     */
    public boolean getTicketFoodAllPrint() { return ticketFoodAllPrint; }
}
