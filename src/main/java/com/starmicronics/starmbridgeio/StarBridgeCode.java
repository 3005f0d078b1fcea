/*
 * Gathers the integer result codes: zero for success and a distinct negative value for each
 * failure. The codes are grouped into general port errors, check errors, cash handling machine
 * response, process and parser errors, and a firmware error.
 */
package com.starmicronics.starmbridgeio;

public class StarBridgeCode {
    // Success
    public static final int SUCCESS = 0;

    // General error code
    public static final int TIMEOUT = -1;
    public static final int ALREADY_OPENED = -2;
    public static final int NOT_OPEN = -3;
    public static final int WRONG_PARAMETER = -4;
    public static final int OPEN_PORT_ERROR = -5;
    public static final int WRITE_PORT_ERROR = -6;
    public static final int READ_PORT_ERROR = -7;
    public static final int CLOSE_PORT_ERROR = -8;
    public static final int NOT_DISCOVERED_ERROR = -9;

    // Unknown error code
    public static final int UNKNOWN_ERROR = -99;

    // Check error code
    public static final int WRITE_CHECK_COM_BUSY_TIMEOUT = -20;
    public static final int WRITE_CHECK_COM_NOT_CONNECTED = -21;
    /**
     * Protected, unlike its neighbours, so only this package and subclasses can refer to it.
     */
    protected static final int WRITE_CHECK_COM_ERROR = -22;
    public static final int WRITE_CHECK_COM_UNKNOWN_ERROR = -24;
    public static final int WRITE_CHECK_COM_NO_RESPONSE = -25;
    protected static final int READ_CHECK_ERROR = -41;
    /**
     * waitForReadComplete closes the port and returns this code when its read check runs past the
     * time limit.
     */
    public static final int READ_CHECK_TIMEOUT = -40;

    // Cash Handling Machine error code
    public static final int CASH_HANDLING_MACHINE_RESPONSE_FORMAT_ERROR = -1000;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_ILLEGAL_EXIT = -1001;
    /**
     * The counting status poll loop treats this code like success and keeps polling, while any
     * other nonzero code ends the loop.
     */
    public static final int CASH_HANDLING_MACHINE_RESPONSE_NEAR_EMPTY = -1002;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_ILLEGAL_DATA = -1003;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_UNIT_OPEN = -1004;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_EXECUTING = -1005;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_DESPENDING = -1006;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_COUNTING = -1007;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_PAUSE_COUNTING = -1008;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_INOPERABLE = -1009;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_WAIT_TAKE_OUT = -1010;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_CASH_SHORTAGE_ON_DISPENSE = -1011;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_PENDING_CASH_ON_RECOUNT = -1012;

    // Process error code
    public static final int CASH_HANDLING_MACHINE_NOT_SUPPORTED_ERROR = -1200;

    // Parser error code
    public static final int CASH_HANDLING_MACHINE_READ_COUNTING_ERROR = -1101;
    public static final int CASH_HANDLING_MACHINE_RESPONSE_TIMEOUT = -1099;

    /**
     * A catch-all for cash handling machine failures, kept apart from the general UNKNOWN_ERROR of
     * -99.
     */
    public static final int CASH_HANDLING_MACHINE_UNKNOWN_ERROR = -1999;

    // Firmware is not supported
    public static final int FW_NOT_SUPPORTED_ERROR = -26;
}
