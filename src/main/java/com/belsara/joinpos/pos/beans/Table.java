/*
 * Models a seat table stored by ORMLite in "tables": its customer, group, state code, layout
 * position, floor, usage, optional master table and a short code with a flag for whether it has
 * been sent. setCurrentState is the central transition: states 0 and 5 free the table, and 5 also
 * stamps cleanupTime so that checkCleanupTimeOver can measure elapsed minutes. Each way of
 * assigning a code clears isSendQRcode until setUploaded marks it sent again. totalSum and
 * lastOrderTime exist only in memory and are cleared together by clearTotalSumTime.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.UUID;

@DatabaseTable(tableName = "tables")
public class Table {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String tableNo;

    /**
     * A null customer is what isEmpty reports as a free table.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Customer customer;

    @DatabaseField(defaultValue = "1")
    private String groupNo;

    @DatabaseField(defaultValue = "0")
    private int currentState;

    @DatabaseField
    private boolean isMiddlePay;

    /**
     * Points at another Table row, which ORMLite loads automatically on query; it is cleared
     * whenever the table is freed.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Table masterTable;

    /* DBには保存しない */
    private long totalSum;
    /**
     * Also held only in memory; clearTotalSumTime resets it to null together with totalSum.
     */
    private Date lastOrderTime;

    @DatabaseField
    private int type;

    @DatabaseField
    private int x;

    @DatabaseField
    private int y;

    @DatabaseField
    private Date cleanupTime;

    @DatabaseField
    private String QRcode;

    @DatabaseField
    private boolean isSendQRcode;

    @DatabaseField
    private int tableUsage; // テーブルを利用の用途(0:通常, 1:お持ち帰り)

    @DatabaseField
    private int floor; // フロアID

    public Table() {
    }

    /**
     * Starts with the code flagged as sent and on floor 1, while type, x, y and currentState stay
     * zero.
     */
    public Table(String tableNo) {
        this.tableNo = tableNo;
        this.masterTable = null;
        this.isSendQRcode = true;
        this.tableUsage = 0;
        this.floor = 1;
    }

    public boolean isEmpty() {
        return this.customer == null;
    }

    /**
     * A table whose tableNo is an empty string counts as unusable; tableNo must be non-null here.
     */
    public boolean isUnusable() {
        return this.getTableNo().isEmpty();
    }

    public int getId() {
        return this.id;
    }

    public void setId(int ID) {
        this.id = ID;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public Customer getCustomer() {
        return this.customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String no) {
        this.groupNo = no;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Any state below 5 drops cleanupTime. States 0 and 5 detach the customer and master table and
     * clear middle pay, and state 5 then takes a fresh cleanupTime. In those two states a
     * non-empty code is blanked and marked unsent, an empty one is marked sent, and a null one is
     * left alone.
     */
    public void setCurrentState(int state) {
        this.currentState = state;
        if (state < 5) {
            this.cleanupTime = null;
        }
        if (state == 0 || state == 5) {
            if (state == 5) {
                this.cleanupTime = new Date();
            }
            this.customer = null;
            this.masterTable = null;
            this.isMiddlePay = false;

            if (this.QRcode != null) {
                if (this.QRcode.isEmpty()) {
                    this.isSendQRcode = true;
                } else {
                    this.isSendQRcode = false;
                    this.QRcode = "";
                }
            }
        }
    }

    public boolean isMiddlePay() {
        return this.isMiddlePay;
    }

    public void setMiddlePay(boolean b) {
        this.isMiddlePay = b;
    }

    public Table getMasterTable() {
        return this.masterTable;
    }

    public void setMasterTable(Table table) {
        this.masterTable = table;
    }

    public void clearMasterTable() {
        this.masterTable = null;
    }

    public void setTypeXY(int type, int x, int y) {
        this.type = type;
        this.x = x;
        this.y = y;
    }

    public int getType() {
        return type;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Date getLastOrderTime() {
        return this.lastOrderTime;
    }

    public void setLastOrderTime(Date lastOrderTime) {
        this.lastOrderTime = lastOrderTime;
    }

    public long getTotalSum() {
        return this.totalSum;
    }

    public void setTotalSum(long totalSum) {
        this.totalSum = totalSum;
    }

    public void clearTotalSumTime() {
        this.totalSum = 0L;
        this.lastOrderTime = null;
    }

    public Date getCleanupTime() {
        return this.cleanupTime;
    }

    public boolean checkCleanupTimeOver(int time) {
        if (this.cleanupTime == null) {
            return false;
        }
        // Counts whole minutes since cleanup, truncated, and they must exceed time. For example,
        // 10 minutes 59 seconds against a time of 10 counts as 10, so this stays false until 11
        // minutes have passed.
        return (new Date().getTime() - this.cleanupTime.getTime()) / 1000L / 60L > time;
    }

    public String getQRcode() {
        return this.QRcode;
    }

    /**
     * Keeps the first four characters of a random UUID, which are always hex digits, so the code
     * is four lowercase hex characters.
     */
    public void setQRcode() {
        String QRcode = UUID.randomUUID().toString() + "0000";
        this.QRcode = QRcode.substring(0, 4);
        this.isSendQRcode = false;
    }

    /**
     * Builds a repeatable code from tableNo: it appends "QWE", keeps the first four characters,
     * then maps digits 0 to 9 onto A to J and '-' onto K. For example, "12" gives "12QW" and then
     * "BCQW". tableNo needs at least one character, otherwise substring(0, 4) throws.
     */
    public void setFixedQRcode() {
        String QRcode = tableNo + "QWE";
        char[] chars = QRcode.substring(0, 4).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (c >= '0' && c <= '9') {
                switch (c) {
                    case '0':
                        chars[i] = 'A';
                        break;
                    case '1':
                        chars[i] = 'B';
                        break;
                    case '2':
                        chars[i] = 'C';
                        break;
                    case '3':
                        chars[i] = 'D';
                        break;
                    case '4':
                        chars[i] = 'E';
                        break;
                    case '5':
                        chars[i] = 'F';
                        break;
                    case '6':
                        chars[i] = 'G';
                        break;
                    case '7':
                        chars[i] = 'H';
                        break;
                    case '8':
                        chars[i] = 'I';
                        break;
                    case '9':
                        chars[i] = 'J';
                        break;
                    default:
                        break;
                }
            } else if (c == '-') {
                chars[i] = 'K';
            }
        }
        this.QRcode = String.valueOf(chars);
        this.isSendQRcode = false;
    }

    public void setQRcode(String qrcode) {
        this.QRcode = qrcode;
        this.isSendQRcode = false;
    }

    public boolean isSetQRcode() {
        if (QRcode == null) {
            return false;
        }
        return !QRcode.isEmpty();
    }

    public boolean isSendQRcode() {
        return this.isSendQRcode;
    }

    public void setUploaded(boolean isSendQRcode) {
        this.isSendQRcode = isSendQRcode;
    }

    /**
     * Only a non-empty code is blanked and marked unsent; a null or empty code leaves the flag
     * untouched.
     */
    public void resetQrcode() {
        if (this.QRcode != null && !this.QRcode.isEmpty()) {
            this.QRcode = "";
            this.isSendQRcode = false;
        }
    }

    public int getTableUsage() {
        return tableUsage;
    }

    public void setTableUsage(int tableUsage) {
        this.tableUsage = tableUsage;
    }

    /**
     * tableUsage 1 is the takeout case named in the field's comment.
     */
    public boolean isTakeout() {
        return tableUsage == 1;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }
}
