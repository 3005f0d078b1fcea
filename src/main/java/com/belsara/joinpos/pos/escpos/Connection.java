/*
 * Models a printer link as open, write and close, so EscPosPrinter can drive network and USB
 * printers in the same way.
 */
package com.belsara.joinpos.pos.escpos;

import java.io.IOException;

/**
 * A link to one printer. Nothing is opened when it is built: EscPosPrinter opens it in start and
 * closes it in end.
 */
public interface Connection {

    /** Opens the link, closing first any link left open by an earlier job. */
    void open() throws IOException;

    /**
     * Both implementations here throw IOException when no open has succeeded.
     */
    void write(byte[] data) throws IOException;

    void close() throws IOException;
}
