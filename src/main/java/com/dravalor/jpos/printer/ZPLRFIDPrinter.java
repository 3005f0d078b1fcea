package com.dravalor.jpos.printer;

import java.io.UnsupportedEncodingException;

/**
 * Class for printing command of ZPL printer supporting RFID
 *
 */
public class ZPLRFIDPrinter extends ZPLPrinter
{
    /**
     * Initialize RFID tag mode<br>
     * Sets power level or something before write data to RFID tag.<br>
     * It is important to execute this just before writing data to each tag<br>
     * @see #writeTag(String, boolean)
     */
    public void setupTagMode(){
        if (!startXA) {
            requestQueue.addRequest("^XA".getBytes());
        }
        // Always sent as one fixed setting string; it is framed on its own only when no label is
        // open.
        String str = "^RS,,,3,N^RR10^SZ2^JMA";
        requestQueue.addRequest(str.getBytes());

        if (!startXA) {
            requestQueue.addRequest("^XZ".getBytes());
        }
    }

    /**
     * Writes data to RFID tag<br>
     * The header bytes E1 10 {WordCount} 10 are sent before the data<br>
     *<br>
     * @see #setupTagMode()
     *
     * @param strData data (WITHOUT leading header)
     * @param indicate indicate value for serial number
     * @param increment increment value for serial number
     * @param lock whether to lock this tag
     */
    public void writeTagFormat(String strData, String indicate, String increment, boolean lock){
        // Word count rounds up to whole groups of 8 characters. Example: 20 characters gives 2
        // remaining 4, so the count is 3. The byte cast wraps for 2048 or more characters.
        int len = strData.length();
        int mod8Val = len%8;
        byte wordCount = (byte)(len/8);

        if(mod8Val>0) wordCount++;

        byte[] RFTag = {(byte)0xe1, 0x10, (byte)wordCount, 0x10 };
        StringBuffer buf = new StringBuffer();

        if(lock){
            buf.append("^RFL,A^FD");
        }
        else{
            buf.append("^RFW,A^FD");
        }
        // The prefix, then the four header bytes, then the data are queued as three requests, and
        // this order gives the field content.
        requestQueue.addRequest(buf.toString().getBytes());
        requestQueue.addRequest(RFTag);

        buf = new StringBuffer();
        buf.append(strData);
        if(indicate!=null &&increment!=null){
            buf.append("^SF");
            buf.append(indicate);
            buf.append(",");
            buf.append(increment);
        }
        buf.append("^FS");
        requestQueue.addRequest(buf.toString().getBytes());
    }

    /**
     * Writes ASCII data to RFID tag<br>
     * <br>
     * @see #setupTagMode()
     *
     * @param strData ASCII data
     * @param lock whether to lock this tag
     */
    public void writeTag(String strData, boolean lock){
        writeTagFormat(strData, null, null, lock);
    }

    /**
     * Writes hex data to RFID tag<br>
     * <br>
     * @see #setupTagMode()
     *
     * @param strData hex value(WITHOUT leading "E110{WordCount}00")
     * @param lock whether to lock this tag
     */
    public void writeHexTag(String strData, boolean lock){
        String wordCount;

        // Unlike writeTagFormat, this rounds down: 20 hex digits give a count of 2.
        int wc = strData.length()/8;
        wordCount = Integer.toHexString(wc);

        // Pads to two hex digits; counts of 256 or more produce three or more digits.
        if(wc<16){
            wordCount = "0" + wordCount;
        }

        StringBuffer buf = new StringBuffer();

        if(lock){
            buf.append("^RFL,H^FD");
        }
        else{
            buf.append("^RFW,H^FD");
        }
        buf.append("E110" + wordCount + "00").append(strData).append("^FS");
        requestQueue.addRequest(buf.toString().getBytes());
    }

    public void startTagPage(){
        startPage();
    }

    public void endTagPage(int qty) throws UnsupportedEncodingException {
        // Always one replicate, with the final flag set to Y.
        endPage(qty, 0, 1, "Y");
    }

    /**
     * Verification of RFID tag writing result<br>
     * Requests the RFID tag writing result.<br>
     * @see #readData(byte[] buffer)
     *
     */
    public void checkTAGWrite(){
        // Only queues the query; the reply has to be fetched afterwards with readData.
        byte[] rTagCheck = {0x1c, 0x56};
        requestQueue.addRequest(rTagCheck);
    }
}
