/*
 * Holds one ORMLite row of the "subregis" table: an ipAddress, a rejiNo, a lastDoneRID counter and
 * two boolean flags. All of it is reached through plain accessors with no logic of their own.
 */
package com.belsara.joinpos.pos.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "subregis")
public class SubRegi {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String ipAddress;

    @DatabaseField
    private int rejiNo;

    @DatabaseField
    private int lastDoneRID;

    @DatabaseField
    private boolean isSync;

    @DatabaseField
    private boolean isAccount;

    public SubRegi() {
    }

    /**
     * A new entry starts with lastDoneRID at zero and both isSync and isAccount set. The
     * no-argument constructor instead leaves every field at the Java default of zero or false, for
     * ORMLite to fill.
     */
    public SubRegi(int rejiNo, String ipAddress) {
        this.rejiNo = rejiNo;
        this.ipAddress = ipAddress;
        this.lastDoneRID = 0;
        this.isSync = true;
        this.isAccount = true;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int ID) {
        this.id = ID;
    }

    public String getIpAddress() {
        return this.ipAddress;
    }

    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }

    public int getRejiNo() {
        return this.rejiNo;
    }

    public void setRejiNo(int no) {
        this.rejiNo = no;
    }

    public int getLastDoneRID() {
        return this.lastDoneRID;
    }

    public void setLastDoneRID(int rID) {
        this.lastDoneRID = rID;
    }

    public boolean isSync() {
        return this.isSync;
    }

    public void setSync(boolean b) {
        this.isSync = b;
    }

    public boolean isAccount() {
        return this.isAccount;
    }

    public void setAccount(boolean account) {
        isAccount = account;
    }
}
