/*
 * Extends PosPrinter so that every overridden call does nothing: the printer number and name read
 * as an empty string, the device reads as null, and the setters, printReady, openDrawer and
 * printTableMoveTicket ignore their arguments.
 */
package com.belsara.joinpos.pos.print2;

import com.belsara.joinpos.pos.beans.TableMoveTicket;

public class NullPrinter extends PosPrinter {
    private static final String EMPTY = "";

    public NullPrinter() {
        // All three superclass arguments are null; the overridden getters below return fixed
        // values instead of anything the superclass keeps.
        super(null, null, null);
    }

    @Override
    public String getPrinterNo() {
        return EMPTY;
    }

    @Override
    public void setPrinterNo(String printerNo) {
    }

    @Override
    public void printReady() {
    }

    @Override
    public String getName() {
        return EMPTY;
    }

    @Override
    public void setName(String name) {
    }

    @Override
    public PrintDevice getDevice() {
        return null;
    }

    @Override
    public void setDevice(PrintDevice device) {

    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void printTableMoveTicket(TableMoveTicket ticket, boolean reprint) {
    }

}
