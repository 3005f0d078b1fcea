package com.dravalor.jpos.printer;

import android.graphics.Bitmap;

import com.dravalor.jpos.image.ImageLoader;
import com.dravalor.jpos.image.MobileImageConverter;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.PortMediator;
import com.dravalor.port.android.DeviceConnection;
import com.dravalor.port.android.USBPortConnection;
import com.dravalor.port.android.WiFiPortConnection;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class for printing command of ZPL printer
 */
public class ZPLPrinter
{
    private static final String defaultCharset = "ISO-8859-1";
    /**
     * Stays null when built with a charset-only constructor; readByteData then falls back to the
     * PortMediator input stream.
     */
    private DeviceConnection connection;
    private String charset;
    protected boolean startXA;
    /**
     * Commands are only queued here; any sending is done by the holder of the queue.
     */
    RequestQueue requestQueue;

    public ZPLPrinter() {
        this(defaultCharset);
    }

    /**
     * Constructor
     * @param charset character set
     */
    public ZPLPrinter(String charset) {
        this.charset = charset;
        // Without a connection, the shared singleton queue is used, so several instances add to
        // the same queue.
        requestQueue = RequestQueue.getInstance();
    }


    /**
     * Constructor
     * @param devconn DeviceConnection
     */
    public ZPLPrinter(DeviceConnection devconn) {
        this(defaultCharset, devconn);
    }

    /**
     * Constructor
     * @param charset character set
     * @param devconn DeviceConnection
     */
    public ZPLPrinter(String charset, DeviceConnection devconn) {
        this.charset = charset;
        this.requestQueue = devconn.getQueue();
        this.connection = devconn;
    }

    /**
     * Returns -1 for a connection type other than WiFi or USB, the same value a stream returns at
     * end of input.
     */
    protected int readByteData(byte[] buffer) throws IOException, InterruptedException{
        if(connection== null){
            return PortMediator.getInstance().getIs().read(buffer);
        }else{
            if(connection instanceof WiFiPortConnection){
                return connection.readData(buffer);
            }else if(connection instanceof USBPortConnection){
                return connection.readData(buffer);
            }
            return -1;
        }
    }

    /**
     * Starts page<br>
     * Sets printing start<br>
     * It should be called when label printing starts
     * @see #endPage(int)
     */
    public void startPage() { //设置打印开始
        requestQueue.addRequest("^XA".getBytes()); //ZPL语言标签打印指令
        // While startXA is true, the setting methods add their commands into the open label rather
        // than wrapping them in their own start and end pair.
        startXA = true;
    }

    /**
     * Ends page and sets printing quantity<br>
     * Sets printing end<br>
     * It should be called when label printing ends
     * @param qty label printing quantity
     * @see #startPage()
     */
    public void endPage(int qty) {
        endPage(qty, 0, 0, "N");
    }

    /**
     * Ends page and sets printing quantity<br>
     * Sets printing end<br>
     * It should be called when label printing ends
     * @param qty label printing quantity
     * @param pause pause after number of labels printed
     * @param replicates total number of replicates of the label
     * @param fullCut whether a cutter will be executed after entire quantity is printed
     */
    public void endPage(int qty, int pause, int replicates, String fullCut) { //结束标签打印指令
        // Example: endPage(2) queues "^PQ2,0,0,N" before the label end command.
        String pq = "^PQ" + qty + "," + pause + "," + replicates + "," + fullCut; //打印标签的数量指令
        requestQueue.addRequest(pq.getBytes()); //打印标签个数指令加入请求队列
        requestQueue.addRequest("^XZ".getBytes()); //ZPL语言结束标签指令
        startXA = false;
    }

    /**
     * Sets printing speed
     * @param speed printing speed(inch/s)
     */
    public void setSpeed(String speed) { //设置打印速度
        String spd = "^PR" + speed;
        // Outside an open label, the command is sent as a separate one-command label so that it is
        // still framed.
        if (!startXA) {
            requestQueue.addRequest("^XA".getBytes());
        }
        requestQueue.addRequest(spd.getBytes()); //加入一个请求
        if (!startXA) {
            requestQueue.addRequest("^XZ".getBytes());
        }
    }

    /**
     * Sets darkness<br>
     * @param darkness darkness
     */
    public void setDarkness(String darkness) { //设置深浅度
        String sd = "~SD" + darkness;
        if (!startXA) {
            requestQueue.addRequest("^XA".getBytes());
        }
        requestQueue.addRequest(sd.getBytes());
        if (!startXA) {
            requestQueue.addRequest("^XZ".getBytes());
        }
    }

    /**
     * Sets printer
     * @param po character orientation('N':normal orientation,'I':180deg)
     * @param mn 'N':normal printing,'M':mirrored image('Y' type printer only)
     * @param pw max number of pixel from left edge of label
     * @param ll length of the label(when label feeder is set)
     */
    public void setupPrinter(char po, char mn, int pw, int ll) {
        String standprintPO = "^PO" + po;
        String standprintMN = "^MN" + mn;
        String standprintPW = "^PW" + pw;
        String standprintLL = "^LL" + ll;

        if (!startXA) {
            requestQueue.addRequest("^XA".getBytes());
        }
        // All four settings go as one request, concatenated with no separator, for example
        // "^PON^MNN^PW576^LL400".
        requestQueue.addRequest((standprintPO + standprintMN + standprintPW + standprintLL).getBytes());
        if (!startXA) {
            requestQueue.addRequest("^XZ".getBytes());
        }
    }

    /**
     * Prints text<br>
     * Prints normal parameter text area.<br>
     * For advanced parameters, please use directCommand(String command)
     *
     * @see #directCommand(String command)
     *
     * @param font font type(0~9,A~Z)
     * @param orientation orientation(N:normal,R:90deg,I:180deg,B:270deg)
     * @param height height dot of a character
     * @param width width dot of a character
     * @param px print start position from x axis
     * @param py print start position from y axis
     * @param fieldData text to print
     * @param indicate serial number identification
     * @param increment how serial number increase
     * @throws UnsupportedEncodingException
     */
    public void printTextFormat(char font, char orientation, int height, int width, int px, int py,  String fieldData, String indicate, String increment) throws UnsupportedEncodingException {
        String fOrigin = "^FO" + px + "," + py; //ZPL语言设置打印区域开始点位置
        String AH = "^A" + font + orientation + "," + height + "," + width; //ZPL语言字体、大小设置   A-打印标签的字体代码  a-字体方向  h-字高
        String FD = "^FD" + fieldData; //ZPL语言打印字段的内容

        // The serial suffix is added only when both values are given; if only one is given it is
        // dropped.
        if (indicate != null && increment != null) {
            FD += "^SF" + indicate + "," + increment;
        }
        FD += "^FS";

        // Origin, font and field are queued as separate requests in that order; the font and field
        // apply at this origin.
        requestQueue.addRequest(fOrigin.getBytes(charset));
        requestQueue.addRequest(AH.getBytes(charset));
        requestQueue.addRequest(FD.getBytes(charset));
    }

    /**
     * Prints text<br>
     * Prints normal parameter text area.<br>
     * For advanced parameters, please use directCommand(String command)
     *
     * @see #directCommand(String command)
     *
     * @param thinFont thinner font
     * @param orientation orientation(N:normal, R:90deg, I:180deg, B:270deg)
     * @param height height dot of a character
     * @param width width dot of a character
     * @param px print start position from x axis
     * @param py print start position from y axis
     * @param fieldData text to print
     * @throws UnsupportedEncodingException
     */
    public void printText(char thinFont, char orientation, int height, int width, int px, int py,  String fieldData) throws UnsupportedEncodingException
    {
        printTextFormat(thinFont, orientation, height, width, px, py, fieldData, null, null);
    }

    /**
     * Sets module for Bar code
     * @param arg parameter
     */
    public void setBarcodeField(ArrayList<String> arg){
        StringBuffer param = new StringBuffer("^BY");
        // An empty or null list queues nothing, not even a bare "^BY".
        if(arg==null)return;
        Iterator<String> itr = arg.iterator();
        if(!itr.hasNext())return;
        param.append(itr.next());
        while(itr.hasNext()){
            param.append(',');
            param.append(itr.next());
        }
        requestQueue.addRequest(param.toString().getBytes());
    }

    /**
     * Prints barcode
     * @param barcodeCmd command
     * @param arg parameter
     * @param px print start position from x axis
     * @param py print start position from y axis
     * @param barcodeData barcode data to print
     * @throws UnsupportedEncodingException
     */
    public void printBarcode(String barcodeCmd, ArrayList<String> arg, int px, int py, String barcodeData) throws UnsupportedEncodingException{
        StringBuffer param = new StringBuffer();
        param.append("^FO" + px + "," + py);
        param.append(barcodeCmd);
        if(arg!=null){
            Iterator<String> itr = arg.iterator();
            // An empty, non-null list returns without queueing the barcode at all, while a null
            // list still prints it with no parameters.
            if(!itr.hasNext())return;
            param.append(itr.next());
            while(itr.hasNext()){
                param.append(',');
                param.append(itr.next());
            }
        }
        param.append("^FD").append(barcodeData).append("^FS");
        // Only barcode commands and data are encoded with the configured charset; the setting and
        // shape commands use the platform default.
        requestQueue.addRequest(param.toString().getBytes(charset));
    }

    /**
     * Prints image.<br>
     * Prints image as bit map in normal orientation without resizing.<br>
     *
     * @param filename image file name
     * @param px print start position from x axis
     * @param py print start position from y axis
     * @throws IOException
     */
    public void printImage(String filename, int px, int py) throws IOException {
        String fOrigin ="^FO" + px + "," + py;

        ImageLoader ctrl = new ImageLoader();
        MobileImageConverter mobileImage = new MobileImageConverter();

        int[][] imageArr = ctrl.imageLoad(filename);
        // imageArr.length is used as the width. Example: a 200 by 100 array gives 200*100/8 = 2500
        // bytes, sent as both total and data count. Integer division drops the remainder when the
        // product is not a multiple of 8.
        int pngSize = (imageArr.length * imageArr[0].length)/8;
        int byteWidth =  mobileImage.getByteWidth(imageArr.length);
        byte[] bitImage = mobileImage.convertBitImage(imageArr, ctrl.getThresHoldValue());
        String GF = "^GFB," + pngSize + "," + pngSize + "," + byteWidth + ",";

        requestQueue.addRequest(fOrigin.getBytes(charset));
        requestQueue.addRequest(GF.getBytes(charset));
        // Raw bitmap bytes follow the header with nothing between them, so the header must end in
        // its trailing comma.
        requestQueue.addRequest(bitImage);
    }

    /**
     * Prints image.<br>
     * Prints image as bit map in normal orientation without resizing.<br>
     *
     * @param bm bitmap image
     * @param px print start position from x axis
     * @param py print start position from y axis
     * @throws IOException
     */
    public void printImage(Bitmap bm, int px, int py) throws IOException {
        String fOrigin = "^FO" + px + "," + py;

        ImageLoader ctrl = new ImageLoader();
        MobileImageConverter mobileImage = new MobileImageConverter();

        int[][] imageArr = ctrl.getByteArray(bm);
        int pngSize = (imageArr.length * imageArr[0].length)/8;
        int byteWidth =  mobileImage.getByteWidth(imageArr.length);
        byte[] bitImage = mobileImage.convertBitImage(imageArr, ctrl.getThresHoldValue());
        String GF = "^GFB," + pngSize + "," + pngSize + "," + byteWidth + ",";

        requestQueue.addRequest(fOrigin.getBytes(charset));
        requestQueue.addRequest(GF.getBytes(charset));
        requestQueue.addRequest(bitImage);
    }

    /**
     * Prints diagonal line.<br>
     *
     * @param startPosX X axis position to start to draw diagonal line
     * @param startPosY Y axis position to start to draw diagonal line
     * @param width width of line
     * @param height height of line
     * @param thickness thickness of line
     * @param color color of line('B':black, 'W':white)
     * @param orientation orientation of line('R':right to left, 'L':left to right)
     */
    public void printDiagonalLine(int startPosX, int startPosY, int width, int height, int thickness, char color, char orientation){
        String gd = "^GD" + width + "," + height + "," + thickness + "," + color + "," + orientation;
        requestQueue.addRequest(("^FO" + startPosX + "," + startPosY).getBytes());
        requestQueue.addRequest(gd.getBytes());
    }

    /**
     * Prints circle.<br>
     *
     * @param startPosX X axis position to start to draw circle
     * @param startPosY in the order of Y axis position to start to draw circle
     * @param diameter diameter of circle
     * @param thickness thickness of circle line
     * @param color color of circle line
     */
    public void printCircle(int startPosX, int startPosY, int diameter, int thickness, char color){
        String gd = "^GC" + diameter + "," + thickness + "," + color;
        requestQueue.addRequest(("^FO" + startPosX + "," + startPosY).getBytes());
        requestQueue.addRequest(gd.getBytes());
    }

    /**
     * Prints ellipse.<br>
     *
     * @param startPosX X axis position to start to draw ellipse
     * @param startPosY Y axis position to start to draw ellipse
     * @param width width of ellipse
     * @param height height of ellipse
     * @param thickness thickness of ellipse line
     * @param color color of ellipse line
     */
    public void printEllipse(int startPosX, int startPosY, int width, int height, int thickness, char color){
        String gd = "^GE" + width + "," + height + "," + thickness + "," + color;
        requestQueue.addRequest(("^FO" + startPosX + "," + startPosY).getBytes());
        requestQueue.addRequest(gd.getBytes());
    }

    /**
     * Prints rectangle.<br>
     *
     * @param startPosX X axis position to start to draw square
     * @param startPosY Y axis position to start to draw square
     * @param width width of square
     * @param height height of square
     * @param thickness thickness of line
     * @param color color of line
     * @param roundness rounding(0:normal rectangular shape, 8:diagonal rounding)
     */
    public void printRectangle(int startPosX, int startPosY, int width, int height, int thickness, char color, int roundness){
        String gd = "^GB" + width + "," + height + "," + thickness + "," + color + "," + roundness;
        requestQueue.addRequest(("^FO" + startPosX + "," + startPosY).getBytes());
        requestQueue.addRequest(gd.getBytes());
    }

    /**
     * Prints PDF417.<br>
     *
     * @param startPosX X axis position to start to draw PDF417
     * @param startPosY Y axis position to start to draw PDF417
     * @param rotation orientation of PDF417(Normal:'N', 180deg:'I')
     * @param rowHeight height of PDF417(dot)
     * @param securityLV security level
     * @param columns number of columns
     * @param truncate truncate mode
     * @param barcodeData barcode data
     * @throws UnsupportedEncodingException
     */
    public void printPDF417(int startPosX, int startPosY, char rotation, int rowHeight, int securityLV, int columns, char truncate, String barcodeData) throws UnsupportedEncodingException{
        ArrayList<String> param = new ArrayList<String>();
        // The empty second entry keeps its place, so the comma list is "N,,height,...".
        param.add(new Character(rotation).toString());
        param.add("");
        param.add(Integer.toString(rowHeight));
        param.add(Integer.toString(securityLV));
        param.add(Integer.toString(columns));
        param.add(new Character(truncate).toString());

        printBarcode("^B7", param, startPosX, startPosY, barcodeData);
    }

    /**
     * Prints QRCode.<br>
     *
     * @param startPosX X axis position to start to draw QRCode
     * @param startPosY Y axis position to start to draw QRCode
     * @param model Model number(1 or 2)
     * @param size Magnification about 1 to 10
     * @param errorLevel error correction level
     * @param barcodeData barcode data
     * @throws UnsupportedEncodingException
     */
    public void printQRCode(int startPosX, int startPosY, int model, int size, char errorLevel, String barcodeData) throws UnsupportedEncodingException{
        ArrayList<String> param = new ArrayList<String>();
        // The orientation is fixed to N; the parameter list gives no way to rotate.
        param.add("N");
        param.add(Integer.toString(model));
        param.add(Integer.toString(size));
        param.add(new Character(errorLevel).toString());

        printBarcode("^BQ", param, startPosX, startPosY, barcodeData);
    }

    /**
     * Prints Data Matrix.<br>
     *
     * @param startPosX X axis position to start to draw Data Matrix
     * @param startPosY Y axis position to start to draw Data Matrix
     * @param rotation orientation of Data Matrix(Normal:'N', 180deg:'I')
     * @param size size of a cell(dot)
     * @param quality cell type
     * @param columns number of columns
     * @param barcodeData barcode data
     * @throws UnsupportedEncodingException
     */
    public void printDataMatrix(int startPosX, int startPosY, char rotation, int size, int quality, int columns, String barcodeData) throws UnsupportedEncodingException{
        ArrayList<String> param = new ArrayList<String>();
        param.add(new Character(rotation).toString());
        // The empty entry keeps its place so that size stays the third parameter.
        param.add("");
        param.add(Integer.toString(size));
        param.add(Integer.toString(quality));
        param.add(Integer.toString(columns));

        printBarcode("^BX", param, startPosX, startPosY, barcodeData);
    }

    /**
     * Sends command directly<br>
     * Sends a string of ZPL command directly<br>
     * Requires to use it at its own risk.<br>
     *
     * @param command ZPL command to print
     * @throws UnsupportedEncodingException
     */
    public void directCommand(String command) throws UnsupportedEncodingException {
        // Sent as given, with no framing and no check on startXA.
        requestQueue.addRequest(command.getBytes(charset));
    }

    /**
     * Reads data from port and returns the number of read bytes<br>
     *
     * @param buffer data to read(byte array)
     * @throws IOException
     * @throws InterruptedException
     */
    public int readData(byte[] buffer) throws IOException, InterruptedException{
        return readByteData(buffer);
    }
}
